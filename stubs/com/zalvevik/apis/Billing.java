/*
 * Stand-in for the Google Play billing helper (the store is not rebuilt). Its store sells
 * nothing: a purchase fails with a toast, so set-up finds no remove-ads purchase and ads stay
 * on. Owned purchases are read from the "billing" shared preferences, which only a test writes.
 */
package com.zalvevik.apis;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.gatepuzzle.AndroidLauncher;

public class Billing {

    private static final String SKU_REMOVE_ADS = "remove_ads";

    private final AndroidLauncher activity;

    public Billing(AndroidLauncher activity) {
        this.activity = activity;
    }

    /** Restores the remove-ads state from the purchases the store reports as owned. */
    public void onCreate() {
        if (activity.getSharedPreferences("billing", Context.MODE_PRIVATE).getBoolean(SKU_REMOVE_ADS, false))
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
