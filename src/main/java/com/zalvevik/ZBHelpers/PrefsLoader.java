/*
 * Keeps the game's settings and progress in a shared Preferences store through static accessors,
 * and holds a few login fields in memory. Each setter writes one key and flushes at once.
 * Per-level values use a key prefix joined with the level string, such as "highscore" + "7".
 * Progress setters move a value in one direction only: level and stars only rise, and run time
 * only falls. prefs is never assigned in this class, so it must be set before initialize or any
 * accessor runs.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Preferences;
import com.zalvevik.GameWorld.LeaderboardScreen;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class PrefsLoader {

    public static Preferences prefs;
    /**
     * Only setLoggedIn sets this flag, and initialize reads it to rebuild the avatar URL.
     */
    public static boolean isLoggedIn = false;
    public static String token, fbid;
    public static String profile_url = "";

    public static final int TOTAL_LEVELS=120;

    /**
     * Holds the class-load time until initialize replaces it with the stored value.
     */
    public static long skipTime=System.currentTimeMillis();

    /**
     * Call this after prefs is set. The avatar URL is rebuilt only if isLoggedIn is already true
     * at this point.
     */
    public static void initialize(){
       if(isLoggedIn){
            profile_url="https://graph.facebook.com/"+getFBId()+"/picture?type=square";
        }
        skipTime=getSkipTime();
    }


    /**
     * Returns a random number as text, created on first use from nextInt(21314324), so between 0
     * and 21314323. It is saved, so later calls return the same value.
     */
    public static String getPayLoad(){
        String fetched=prefs.getString("pdata","");

        if (fetched.length()==0){
            fetched=""+new Random().nextInt(21314324);
            savePayLoad(fetched);
        }


        return fetched;
    }

    public static void savePayLoad(String load){
        prefs.putString("pdata",load);
        prefs.flush();
    }

    public static void setSound(boolean on) {
        prefs.putBoolean("sound", on);
        prefs.flush();
    }

    public static void setSkipTime(){
        skipTime=System.currentTimeMillis();
        prefs.putLong("skipTime",skipTime);
        prefs.flush();
    }

    public static long getSkipTime(){
        // A missing key reads as -1 and is first filled with the current time. The value is
        // therefore fixed on first run and kept until setSkipTime is called again.
        if(prefs.getLong("skipTime",-1)==-1){
            setSkipTime();
        }
        return prefs.getLong("skipTime",System.currentTimeMillis());
    }


    public static boolean getMusic() {
        return prefs.getBoolean("music", true);
    }


    public static boolean getSound() {
        return prefs.getBoolean("sound", true);
    }

    public static void setMusic(boolean on) {
        prefs.putBoolean("music", on);
        prefs.flush();
    }

    public static void setHighScore(String level, int val) {
        prefs.putInteger("highscore" + level, val);
        prefs.flush();

    }

    public static int getHighScore(String level) {

        return prefs.getInteger("highscore" + level, 0);
    }

    public static String getTime(String level) {
        float time = prefs.getFloat("runtime" + level, 0);
        return Constants.getTime(time);
    }


    public static void saveReplay(String level, String jsondata) {
        prefs.putString("replay" + level, jsondata);
        prefs.flush();
    }

    /**
     * Parses the text stored by saveReplay, which is expected in the "{key=value, key=value}" form
     * that a map prints as. The braces are cut off and each ", " becomes a newline, so Properties
     * reads one pair per line: "{1.5=2, 3.0=4}" becomes {1.5→2, 3.0→4}. A missing entry defaults
     * to "{}", which leaves an empty string and an empty map.
     */
    public static HashMap<Float, Integer> getReplay(String level) {
        String replayData = prefs.getString("replay" + level, "{}");

        String subString = replayData.substring(1, replayData.length() - 1);
        Properties props = new Properties();
        try {
            props.load(new StringReader(subString.replace(", ", "\n")));

        } catch (IOException e1) {
            e1.printStackTrace();
        }

        HashMap<Float, Integer> map = new HashMap<>();

        for (Map.Entry<Object, Object> e : props.entrySet()) {

            // Properties hold strings, so keys and values are parsed back to numbers
            map.put(Float.valueOf((String) e.getKey()), Integer.valueOf((String) e.getValue()));
        }

        return map;
    }

    public static void saveRunTime(String level, float runTime) {
        // Only the lowest time is kept. With no stored time, the 9999.0 default lets the first run
        // under that value be saved.
        if (runTime < getRunTime(level)) {
            prefs.putFloat("runtime" + level, runTime);
            prefs.flush();
        }
    }

    public static float getRunTime(String level) {
        return prefs.getFloat("runtime" + level, 9999.0f);

    }


    public static void saveCurrentLevel(int level) {
        // The stored level only rises, so replaying an earlier level can't lower progress.
        if (level > getCurrentLevel()) {
            prefs.putInteger("currentLevel", level);
            prefs.flush();

        }
    }

    public static int getCurrentLevel() {
        // Stored values above TOTAL_LEVELS are clamped, so 121 reads back as 120. With nothing
        // stored, the player starts at level 1.
        int i = prefs.getInteger("currentLevel", 1);
        if(i>TOTAL_LEVELS)i=TOTAL_LEVELS;
        return i;
    }

    public static int getLevelStars(String currentLevel) {
        return prefs.getInteger("stars" + currentLevel, -1);
    }

    public static void saveLevelStars(String currentLevel, int stars) {

        // Unsaved levels read -1, so even 0 stars is stored on the first finish. -1 remains the
        // mark for a level that was never scored.
        if (stars > getLevelStars(currentLevel)) {
            prefs.putInteger("stars" + currentLevel, stars);
            prefs.flush();
        }

    }

    public static boolean isLevelPlayed(String currentLevel) {
        return prefs.getBoolean("played" + currentLevel, false);

    }

    public static void setLevelPlayed(String currentLevel) {
        prefs.putBoolean("played" + currentLevel, true);
        prefs.flush();
    }

    public static void saveUser(String profile_name, String userid, String token) {
        prefs.putString("username", profile_name);
        System.out.println("Saved User!!!!!!!!!!!!!!-->" + profile_name);
        profile_url="https://graph.facebook.com/"+userid+"/picture?type=square";
        prefs.putString("userid", userid);
        prefs.flush();
        updateAccessToken(token);
    }

    public static String getAccessToken() {
        return prefs.getString("token", "");
    }

    public static String getFBId() {
        return prefs.getString("userid", "");
    }


    public static String getUserName() {


        return prefs.getString("username");
    }


    public static int getGamesPlayed() {
        return prefs.getInteger("gamesPlayed",0);
    }

    public static int getMultiplier() {

        return prefs.getInteger("multiplier", 1);
    }

    public static void saveMultiplier(int value) {
        prefs.putInteger("multiplier", value);
        prefs.flush();
    }

    public static void updateAccessToken(String token) {
        // Tokens of two characters or fewer are ignored, so the previously stored token stays.
        if(token.length()>2) {
            prefs.putString("token", token);

            prefs.flush();
        }
    }



    /**
     * Sets the in-memory login fields first. It then refreshes the leaderboard avatar if that
     * screen's image exists, pushes the user to the cloud, syncs, and saves the name and id
     * locally. An exception in any of these steps is printed and skips the steps after it, while
     * the in-memory fields stay set.
     */
    public static void setLoggedIn(String fbid,String name,String token) {
        System.out.println("name: "+name);
        isLoggedIn = true;
        PrefsLoader.profile_url="https://graph.facebook.com/"+fbid+"/picture?type=square";
        PrefsLoader.fbid=fbid;
        PrefsLoader.token=token;


        try {
            if (LeaderboardScreen.profile_image != null) {
                LeaderboardScreen.profile_image.setURL(PrefsLoader.profile_url);
                LeaderboardScreen.profile_image.downloadImage();

            }
            Constants.updateUserOnCloud(fbid, name, token);
            Constants.syncUser(fbid);
            // The empty token fails updateAccessToken's length check, so the stored token is kept.
            PrefsLoader.saveUser(name, fbid, "");
            // When ads are already disabled locally, the removal is sent to the backend along with
            // the user id and the value from getPayLoad.
            if (Constants.isAdsDisabled) {
                Constants.requestURL(
                        "http://game-backend.example/hiddenattacks/rest/removeAds?fbid=" + PrefsLoader.getFBId() + "&payload=" + PrefsLoader.getPayLoad(), null);
            }


            // The reward flag is set only once and is never cleared in this class.
            if(!isfacebookRewarded())setfacebookRewarded();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isfacebookRewarded() {
        return prefs.getBoolean("FBReward",false);
    }


    public static void setfacebookRewarded() {
        prefs.putBoolean("FBReward",true);

        prefs.flush();
    }

    public static int getTotalLevels() {

        return TOTAL_LEVELS;
    }
}
