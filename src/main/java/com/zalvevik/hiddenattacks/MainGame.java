/*
 * libGDX game class that, on create, loads assets, fires startup requests through a static
 * ListenerManager and opens the first screen. The launcher adds its platform listeners via
 * addListener right after construction. create calls analytics, billing setup and hide banner in
 * that order, and dispose frees assets after the base Game cleanup.
 */
package com.zalvevik.hiddenattacks;

import com.badlogic.gdx.Game;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.SplashScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class MainGame extends Game {

    public static ListenerManager listenerManager;

    public MainGame(boolean enable_testing)
    {
        Constants.isTestingLevels = enable_testing;
        listenerManager = new ListenerManager();
    }

    public void addListener(Listener l)
    {
        listenerManager.add(l);
    }

    @Override
    public void create() {
        AssetLoader.load();
        listenerManager.call(ListenerManager.ListenerType.ANALYTICS_TRACK);
        listenerManager.call(ListenerManager.ListenerType.BILLING_SETUP);
        listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
        if(!Constants.isTestingLevels)
            setScreen(new SplashScreen(this));
        else
            setScreen(new GameScreen("Level" + 0));
    }

    @Override
    public void dispose() {
        super.dispose();
        AssetLoader.dispose();
    }
}
