/*
 * Listener tagged GAMECENTER_POST_SCORE; AndroidLauncher keeps it in a local before registering
 * it, and its call has an empty body.
 */
package com.zalvevik.listeners;

import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class PostScoreListener implements Listener {

    AndroidLauncher base;
    public PostScoreListener(AndroidLauncher base) {
        this.base = base;
    }

    @Override
    public void call() {

    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.GAMECENTER_POST_SCORE;
    }
}
