/*
 * Checks play rules by driving GameWorld directly on the game thread. Private fields are written
 * and read through reflection with set() and get(), and get() is shared with GameObjectsTest. A
 * clear is forced with setLevelCleared() and then setGameOver(). Stars, lives, interstitial
 * counts, the skip countdown text and PrefsLoader round trips are compared with exact values. Each
 * starsFor or countdown call plays a fresh level, so within one test only saved prefs carry over
 * between calls.
 */
package com.zalvevik;

import com.spells.spellgame.managers.ListenerManager.ListenerType;
import com.zalvevik.GameObjects.Player;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.PrefsLoader;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashMap;

import static com.zalvevik.GameDriver.*;
import static org.junit.Assert.*;

/** The rules play rests on: stars, lives, interstitials, the skip countdown, saved progress. */
public class GameRulesTest extends GameTest {

    private static void set(Object target, String field, Object value) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so the
        // field must be declared there.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Package-visible so that other tests in this package can read private fields the same way.
     */
    static Object get(Object target, String field) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Level1's minTime is 6: stars for a cleared run of that time. */
    private static int starsFor(float runTime) {
        // A fresh play on each call, so runTime and stars start from a new world.
        GameWorld world = play("Level1");
        return call(() -> {
            set(world, "runTime", runTime);
            // The level is marked cleared before game over, so the game-over step scores it as a
            // cleared run.
            world.setLevelCleared();
            world.setGameOver();
            return world.levelStars;
        });
    }

    @Test
    public void starsAtTheEdgesOfMinTime() {
        // With minTime 6 the edges are 3 stars up to 6, 2 up to 7.2 (6 × 1.2), 1 up to 9 (6 × 1.5)
        // and 0 beyond. Each pair checks both sides of one edge.
        assertEquals(3, starsFor(6f));
        assertEquals(2, starsFor(6.01f));
        assertEquals(2, starsFor(7.2f));
        assertEquals(1, starsFor(7.21f));
        assertEquals(1, starsFor(9f));
        assertEquals(0, starsFor(9.01f));
        // Later calls earn fewer stars, yet the saved count stays 3, so saving keeps the maximum.
        assertEquals("the best stay saved", 3, (int) call(() -> PrefsLoader.getLevelStars("Level1")));
    }

    @Test
    public void aDeathWithLivesLeftRespawnsAndTheLastOneRestarts() {
        GameWorld world = play("Level3");
        // Moves the player off the spawn so that a return to the spawn can be seen by position.
        holdRightUntil(1.5f);
        key(com.badlogic.gdx.Input.Keys.RIGHT, false);
        Player first = call(() -> GameWorld.player);
        run(() -> first.setDying(true, 100));
        // A respawn is detected as a new Player object.
        waitFor("respawned", () -> GameWorld.player != first, 30);
        // One death leaves 1 life; the restart below brings the count back to 2.
        assertEquals(1, (int) call(world::getLives));
        assertEquals("at the spawn", 0.64f, playerX(), 0.01f);
        holdRightUntil(1.5f);
        key(com.badlogic.gdx.Input.Keys.RIGHT, false);
        Player second = call(() -> GameWorld.player);
        run(() -> second.setDying(true, 100));
        waitFor("restarted", () -> world.getLives() == 2, 300);
        // On the last death the same Player is kept and moved back to the spawn, unlike the
        // respawn, which created a new one.
        assertSame("the last death restarts the level", second, call(() -> GameWorld.player));
        assertEquals("0.0", call(world::getTime));
        assertEquals(0.64f, playerX(), 0.01f);
    }

    @Test
    public void everyFifthRestartAndClearingFromLevel4ShowAnInterstitial() {
        play("Level1");
        calls.clear();
        for (int i = 1; i <= 4; i++) {
            tap(actor("6"));
            frames(2);
        }
        // Four restarts show no ad; the fifth shows exactly one.
        assertEquals(0, count(ListenerType.SHOW_INTERSTITIAL_AD));
        tap(actor("6"));
        frames(2);
        assertEquals(1, count(ListenerType.SHOW_INTERSTITIAL_AD));

        // calls is cleared for each level, so clearing Level3 must show no ad and clearing Level4
        // exactly one.
        for (String level : new String[]{"Level3", "Level4"}) {
            GameWorld world = play(level);
            calls.clear();
            run(() -> {
                world.setLevelCleared();
                world.setGameOver();
            });
            assertEquals(level, level.equals("Level4") ? 1 : 0, count(ListenerType.SHOW_INTERSTITIAL_AD));
        }
    }

    /**
     * Sets skipTime to sinceSkip ms in the past, then reads the input stage's private
     * remainingSkipTime two frames later, after it has been recomputed.
     */
    private static String countdown(long sinceSkip) {
        GameWorld world = play("Level1");
        run(() -> PrefsLoader.skipTime = System.currentTimeMillis() - sinceSkip);
        frames(2);
        return call(() -> (String) get(world.getInputStage(), "remainingSkipTime"));
    }

    @Test
    public void skipCountdownInDaysHoursMinutesAndSeconds() {
        // The countdown runs 5 days from skipTime. For example, 1 d 2 h 30 m elapsed leaves 3 d 21
        // h 30 m, shown as "3d:21h". Two units are shown down to minutes and seconds, seconds
        // alone under a minute, and the text is null once 5 days have passed.
        long s = 1000, m = 60 * s, h = 60 * m, d = 24 * h;
        assertEquals("3d:21h", countdown(d + 2 * h + 30 * m));
        assertEquals("2h:0m", countdown(5 * d - 2 * h + 500));
        assertEquals("30m:0s", countdown(5 * d - 30 * m + 500));
        assertEquals("45s", countdown(5 * d - 45 * s + 500));
        assertNull(countdown(5 * d + s));
    }

    @Test
    public void prefsKeepTheBestTimeAndMostStarsAndReadBackAReplay() {
        // All saves and the replay read happen in one game-thread call; the asserts after it read
        // prefs again.
        HashMap<Float, Integer> replay = call(() -> {
            PrefsLoader.saveRunTime("Level2", 8f);
            // A slower time saved after a faster one: the faster 8 s must stay.
            PrefsLoader.saveRunTime("Level2", 9f);
            PrefsLoader.saveLevelStars("Level2", 2);
            // Fewer stars saved after more: the 2 must stay.
            PrefsLoader.saveLevelStars("Level2", 1);
            HashMap<Float, Integer> recorded = new HashMap<>();
            recorded.put(3f, 4);
            // 3 and 3.001 must come back as distinct keys, so the stored replay text must keep the
            // float precision.
            recorded.put(3.001f, 8);
            recorded.put(40f, 3);
            PrefsLoader.saveReplay("Level2", recorded.toString());
            return PrefsLoader.getReplay("Level2");
        });
        assertEquals(8f, call(() -> PrefsLoader.getRunTime("Level2")), 0f);
        assertEquals(2, (int) call(() -> PrefsLoader.getLevelStars("Level2")));
        assertEquals(3, replay.size());
        assertEquals(Integer.valueOf(8), replay.get(3.001f));
        assertEquals(Integer.valueOf(3), replay.get(40f));
        // A level with nothing stored gives an empty map rather than null.
        assertTrue("no replay stored", call(() -> PrefsLoader.getReplay("Level5")).isEmpty());
    }
}
