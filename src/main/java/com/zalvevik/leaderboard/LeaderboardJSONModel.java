package com.zalvevik.leaderboard;

import java.util.ArrayList;

/**
 * The backend's leaderboard answer: {"scores": [{"fbid": .., "fname": .., "score": ..}, ..]}.
 */
public class LeaderboardJSONModel {

    private ArrayList<SingleEntry> scores = new ArrayList<SingleEntry>();

    public ArrayList<SingleEntry> getScores() {
        return scores;
    }
}
