/*
 * Listener tagged SHOW_VIDEO_AD whose call plays an AdColony ad unless Constants.isAdsDisabled is
 * set; the AdMob video path is the separate SHOW_VIDEO_ADMOB listener.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class ShowRewardedVideoAdListener implements Listener {

    AndroidLauncher base;

    public ShowRewardedVideoAdListener(AndroidLauncher base)
    {
        this.base = base;
    }

    @Override
    public void call() {
        if(!Constants.isAdsDisabled)
            base.getAdcolony().showAd();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHOW_VIDEO_AD;
    }
}
