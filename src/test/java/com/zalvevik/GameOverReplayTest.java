/*
 * Clears Level1 by holding right and jumping, then works the game-over screen and the replay
 * controls by tapping buttons by their ids. The tests check listener calls, opened URIs, the
 * player's x and saved prefs. The replay tests depend on clearLevel1 having recorded a run that
 * GameWorld then plays back from the spawn. Each test starts from the cleared, signed-out progress
 * that GameTest sets up.
 */
package com.zalvevik;

import com.badlogic.gdx.Input.Keys;
import com.spells.spellgame.managers.ListenerManager.ListenerType;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.PrefsLoader;

import org.junit.Test;

import static com.zalvevik.GameDriver.*;
import static org.junit.Assert.*;

/** The game-over screen and the replay of a cleared run. */
public class GameOverReplayTest extends GameTest {

    private static GameWorld clearLevel1() {
        GameWorld world = play("Level1");
        // Right is held until x reaches 2.6 m, then the player jumps; the level must end within
        // 600 frames or waitFor fails.
        holdRightUntil(2.6f);
        jump();
        waitFor("game over", world::isGameOver, 600);
        // Right is released after game over so that later frames and the replay start with no key
        // held.
        key(Keys.RIGHT, false);
        return world;
    }

    @Test
    public void gameOverSharesLikesAndResumesWithTheNextLevel() {
        // Listener calls and URIs build up across tests, so they are cleared before counting.
        calls.clear();
        openedURIs.clear();
        GameWorld world = clearLevel1();
        tap(actor("18"));
        tap(actor("20"));
        assertEquals(1, count(ListenerType.SHARE));
        assertEquals(1, openedURIs.size());
        tap(actor("4"));
        assertEquals("Level2", call(world::getCurrentLevel));
        assertTrue(call(world::isRunning));
    }

    @Test
    public void gameOverBackGoesToTheMenu() {
        clearLevel1();
        tap(actor("19"));
        assertTrue(call(() -> game.getScreen() instanceof MainScreen));
    }

    @Test
    public void replayPlaysTheRecordedRunToTheSameEndAndRestartReplaysAgain() {
        GameWorld world = clearLevel1();
        float end = playerX();
        // Read after the live run, so the check below counts only the post that ending the replay
        // adds.
        int posts = count(ListenerType.GAMECENTER_POST_SCORE);
        tap(actor("10"));
        assertTrue(call(world::isReplay));
        assertTrue("starts from the spawn", playerX() < 1f);
        waitFor("replay half way", () -> GameWorld.player.getBody().getPosition().x > 2f, 300);
        tap(actor("6"));
        assertTrue(call(world::isReplay));
        assertTrue("restart during a replay starts it again", playerX() < 1f);
        waitFor("replay ends", world::isGameOver, 900);
        assertTrue(call(world::isLevelCleared));
        // Replaying the recorded inputs must end within 0.1 m of where the live run ended.
        assertEquals(end, playerX(), 0.1f);
        assertTrue("the replay keeps the best time", call(() -> PrefsLoader.getRunTime("Level1")) > 1f);
        // Two more frames let any second post show up before the count is checked.
        frames(2);
        assertEquals("the replay ends the game once", posts + 1, count(ListenerType.GAMECENTER_POST_SCORE));
        tap(actor("4"));
        assertEquals("Level2", call(world::getCurrentLevel));
        assertTrue(call(world::isRunning));
    }

    @Test
    public void forwardAndBackwardChangeTheReplaySpeed() {
        clearLevel1();
        tap(actor("10"));
        // The first measure follows the start of the replay and the others follow a restart, so
        // all three begin at the spawn.
        float normal = distanceIn(40);
        tap(actor("6"));
        tap(actor("11"));
        float fast = distanceIn(40);
        tap(actor("6"));
        tap(actor("12"));
        tap(actor("12"));
        float slow = distanceIn(40);
        // Margins, not exact ratios, because frame timing varies: forward must beat 1.5 times
        // normal and backward stay under 0.75 times.
        assertTrue("forward", fast > 1.5f * normal);
        assertTrue("backward", slow < 0.75f * normal);
    }

    /**
     * Measures over frames, not seconds, so the result does not depend on the window's real frame
     * rate.
     */
    private static float distanceIn(int frameCount) {
        float from = playerX();
        frames(frameCount);
        return playerX() - from;
    }
}
