/*
 * Plays levels through the GameDriver helpers and checks the pause panel, the skip button and the
 * hint panel by the actors each one puts on stage. Skip depends on two saved values, the newest
 * level reached and skipTime. The hint panel mutes music until the player resumes and fires one
 * SHOW_VIDEO_AD call.
 */
package com.zalvevik;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.spells.spellgame.managers.ListenerManager.ListenerType;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.PrefsLoader;

import org.junit.Test;

import static com.zalvevik.GameDriver.*;
import static org.junit.Assert.*;

/** Pause and skip, and the hint. */
public class PauseHintTest extends GameTest {

    @Test
    public void pauseOnAnEarlierLevelOffersResumeMenuSoundAndMusic() {
        // Saving level 3 as the newest makes Level1 an earlier level, where the pause panel leaves
        // out skip.
        run(() -> PrefsLoader.saveCurrentLevel(3));
        GameWorld world = play("Level1");
        tap(actor("3"));
        assertTrue(call(world::isPaused));
        for (String id : new String[]{"4", "5", "17", "16"})
            assertNotNull("pause button " + id, actor(id));
        assertNull("no skip on an earlier level", actor("21"));
        // Tapping "16" turns music off and shows "15" in its place.
        tap(actor("16"));
        assertFalse(call(PrefsLoader::getMusic));
        assertNotNull("music off shown", actor("15"));
        tap(actor("4"));
        assertTrue(call(world::isRunning));
        tap(actor("3"));
        // Pausing again and tapping "5" leaves for the main menu.
        tap(actor("5"));
        assertTrue(call(() -> game.getScreen() instanceof MainScreen));
    }

    @Test
    public void skipOnTheNewestLevelOnlyOnceItsCountdownRanOut() {
        GameWorld world = play("Level1");
        tap(actor("3"));
        assertNotNull("skip shown on the newest level", actor("21"));
        frames(2);
        // Right after pausing, the skip actor is shown but not touchable, because the countdown
        // from skipTime has not run out.
        assertEquals(Touchable.disabled, call(() -> actor("21").getTouchable()));
        // Six days back is enough for the countdown to have run out; skipping then saves level 2
        // and keeps the world running on Level2.
        run(() -> PrefsLoader.skipTime = System.currentTimeMillis() - 6 * 24 * 3600 * 1000L);
        frames(2);
        tap(actor("21"));
        assertEquals(2, (int) call(PrefsLoader::getCurrentLevel));
        assertEquals("Level2", call(world::getCurrentLevel));
        assertTrue(call(world::isRunning));
    }

    @Test
    public void hintShowsMutesTheMusicAndOffersConnectAboveLevel4() {
        // calls is cleared so the count below sees only the SHOW_VIDEO_AD this hint fires.
        calls.clear();
        GameWorld world = play("Level1");
        tap(actor("8"));
        assertTrue(call(world::isShowingHint));
        assertEquals("Hop the fake door", call(world::getLevelHint));
        assertEquals(1, count(ListenerType.SHOW_VIDEO_AD));
        assertFalse("music muted", call(PrefsLoader::getMusic));
        assertNull("no connect on level 1", actor("9"));
        tap(actor("4"));
        assertTrue(call(world::isRunning));
        assertTrue("music restored", call(PrefsLoader::getMusic));

        // With progress saved at 5, Level5's hint panel has no level text but shows the connect
        // actor "9", which signs in and is gone one frame later.
        run(() -> PrefsLoader.saveCurrentLevel(5));
        world = play("Level5");
        tap(actor("8"));
        assertNull("level 5 has no hint of its own", call(world::getLevelHint));
        tap(actor("9"));
        assertTrue("connect signs in", call(() -> PrefsLoader.isLoggedIn));
        frames(1);
        assertNull(actor("9"));
    }
}
