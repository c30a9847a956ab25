/*
 * Stand-in for the Google Analytics helper (the analytics service is not rebuilt): it logs each
 * hit it would send.
 */
package com.zalvevik.apis;

import android.util.Log;

import com.zalvevik.gatepuzzle.AndroidLauncher;

public class AnalyticsImp {

    private final AndroidLauncher activity;

    public AnalyticsImp(AndroidLauncher activity) {
        this.activity = activity;
    }

    public void onStart() {
        send("session start");
    }

    public void track() {
        send("screen view: " + activity.getClass().getSimpleName());
    }

    private void send(String hit) {
        Log.i("AnalyticsImp", "would send " + hit);
    }
}
