/*
 * Listener tagged PURCHASE_REMOVE_ADS whose call starts the remove-ads purchase on the launcher's
 * billing wrapper, which also gets a turn at activity results in AndroidLauncher.onActivityResult.
 */
package com.zalvevik.listeners;

import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class PurchaseRemoveAdsListener implements Listener {

    AndroidLauncher base;

    public PurchaseRemoveAdsListener(AndroidLauncher base)
    {
        this.base = base;
    }

    @Override
    public void call() {
        base.getBilling().purchaseRemoveAds();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.PURCHASE_REMOVE_ADS;
    }
}
