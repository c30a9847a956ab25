/*
 * Stand-in for the Android device: opens MainGame in an 800x480 LWJGL3 window, with the backend
 * stand-in on a loopback port as the JVM's HTTP proxy. Only FACEBOOK_LOGIN gets a listener here; it signs in the same
 * local player as the FacebookImp stand-in. Run with the argument "testing" for the
 * level-testing mode, which opens <local storage>/map/level0.tmx.
 */
package com.zalvevik.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.backend.BackendServer;
import com.zalvevik.hiddenattacks.MainGame;

public class DesktopLauncher {

    public static void main(String[] args) throws Exception {
        BackendServer.start();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Gate Puzzle");
        config.setWindowedMode(800, 480);
        config.setForegroundFPS(60);
        new Lwjgl3Application(createGame(args.length > 0 && args[0].equals("testing")), config);
    }

    /** The game as this device runs it, with its one listener. */
    public static MainGame createGame(boolean testing) {
        MainGame game = new MainGame(testing);
        game.addListener(new Listener() {
            @Override
            public void call() {
                PrefsLoader.setLoggedIn("100000000000001", "Local Player", "local-token");
            }

            @Override
            public ListenerManager.ListenerType type() {
                return ListenerManager.ListenerType.FACEBOOK_LOGIN;
            }
        });
        return game;
    }
}
