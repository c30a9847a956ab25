/*
 * Stand-in for the Facebook SDK helper (sign-in services are not rebuilt): login signs in one
 * local player at once, and the Facebook leaderboard is a placeholder toast.
 */
package com.zalvevik.apis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zalvevik.ZBHelpers.PrefsLoader;

public class FacebookImp {

    private static final String LOCAL_ID = "100000000000001";
    private static final String LOCAL_NAME = "Local Player";
    private static final String LOCAL_TOKEN = "local-token";

    public String fbid = "";
    private Activity activity;

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            fbid = savedInstanceState.getString("fbid", "");
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString("fbid", fbid);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("FacebookImp", "onActivityResult " + requestCode);
    }

    public void onResume() {
        Log.d("FacebookImp", "onResume");
    }

    public void onDestroy() {
        Log.d("FacebookImp", "onDestroy");
    }

    public void loginToFacebook() {
        fbid = LOCAL_ID;
        PrefsLoader.setLoggedIn(LOCAL_ID, LOCAL_NAME, LOCAL_TOKEN);
    }

    public void logout() {
        fbid = "";
        PrefsLoader.isLoggedIn = false;
    }

    public void showfleader() {
        if (!PrefsLoader.isLoggedIn)
            loginToFacebook();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Facebook leaderboard of " + LOCAL_NAME, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
