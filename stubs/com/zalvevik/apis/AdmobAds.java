/*
 * Stand-in for the AdMob ads helper (the ad SDK is not rebuilt): a placeholder banner view under
 * the game, and toasts where the interstitial and the video ad would show.
 */
package com.zalvevik.apis;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevik.gatepuzzle.AndroidLauncher;

public class AdmobAds {

    private AndroidLauncher activity;
    private TextView banner;

    public void onCreate(AndroidLauncher activity) {
        this.activity = activity;
    }

    /** The game view fills the layout; the banner sits over its bottom edge, hidden at first. */
    public void addToView(View gameView, RelativeLayout layout) {
        layout.addView(gameView);
        banner = new TextView(activity);
        banner.setText("Ad banner");
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.YELLOW);
        banner.setGravity(Gravity.CENTER);
        banner.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(320, 50);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(banner, params);
    }

    public void loadAd() {
        banner.setText("Ad banner (test ad)");
    }

    public void showBanner() {
        setBannerVisibility(View.VISIBLE);
    }

    public void hideBanner() {
        setBannerVisibility(View.GONE);
    }

    private void setBannerVisibility(final int visibility) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                banner.setVisibility(visibility);
            }
        });
    }

    public void showInterstitial() {
        toast("Interstitial ad");
    }

    public void showVideoAd() {
        toast("AdMob video ad");
    }

    private void toast(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onResume() {
        Log.d("AdmobAds", "onResume");
    }

    public void onPause() {
        Log.d("AdmobAds", "onPause");
    }

    public void onDestroy() {
        Log.d("AdmobAds", "onDestroy");
    }
}
