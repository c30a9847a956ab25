/*
 * Checks startup on the shared game started through GameDriver. The class does not extend
 * GameTest, so no prefs are cleared first. It expects the splash screen, loaded prefs and the
 * first three listener calls in a fixed order, then the main menu with at least six visible
 * buttons.
 */
package com.zalvevik;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.spells.spellgame.managers.ListenerManager.ListenerType;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.Screens.SplashScreen;
import com.zalvevik.ZBHelpers.PrefsLoader;

import org.junit.Test;

import java.util.List;

import static com.zalvevik.GameDriver.*;
import static org.junit.Assert.*;

public class MainGameStartTest {

    @Test
    public void startShowsSplashThenMainMenu() throws Exception {
        start(false);
        assertTrue(call(() -> game.getScreen() instanceof SplashScreen));
        assertNotNull(call(() -> PrefsLoader.prefs));
        assertEquals(List.of(ListenerType.ANALYTICS_TRACK, ListenerType.BILLING_SETUP, ListenerType.HIDE_BANNER_AD),
                call(() -> calls.subList(0, 3)));
        // Up to 600 frames for the splash screen to hand over to the main menu.
        waitFor("main menu", () -> game.getScreen() instanceof MainScreen, 600);
        int visibleButtons = call(() -> {
            int n = 0;
            for (Actor actor : ((MainScreen) game.getScreen()).getStage().getActors())
                if (actor instanceof Button && actor.isVisible())
                    n++;
            return n;
        });
        // At least six, not exactly six, because every visible Button on the stage is counted.
        assertTrue("menu buttons on the stage: " + visibleButtons, visibleButtons >= 6);
    }
}
