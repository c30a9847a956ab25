/*
 * Listener tagged HIDE_BANNER_AD whose call hides the AdMob banner; unlike the show listeners it
 * ignores isAdsDisabled, and MainGame.create fires it at startup.
 */
package com.zalvevik.listeners;

import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class HideAdListener implements Listener {

    AndroidLauncher base;

    public HideAdListener(AndroidLauncher base)
    {
        this.base = base;
    }

    @Override
    public void call() {
        base.getAdmobAds().hideBanner();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.HIDE_BANNER_AD;
    }
}
