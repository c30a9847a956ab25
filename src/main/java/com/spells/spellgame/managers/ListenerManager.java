package com.spells.spellgame.managers;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the registered listeners and runs those of one type on call(type). A type with no
 * listener, as on a platform that lacks the feature, is ignored.
 */
public class ListenerManager {

    public enum ListenerType {
        ANALYTICS_TRACK, BILLING_SETUP, HIDE_BANNER_AD, SHOW_BANNER_AD, SHOW_INTERSTITIAL_AD,
        SHOW_VIDEO_AD, SHOW_VIDEO_ADMOB, SHARE, SHARE_IMAGE, PURCHASE_REMOVE_ADS,
        FACEBOOK_LOGIN, FACEBOOK_LOGOUT, GAMECENTER_LEADERBOARDS, GAMECENTER_POST_SCORE,
        GAMECENTER_LOGIN
    }

    private final List<Listener> listeners = new ArrayList<Listener>();

    public ListenerManager() {
    }

    public void add(Listener listener) {
        listeners.add(listener);
    }

    public void call(ListenerType type) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            if (listener.type() == type)
                listener.call();
        }
    }
}
