/*
 * Listener tagged FACEBOOK_LOGIN that starts a Facebook login only when the length check on fbid
 * below passes.
 */
package com.zalvevik.listeners;

import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class FacebookLoginListener implements Listener {

    AndroidLauncher base;

    public FacebookLoginListener(AndroidLauncher base )
    {
        this.base = base;
    }

    public void call() {
        // Login starts for an fbid of length 0 or 1; an id of two or more characters skips it.
        if(base.getFacebook().fbid.length()<2)
            base.getFacebook().loginToFacebook();
    }

    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.FACEBOOK_LOGIN;
    }
}
