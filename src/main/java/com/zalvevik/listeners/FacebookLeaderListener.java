/*
 * Listener tagged GAMECENTER_LEADERBOARDS whose call invokes showfleader on the launcher's
 * Facebook wrapper, so leaderboard requests from the game are served through that wrapper on
 * Android.
 */
package com.zalvevik.listeners;

import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class FacebookLeaderListener implements Listener {

    AndroidLauncher base;

    public FacebookLeaderListener(AndroidLauncher base)
    {
        this.base = base;
    }

    @Override
    public void call() {
        base.getFacebook().showfleader();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.GAMECENTER_LEADERBOARDS;
    }
}
