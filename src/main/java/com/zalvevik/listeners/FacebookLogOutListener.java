/*
 * Listener tagged FACEBOOK_LOGOUT that logs the Facebook wrapper out only when the stored user
 * name check below passes.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class FacebookLogOutListener implements Listener {

    AndroidLauncher base;

    public FacebookLogOutListener(AndroidLauncher base)
    {
        this.base = base;
    }

    @Override
    public void call() {
        // Only an empty stored user name, length 0, triggers logout; a saved name of any length
        // keeps the session.
        if(PrefsLoader.getUserName().length() < 1)
            base.getFacebook().logout();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.FACEBOOK_LOGOUT;
    }
}
