/*
 * Listener tagged SHOW_VIDEO_ADMOB whose call shows an AdMob video ad unless
 * Constants.isAdsDisabled is set; SHOW_VIDEO_AD instead goes to AdColony.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class ShowVideoAdListener implements Listener {

    AndroidLauncher base;

    public ShowVideoAdListener(AndroidLauncher base)
    {
        this.base = base;
    }

    @Override
    public void call() {
        if(!Constants.isAdsDisabled)
            base.getAdmobAds().showVideoAd();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHOW_VIDEO_ADMOB;
    }
}
