/*
 * Starts AndroidLauncher under Robolectric with a graphics shadow and checks its wiring. It covers
 * the listener types it registers with MainGame.listenerManager, the GL view and banner it lays
 * out, the lifecycle calls that reach its helpers, and what each fired listener does. Results are
 * read through Robolectric shadows: log lines, toasts, started intents, dialogs and view
 * visibility. Static game state such as the ads flag, the signed-in flag and the screenshot handle
 * is shared by all tests, so launch resets it and empties the preferences first.
 */
package com.zalvevik.gatepuzzle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;
import com.spells.spellgame.managers.ListenerManager.ListenerType;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.backend.BackendServer;
import com.zalvevik.hiddenattacks.MainGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher as Android starts it, and the listeners fired the way the game fires them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    /**
     * Kept so tests can drive the lifecycle further by pausing, saving state and destroying.
     */
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher activity;

    @Before
    public void launch() {
        Constants.isAdsDisabled = false;
        PrefsLoader.isLoggedIn = false;
        GameWorld.screenshot_fh = null;
        // setup runs the activity through create, start and resume before any listener is fired.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        // The part of MainGame.create that the listeners rely on.
        PrefsLoader.prefs = Gdx.app.getPreferences("GatePuzzle");
        // Clearing and flushing gives each test empty stored preferences, so a user name from an
        // earlier test cannot carry over.
        PrefsLoader.prefs.clear();
        PrefsLoader.prefs.flush();
    }

    private void fire(ListenerType type) {
        MainGame.listenerManager.call(type);
        // A listener's work may be posted to the main thread, so the looper is idled before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String message) {
        // Needs an exact match of the whole message under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.equals(message))
                return true;
        return false;
    }

    private View banner() {
        // The content view's first child is the launcher's RelativeLayout, and that layout's
        // second child is the banner, a TextView as the first test checks.
        RelativeLayout layout = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return layout.getChildAt(1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startRegistersTheListenersShowsTheGameAndReachesTheHelpers() throws Exception {
        // Listeners come from a private list and are folded into a set, so repeated registrations
        // of a type count once: 14 distinct types, without GAMECENTER_LOGIN.
        Field field = ListenerManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        Set<ListenerType> types = new HashSet<>();
        for (Listener listener : (List<Listener>) field.get(MainGame.listenerManager))
            types.add(listener.type());
        assertEquals(14, types.size());
        assertFalse(types.contains(ListenerType.GAMECENTER_LOGIN));

        RelativeLayout layout = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof android.opengl.GLSurfaceView);
        assertTrue(layout.getChildAt(1) instanceof TextView);

        // Resuming during setup logs the analytics session start and an onResume for each ad and
        // Facebook helper; pausing reaches only the two ad helpers.
        assertTrue(logged("AnalyticsImp", "would send session start"));
        for (String tag : new String[]{"AdmobAds", "AdcolonyImp", "FacebookImp"})
            assertTrue(tag, logged(tag, "onResume"));
        controller.pause();
        assertTrue(logged("AdmobAds", "onPause") && logged("AdcolonyImp", "onPause"));
        // The Facebook id set here must be written to the saved-state Bundle under "fbid".
        activity.facebook.fbid = "42";
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertEquals("42", state.getString("fbid"));
        // onActivityResult is not public, so it is invoked reflectively, and its request code
        // 64206 must reach the Facebook helper's log.
        Method onActivityResult = AndroidLauncher.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onActivityResult.setAccessible(true);
        onActivityResult.invoke(activity, 64206, 0, null);
        assertTrue(logged("FacebookImp", "onActivityResult 64206"));
        // Destroying must reach the ad, billing and Facebook helpers.
        controller.destroy();
        for (String tag : new String[]{"AdmobAds", "Billing", "FacebookImp"})
            assertTrue(tag, logged(tag, "onDestroy"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you really want to Exit?", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the activity, while the positive one finishes it once the
        // looper runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareOffersTheTextInvitation() {
        // Sharing starts a chooser wrapping a plain-text intent whose text names the game.
        fire(ListenerType.SHARE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Gate Puzzle"));
    }

    @Test
    public void shareImageSendsTheScreenshotOrToastsWithoutOne() throws Exception {
        // screenshot_fh is null after launch, so the first share only shows a toast; an empty PNG
        // under filesDir/screenshots then yields an image share with a file-provider content URI
        // and read permission granted.
        fire(ListenerType.SHARE_IMAGE);
        assertEquals("Unable to take screenshot at this time.", ShadowToast.getTextOfLatestToast());

        File screenshots = new File(activity.getFilesDir(), "screenshots");
        screenshots.mkdirs();
        File png = new File(screenshots, "screenshot.png");
        png.createNewFile();
        GameWorld.screenshot_fh = Gdx.files.absolute(png.getAbsolutePath());
        fire(ListenerType.SHARE_IMAGE);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertEquals(Uri.parse("content://com.zalvevik.gatepuzzle.fileprovider/screenshots/screenshot.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void adsShowAndHideExceptWhileDisabled() {
        // Each ad type shows its own toast and the banner goes from visible to gone; with ads
        // disabled, none of the four types adds a toast and the banner stays gone.
        fire(ListenerType.SHOW_BANNER_AD);
        assertEquals(View.VISIBLE, banner().getVisibility());
        fire(ListenerType.HIDE_BANNER_AD);
        assertEquals(View.GONE, banner().getVisibility());
        fire(ListenerType.SHOW_INTERSTITIAL_AD);
        assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
        fire(ListenerType.SHOW_VIDEO_ADMOB);
        assertEquals("AdMob video ad", ShadowToast.getTextOfLatestToast());
        fire(ListenerType.SHOW_VIDEO_AD);
        assertEquals("AdColony rewarded video ad", ShadowToast.getTextOfLatestToast());

        Constants.isAdsDisabled = true;
        int toasts = ShadowToast.shownToastCount();
        for (ListenerType type : new ListenerType[]{ListenerType.SHOW_BANNER_AD, ListenerType.SHOW_INTERSTITIAL_AD,
                ListenerType.SHOW_VIDEO_ADMOB, ListenerType.SHOW_VIDEO_AD})
            fire(type);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void billingAnswersUnpaidUnlessTheStoreReportsThePurchase() throws Exception {
        // With nothing owned, setup leaves ads enabled and a purchase fails with a toast.
        fire(ListenerType.BILLING_SETUP);
        assertFalse(Constants.isAdsDisabled);
        fire(ListenerType.PURCHASE_REMOVE_ADS);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase failed"));
        assertFalse(Constants.isAdsDisabled);

        // Only a test makes the store stand-in report the purchase.
        Field owned = activity.getBilling().getClass().getDeclaredField("owned");
        owned.setAccessible(true);
        ((Set<String>) owned.get(activity.getBilling())).add("remove_ads");
        // Once "remove_ads" is in the store's private owned set, setup disables ads.
        fire(ListenerType.BILLING_SETUP);
        assertTrue(Constants.isAdsDisabled);
    }

    @Test
    public void analyticsTracksTheStart() {
        // The tracked screen name is the activity's class name.
        fire(ListenerType.ANALYTICS_TRACK);
        assertTrue(logged("AnalyticsImp", "would send screen view: AndroidLauncher"));
    }

    @Test
    public void facebookSignsInOnceSignsOutWithoutANameAndShowsTheLeaderboard() {
        // The first login sets the signed-in flag, the id and the name "Local Player"; a second
        // login, after the flag is cleared by hand, leaves it false.
        fire(ListenerType.FACEBOOK_LOGIN);
        assertTrue(PrefsLoader.isLoggedIn);
        assertEquals("100000000000001", PrefsLoader.fbid);
        assertEquals("Local Player", PrefsLoader.getUserName());
        PrefsLoader.isLoggedIn = false;
        fire(ListenerType.FACEBOOK_LOGIN);
        assertFalse("a second login does nothing", PrefsLoader.isLoggedIn);

        PrefsLoader.isLoggedIn = true;
        // Logout keeps the player signed in while a user name is stored, and with an empty name it
        // signs out and blanks the Facebook id.
        fire(ListenerType.FACEBOOK_LOGOUT);
        assertTrue("a stored name keeps the player signed in", PrefsLoader.isLoggedIn);
        PrefsLoader.prefs.putString("username", "").flush();
        fire(ListenerType.FACEBOOK_LOGOUT);
        assertFalse(PrefsLoader.isLoggedIn);
        assertEquals("", activity.getFacebook().fbid);

        // Asking for leaderboards while signed out signs in again and shows a toast with the
        // leaderboard for the stored name.
        fire(ListenerType.GAMECENTER_LEADERBOARDS);
        assertTrue(PrefsLoader.isLoggedIn);
        assertEquals("Facebook leaderboard of Local Player", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingInSyncsTheUserWithTheBackend() throws Exception {
        // This class has no shared backend, so it starts its own and stops it in finally; the loop
        // polls up to 100 times, 50 ms apart, until the user, sync and remove-ads entries have all
        // arrived.
        BackendServer backend = BackendServer.start();
        try {
            Constants.isAdsDisabled = true;
            fire(ListenerType.FACEBOOK_LOGIN);
            for (int i = 0; i < 100 && (backend.users.isEmpty() || backend.syncs.isEmpty() || backend.removeAds.isEmpty()); i++)
                Thread.sleep(50);
            assertEquals("Local Player", backend.users.get("100000000000001"));
            assertEquals(List.of("100000000000001"), backend.syncs);
            assertEquals(List.of("100000000000001"), backend.removeAds);
        } finally {
            backend.stop();
        }
    }
}
