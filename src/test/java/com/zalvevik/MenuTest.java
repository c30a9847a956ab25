/*
 * Drives MainScreen, its settings panel and the Levels screen by tapping actors by their ids. It
 * checks the resulting screen, the stored preferences, the menu music and the platform calls
 * recorded by GameDriver. Each test starts from a new MainScreen built after GameTest has cleared
 * progress, so button visibility reflects empty prefs unless a test saves some and rebuilds the
 * screen.
 */
package com.zalvevik;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.spells.spellgame.managers.ListenerManager.ListenerType;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.Levels;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;

import org.junit.Before;
import org.junit.Test;

import static com.zalvevik.GameDriver.*;
import static org.junit.Assert.*;

/** The main menu and the level select, driven by taps. */
public class MenuTest extends GameTest {

    @Before
    public void freshMenu() {
        run(() -> Constants.goToScreen(new MainScreen()));
    }

    /**
     * actor() returns only visible actors, so null means the button is hidden or absent.
     */
    private static boolean visible(String id) {
        return actor(id) != null;
    }

    @Test
    public void playOpensLevelSelectAndBackReturns() {
        assertFalse("no continue on level 1", visible("10"));
        tap(actor("7"));
        assertTrue(call(() -> game.getScreen() instanceof Levels));
        // The back button is taken to be the last actor added to the Levels stage.
        tap(call(() -> ((Levels) game.getScreen()).getStage().getActors().peek()));
        assertTrue(call(() -> game.getScreen() instanceof MainScreen));
    }

    @Test
    public void continueOpensTheCurrentLevel() {
        // The menu is rebuilt after level 3 is saved, so the continue button reflects the saved
        // level.
        run(() -> {
            PrefsLoader.saveCurrentLevel(3);
            Constants.goToScreen(new MainScreen());
        });
        tap(actor("10"));
        assertEquals("Level3", call(() -> ((GameScreen) game.getScreen()).getWorld().getCurrentLevel()));
    }

    @Test
    public void settingsTogglesStickAfterARestart() {
        tap(actor("14"));
        for (String id : new String[]{"1", "6", "5", "15"})
            assertTrue("settings button " + id, visible(id));
        assertFalse("play hidden in settings", visible("7"));
        // These two taps turn sound and music off, as the checks on the music and the stored flags
        // show.
        tap(actor("1"));
        tap(actor("6"));
        assertFalse(call(() -> AssetLoader.menuMusic.isPlaying()));
        tap(actor("15"));
        assertTrue(visible("7"));
        // What a restarted game reads: the preferences file on disk.
        assertFalse(call(() -> Gdx.app.getPreferences("GatePuzzle").getBoolean("sound", true)));
        assertFalse(call(() -> Gdx.app.getPreferences("GatePuzzle").getBoolean("music", true)));
        // A rebuilt menu must read the stored flags and show the off-state buttons.
        run(() -> Constants.goToScreen(new MainScreen()));
        tap(actor("14"));
        assertTrue("sound off shown", visible("2") && !visible("1"));
        assertTrue("music off shown", visible("3") && !visible("6"));
        // Tapping the off-state button turns sound back on.
        tap(actor("2"));
        assertTrue(call(PrefsLoader::getSound));
    }

    @Test
    public void menuButtonsReachThePlatform() {
        // Each button is tapped once, so each recorded platform call should appear exactly once.
        calls.clear();
        openedURIs.clear();
        tap(actor("0"));
        tap(actor("9"));
        tap(actor("4"));
        tap(actor("11"));
        tap(actor("8"));
        tap(actor("13"));
        assertTrue("gems and map store only print", call(() -> game.getScreen() instanceof MainScreen));
        tap(actor("14"));
        tap(actor("5"));
        // The URIs are in tap order, and the first is a Google Play page.
        assertEquals(2, openedURIs.size());
        assertTrue(openedURIs.get(0).contains("play.google.com"));
        assertEquals(1, count(ListenerType.SHARE));
        assertEquals(1, count(ListenerType.GAMECENTER_LEADERBOARDS));
        assertEquals(1, count(ListenerType.PURCHASE_REMOVE_ADS));
    }

    private static Table cell(int level) {
        // Each level cell is a Table named "Level" plus its number, found anywhere under the stage
        // root.
        return call(() -> ((Levels) game.getScreen()).getStage().getRoot().findActor("Level" + level));
    }

    /**
     * Counts a cell's images whose region is the very atlas region object, compared by reference.
     */
    private static long stars(Table cell, String region) {
        return call(() -> {
            long n = 0;
            for (Actor actor : cell.getChildren())
                if (actor instanceof Image && ((com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == AssetLoader.menu_atlas.findRegion(region))
                    n++;
            return n;
        });
    }

    @Test
    public void levelSelectOpensUnlockedLevelsWithTheirStars() {
        run(() -> {
            // Level 3 is current, so levels 1 to 3 are open and level 4 is locked; Level1 has 2
            // stars of 3.
            PrefsLoader.saveCurrentLevel(3);
            PrefsLoader.saveLevelStars("Level1", 2);
            Constants.goToScreen(new Levels());
        });
        assertEquals(2, stars(cell(1), "star_on"));
        assertEquals(1, stars(cell(1), "star_off"));
        // Level 3 is open but unplayed, so it shows no star images at all.
        assertEquals("unplayed level shows no stars", 0, stars(cell(3), "star_off"));
        // Tapping locked level 4 leaves the Levels screen up.
        tap(cell(4));
        assertTrue(call(() -> game.getScreen() instanceof Levels));
        tap(cell(2));
        assertEquals("Level2", call(() -> ((GameScreen) game.getScreen()).getWorld().getCurrentLevel()));
    }
}
