/*
 * Holds one level's saved records: the best time as a string, the high score, and replay data
 * keyed by float. loadData overwrites all three from PrefsLoader for the level name given to the
 * constructor.
 */
package com.zalvevik.GameObjects;

import com.zalvevik.ZBHelpers.PrefsLoader;

import java.util.HashMap;

/* Level Class, holds the information of a specific level */

public class Level {
    
    private int highScore; 
    private String minTime;
    private HashMap<Float, Integer> replayData;
    private String level;
    
    public Level( String level ) {
    	// Until loadData runs, the replay map is empty, the high score is 0 and minTime is null.
    	replayData = new HashMap<Float, Integer>();
        this.level = level;
    }
    
    // Load the data from the class PrefsLoader
    public void loadData(){
    	minTime = PrefsLoader.getTime(level);
    	highScore = PrefsLoader.getHighScore(level);
        // Replaces the empty map built in the constructor with whatever PrefsLoader returns for
        // this level.
        replayData = PrefsLoader.getReplay(level);
    }
    
    public String getMinTime() {
    	return minTime;
    }
    
    public void setMinTime(String minTime){
    	this.minTime = minTime;
    }
    
    public int getHighscore() {
    	return highScore;
    }
    
    public void setHighscore(int highscore) {
    	this.highScore = highscore;
    }
    
    public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public HashMap<Float, Integer> getReplayData() {
		return replayData;
	}

	public void setReplayData(HashMap<Float, Integer> replayData) {
		this.replayData = replayData;
	}
}
