/*
 * Android activity that hosts the libGDX game and connects it to ad, analytics, billing and
 * Facebook service wrappers. onCreate builds MainGame, creates the wrappers, and registers
 * fourteen listeners that each hold this activity and reach a wrapper through its getter. It then
 * puts the game view and the AdMob view into one RelativeLayout. Lifecycle callbacks are forwarded
 * to the wrappers, activity results go to Facebook and then billing, and a confirm dialog guards
 * the back button.
 */
package com.zalvevik.gatepuzzle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zalvevik.apis.AdcolonyImp;
import com.zalvevik.apis.AdmobAds;
import com.zalvevik.apis.AnalyticsImp;
import com.zalvevik.apis.Billing;
import com.zalvevik.apis.FacebookImp;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.listeners.AnalyticsListener;
import com.zalvevik.listeners.BillingSetupListener;
import com.zalvevik.listeners.FacebookLeaderListener;
import com.zalvevik.listeners.FacebookLogOutListener;
import com.zalvevik.listeners.FacebookLoginListener;
import com.zalvevik.listeners.HideAdListener;
import com.zalvevik.listeners.ImageShareListener;
import com.zalvevik.listeners.PostScoreListener;
import com.zalvevik.listeners.PurchaseRemoveAdsListener;
import com.zalvevik.listeners.ShareListener;
import com.zalvevik.listeners.ShowBannerAdListener;
import com.zalvevik.listeners.ShowInterstitialAdListener;
import com.zalvevik.listeners.ShowRewardedVideoAdListener;
import com.zalvevik.listeners.ShowVideoAdListener;

public class AndroidLauncher extends AndroidApplication {

    MainGame app;

    AdcolonyImp adcolony;//Adcolony Rewarded Video Ads

    /**
     * Built at field initialisation, before onCreate runs; adcolony, analytics and billing are
     * instead constructed in onCreate, each given this activity.
     */
    private AdmobAds admobAds = new AdmobAds();

    AnalyticsImp analytics;//Google Analytics

    private Billing billing;//Google Billing

    public FacebookImp facebook = new FacebookImp();//Facebook APIs

    public boolean isResumed = false;

    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing false turns level testing off, so MainGame.create opens the splash screen rather
        // than level 0.
        app = new MainGame(false);
        //Ads APIs
        adcolony = new AdcolonyImp(this);
        analytics = new AnalyticsImp(this);
        billing = new Billing(this);
        admobAds.onCreate(this);
        facebook.onCreate(this);
        //UI APIs
        RelativeLayout layout = new RelativeLayout(this);

            //hide statusbar
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Every listener constructor only stores this activity and looks up its wrapper when
        // called, so the order in which they are built does not matter.
        FacebookLeaderListener fleader = new FacebookLeaderListener(this);
        PostScoreListener post_score = new PostScoreListener(this);
        ShareListener share = new ShareListener(this);
        FacebookLoginListener flogin = new FacebookLoginListener(this);

        app.addListener(fleader);
        app.addListener(new ShowBannerAdListener(this));
        app.addListener(new HideAdListener(this));
        app.addListener(new ShowInterstitialAdListener(this));
        app.addListener(new ShowVideoAdListener(this));
        app.addListener(new ShowRewardedVideoAdListener(this));
        app.addListener(new ImageShareListener(this));
        app.addListener(new PurchaseRemoveAdsListener(this));
        app.addListener(new AnalyticsListener(this));
        app.addListener(new FacebookLogOutListener(this));
        app.addListener(new BillingSetupListener(this));
        app.addListener(post_score);
        app.addListener(share);
        app.addListener(flogin);

        // initializeForView wraps the game in a view; MainGame.create, which fires the startup
        // listeners, runs later, once that view starts rendering.
        View appView = initializeForView(app, new AndroidApplicationConfiguration());
        // The game view and layout go to admobAds.addToView; layout then becomes the whole content
        // view.
        admobAds.addToView(appView, layout);
        setContentView(layout);
        admobAds.loadAd();
        // A second facebook.onCreate overload, this one given the saved state bundle, which is
        // null on a fresh launch.
        facebook.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        analytics.onStart();
    }

    public AnalyticsImp getAnalytics() {
        return analytics;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Facebook writes its state into the same bundle that later comes back to
        // facebook.onCreate(savedInstanceState).
        super.onSaveInstanceState(outState);
        facebook.onSaveInstanceState(outState);
    }

    //Facebook Login
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Facebook sees every result first; billing reports whether it handled the result, and
        // only a false return passes it on to the default handler.
        facebook.onActivityResult(requestCode, resultCode, data);

        // handle In-App Billing call
        if (!billing.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //Adds APIs Lifecycle methods
    @Override
    protected void onResume() {
        // The wrappers resume, and isResumed turns true, before super.onResume runs.
        adcolony.onResume();
        admobAds.onResume();
        isResumed = true;
        //Facebook lifecycle
        facebook.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        adcolony.onPause();
        admobAds.onPause();
        // Cleared before super.onPause, so code checking it already sees false while the game view
        // pauses.
        isResumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        admobAds.onDestroy();
        billing.onDestroy();
        facebook.onDestroy();
        super.onDestroy();
    }

    boolean exit = false;// set once the user confirms the exit dialog

    @Override
    public void onBackPressed()
    {
        // With exit set, the press takes the default back handling; otherwise a Yes/No dialog is
        // shown and nothing else happens. Pressing Yes sets exit and re-enters this method, and No
        // leaves exit false so the next press asks again.
        if(exit)
            super.onBackPressed();
        else
        {
            // Dialogs must be built and shown on the UI thread; onBackPressed already runs there,
            // so runOnUiThread runs this at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder bld = new AlertDialog.Builder(AndroidLauncher.this);
                    bld.setMessage("Do you really want to Exit?");
                    bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exit = true;
                            AndroidLauncher.this.onBackPressed();
                        }
                    });
                    bld.setNegativeButton("No", null);
                    bld.create().show();
                }
            });
        }
    }

    /**
     * Static and given the activity explicitly; posting to the UI thread lets it be called from
     * any thread, such as the game's render thread.
     */
    public static void showToast(final AndroidLauncher base, final String msg)
    {
        base.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(base, msg,  Toast.LENGTH_SHORT).show();
            }
        });
    }

    public FacebookImp getFacebook() {
        return facebook;
    }

    public AdmobAds getAdmobAds(){return admobAds;}

    public AdcolonyImp getAdcolony(){return adcolony;}

    public Billing getBilling(){return billing;}

    /**
     * Unlike showToast, this builds the dialog on the calling thread, so callers must already be
     * on the UI thread; the message is also logged at debug level.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("GatePuzzle", "Showing alert dialog: " + message);
        bld.create().show();
    }
}
