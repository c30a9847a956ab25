package com.zalvevik.leaderboard;

/**
 * A leaderboard row. Scores are run times, so the fastest entry is the greatest.
 */
public class ScoreboardEntry implements Comparable<ScoreboardEntry> {

    private final String id;
    private final String name;
    private final float score;

    public ScoreboardEntry(String id, String name, float score) {
        this.id = id;
        this.name = name;
        this.score = score;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }

    @Override
    public int compareTo(ScoreboardEntry other) {
        return Float.compare(other.score, score);
    }
}
