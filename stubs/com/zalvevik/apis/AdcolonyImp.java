/*
 * Stand-in for the AdColony rewarded video helper (the ad SDK is not rebuilt): a toast where the
 * video would play.
 */
package com.zalvevik.apis;

import android.util.Log;
import android.widget.Toast;

import com.zalvevik.gatepuzzle.AndroidLauncher;

public class AdcolonyImp {

    private final AndroidLauncher activity;

    public AdcolonyImp(AndroidLauncher activity) {
        this.activity = activity;
    }

    public void onResume() {
        Log.d("AdcolonyImp", "onResume");
    }

    public void onPause() {
        Log.d("AdcolonyImp", "onPause");
    }

    public void showAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "AdColony rewarded video ad", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
