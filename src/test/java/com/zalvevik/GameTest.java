package com.zalvevik;

import com.zalvevik.ZBHelpers.PrefsLoader;

import org.junit.Before;
import org.junit.BeforeClass;

/** A game test: the game runs once per test class, and each test starts signed out with no progress. */
public abstract class GameTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameDriver.start(false);
    }

    @Before
    public void freshProgress() {
        GameDriver.run(() -> {
            PrefsLoader.prefs.clear();
            PrefsLoader.prefs.flush();
            PrefsLoader.isLoggedIn = false;
        });
    }
}
