package com.zalvevik.leaderboard;

/**
 * One row of the backend's leaderboard answer; score is the run time in seconds.
 */
public class SingleEntry {

    private String fbid;
    private String fname;
    private float score;

    public String getFbid() {
        return fbid;
    }

    public String getFname() {
        return fname;
    }

    public float getScore() {
        return score;
    }
}
