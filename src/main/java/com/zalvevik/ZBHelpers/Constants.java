package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Game-wide settings and helpers: screen changes, sound, time format, backend requests and the
 * colours that pair each switch with the object it drives.
 */
public class Constants {

    /** Scale of the menu buttons; the stage is 400x240, half the 800x480 drawing space. */
    public static float SCALE = 0.5f;

    public static boolean isAdsDisabled = false;
    public static boolean isSoundOn = true;
    public static boolean isMusicOn = true;
    public static boolean isTestingLevels = false;
    public static boolean videoAdShown = false;

    private static final String BACKEND = "http://game-backend.example/hiddenattacks/rest/";
    private static final String LEADERBOARD = "http://leaderboard.example/hiddenattacks/rest/";

    private static final Color[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.ORANGE,
            Color.PURPLE, Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.BROWN, Color.PINK};
    private static int colorIndex = 0;

    /** Run time in seconds, shown with one decimal, e.g. 12.3. */
    public static String getTime(float time) {
        return String.format(Locale.US, "%.1f", time);
    }

    public static void playSound(Sound sound) {
        playSound(sound, 1f);
    }

    public static void playSound(Sound sound, float volume) {
        if (isSoundOn)
            sound.play(volume);
    }

    public static void playMusic(Music music) {
        playMusic(music, 1f);
    }

    /** Starts the music, looped, only while music is on; a playing music keeps playing. */
    public static void playMusic(Music music, float volume) {
        if (isMusicOn) {
            music.setVolume(volume);
            music.setLooping(true);
            if (!music.isPlaying())
                music.play();
        }
    }

    public static void goToScreen(Screen screen) {
        ((Game) Gdx.app.getApplicationListener()).setScreen(screen);
    }

    public static void updateUserOnCloud(String fbid, String name, String token) {
        requestURL(BACKEND + "updateUser?fbid=" + encode(fbid) + "&fname=" + encode(name)
                + "&token=" + encode(token), null);
    }

    public static void syncUser(String fbid) {
        requestURL(BACKEND + "syncUser?fbid=" + encode(fbid), null);
    }

    public static void uploadScore(String fbid, String name, String token, float runTime, int levelNo, int stars) {
        requestURL(LEADERBOARD + "uploadScore?fbid=" + encode(fbid) + "&fname=" + encode(name)
                + "&token=" + encode(token) + "&score=" + runTime + "&level_no=" + levelNo
                + "&stars=" + stars, null);
    }

    /** Sends a GET request; without a listener the answer is only logged. */
    public static void requestURL(final String url, Net.HttpResponseListener listener) {
        if (listener == null) {
            listener = new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    System.out.println("requestURL " + url + ": " + httpResponse.getStatus().getStatusCode());
                }

                @Override
                public void failed(Throwable t) {
                    System.out.println("requestURL " + url + " failed: " + t.getMessage());
                }

                @Override
                public void cancelled() {
                }
            };
        }
        Gdx.net.sendHttpRequest(new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET)
                .url(url).build(), listener);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** Reads the frame buffer; OpenGL's rows run bottom-up, so flipY turns them into image order. */
    public static Pixmap getScreenshot(int x, int y, int w, int h, boolean flipY) {
        Pixmap pixmap = Pixmap.createFromFrameBuffer(x, y, w, h);
        if (flipY) {
            ByteBuffer pixels = pixmap.getPixels();
            int rowBytes = w * 4;
            byte[] all = new byte[rowBytes * h];
            pixels.get(all);
            pixels.clear();
            for (int row = h - 1; row >= 0; row--)
                pixels.put(all, row * rowBytes, rowBytes);
            pixels.clear();
        }
        return pixmap;
    }

    /** Pulls the texture coordinates a hundredth of a texel inward, so neighbours don't bleed in. */
    public static void fixBleeding(TextureRegion region) {
        float fix = 0.01f;
        float x = region.getRegionX(), y = region.getRegionY();
        float width = region.getRegionWidth(), height = region.getRegionHeight();
        float invTexWidth = 1f / region.getTexture().getWidth();
        float invTexHeight = 1f / region.getTexture().getHeight();
        region.setRegion((x + fix) * invTexWidth, (y + fix) * invTexHeight,
                (x + width - fix) * invTexWidth, (y + height - fix) * invTexHeight);
    }

    /** Starts the colour sequence again for a new level. */
    public static void initColors() {
        colorIndex = 0;
    }

    /** The next colour of the sequence, so each switched object and its switch share one. */
    public static Color getColor() {
        Color color = COLORS[colorIndex % COLORS.length];
        colorIndex++;
        return color;
    }
}
