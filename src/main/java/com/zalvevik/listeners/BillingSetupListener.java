/*
 * Listener tagged BILLING_SETUP whose call runs the billing wrapper's onCreate, a setup step
 * distinct from the wrapper's construction in AndroidLauncher.onCreate; MainGame.create fires it
 * at startup.
 */
package com.zalvevik.listeners;

import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class BillingSetupListener implements Listener {

    AndroidLauncher base;

    public BillingSetupListener(AndroidLauncher base)
    {
        this.base = base;
    }

    @Override
    public void call() {
        base.getBilling().onCreate();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.BILLING_SETUP;
    }
}
