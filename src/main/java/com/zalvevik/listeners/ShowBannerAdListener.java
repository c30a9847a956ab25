/*
 * Listener tagged SHOW_BANNER_AD that shows the AdMob banner unless Constants.isAdsDisabled is
 * set, the same gate used by the interstitial and both video listeners.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class ShowBannerAdListener implements Listener {

    AndroidLauncher base;

    public ShowBannerAdListener(AndroidLauncher base)
    {
        this.base = base;
    }

    @Override
    public void call() {
        if(!Constants.isAdsDisabled)
            base.getAdmobAds().showBanner();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHOW_BANNER_AD;
    }
}
