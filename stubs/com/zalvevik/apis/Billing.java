/*
 * Stand-in for the Google Play billing helper (the store is not rebuilt). Its store sells
 * nothing: a purchase fails with a toast, so set-up finds no remove-ads purchase and ads stay
 * on. What it reports as owned starts empty and nothing here adds to it; only a test does.
 */
package com.zalvevik.apis;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.gatepuzzle.AndroidLauncher;

import java.util.HashSet;
import java.util.Set;

public class Billing {

    private static final String SKU_REMOVE_ADS = "remove_ads";

    private final AndroidLauncher activity;
    private final Set<String> owned = new HashSet<>();

    public Billing(AndroidLauncher activity) {
        this.activity = activity;
    }

    /** Restores the remove-ads state from the purchases the store reports as owned. */
    public void onCreate() {
        if (owned.contains(SKU_REMOVE_ADS))
            Constants.isAdsDisabled = true;
    }

    public void purchaseRemoveAds() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Purchase failed: billing is unavailable", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** No purchase flow is ever started, so no result is billing's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onDestroy() {
        Log.d("Billing", "onDestroy");
    }
}
