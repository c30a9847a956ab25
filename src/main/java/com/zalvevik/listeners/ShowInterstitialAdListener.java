/*
 * Listener tagged SHOW_INTERSTITIAL_AD that shows an AdMob interstitial unless
 * Constants.isAdsDisabled is set, the same gate used by the banner and both video listeners.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class ShowInterstitialAdListener implements Listener {

    AndroidLauncher base;

    public ShowInterstitialAdListener(AndroidLauncher base)
    {
        this.base = base;
    }

    @Override
    public void call() {
        if(!Constants.isAdsDisabled)
            base.getAdmobAds().showInterstitial();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHOW_INTERSTITIAL_AD;
    }
}
