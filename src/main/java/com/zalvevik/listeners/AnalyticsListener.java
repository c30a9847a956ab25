/*
 * Listener tagged ANALYTICS_TRACK whose call asks the launcher's analytics wrapper to track;
 * MainGame.create fires this type at startup, after AndroidLauncher.onCreate has created that
 * wrapper.
 */
package com.zalvevik.listeners;

import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class AnalyticsListener implements Listener {

    AndroidLauncher base;

    public AnalyticsListener(AndroidLauncher base)
    {
        this.base = base;
    }

    @Override
    public void call() {
        base.getAnalytics().track();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.ANALYTICS_TRACK;
    }
}
