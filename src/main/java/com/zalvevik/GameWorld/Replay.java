/*
 * Records and replays player input by frame count rather than by seconds: update and play both
 * advance time by step, which is 1. Actions in the same frame go at the frame number plus
 * multiples of fix, and play reads these keys in order until the first missing one. worldStep is a
 * speed setting that forward and backward double or halve within bounds, and callers read it
 * through getWorldStep. save writes the map's toString through PrefsLoader, and loadReplay reads
 * it back and rebuilds the end time.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalvevik.ZBHelpers.PrefsLoader;

import java.util.HashMap;

public class Replay {

	GameWorld gameWorld;
	int balloonCount;
	/**
	 * The offset that play is currently reading within one frame.
	 */
	float offset;

	public static final int LEFT_UP = 1;
	public static final int LEFT_DOWN = 2;
	public static final int RIGHT_UP = 3;
	public static final int RIGHT_DOWN = 4;
	public static final int BALLOON_UP = 5;
	public static final int BALLOON_DOWN = 6;
	public static final int JUMP_UP = 7;
	public static final int JUMP_DOWN = 8;

	private HashMap<Float, Integer> replayData = new HashMap<Float, Integer>();

	private float time = 0f;
	private float replayTime = 0f;
	/**
	 * Extra actions within one frame are stored at time plus multiples of this value. For example,
	 * frame 42 holds 42.0, 42.001 and 42.002.
	 */
	private float fix = 0.001f;
	private final float WORLD_STEP = 0.0167f;
	/**
	 * A step of 1 makes time a frame counter.
	 */
	private final float step  = 1f;
	
	/**
	 * Starts at one world step; forward and backward keep it between half and four times that.
	 */
	float worldStep = WORLD_STEP;
	private String errorString = "";

	private boolean isPlaying = false;
	private boolean stopReplay = false;

	public Replay(GameWorld world) {
		gameWorld = world;
		reset();
	}

	public void draw(SpriteBatch batcher) {
	}

	public void play(float delta) {

		if (stopReplay == false) {

			isPlaying = true;
			offset = 0f;
			// Actions recorded at the same step are stored at small offsets from it
			while (  replayData.containsKey(time+offset)) {

				// Each matching key fires one action; offset then moves to the next slot in the
				// same frame.
				switch (replayData.get(time+offset)) {
				case LEFT_UP:
					GameWorld.player.moveLeft(false);
					break;
				case LEFT_DOWN:
					GameWorld.player.moveLeft(true);
					break;
				case RIGHT_UP:
					GameWorld.player.moveRight(false);
					break;
				case RIGHT_DOWN:
					GameWorld.player.moveRight(true);
					break;
				case BALLOON_UP:
					GameWorld.player.destroyJoint(gameWorld.getWorld());
					break;
				case BALLOON_DOWN:
					if (balloonCount > 0) {
						GameWorld.player.launchBalloon(gameWorld);
						balloonCount--;

					}
					break;
				case JUMP_DOWN:
					GameWorld.player.jump();
					break;

				}
				offset += fix;

			}
			// One frame per call, whatever delta is passed.
			time += step;

			// Example: 100 recording updates give replayTime 100, so frames 0 to 99 play, and the
			// following call ends the game.
			if (time >= replayTime) {

				stopReplay = true;

			}

		} else {
			isPlaying = false;
			gameWorld.setGameOver();
		}
	}

	/**
	 * Recording tick: one frame, and the end time follows it.
	 */
	public void update(float delta) {

		time += step;
		replayTime = time;
	}

	public void addToReplay(int action) {

		// Offsets are summed as play sums them, so the keys match there.
		float shift = 0f;
		// Finds the first free slot in this frame.
		while (replayData.containsKey(time+shift)) {
			errorString += "overlap!!\n";
			shift += fix;
		}
		replayData.put(time+shift, action);
	}

	/**
	 * Unlike play's end, this does not call setGameOver.
	 */
	public void endReplay() {
		stopReplay = true;
		isPlaying = false;

	}

	public void init() {
		time = 0;
		
		balloonCount = gameWorld.levelBalloons;
		isPlaying = false;
		stopReplay = false;
		errorString = "";
	}

	public void reset() {

		init();
		replayTime = 0f;
		replayData.clear();
	}

	public boolean isPlaying() {

		return isPlaying;
	}
	/**
	 * 0.0167 doubles to 0.0334, then to 0.0668, where the check fails, so the top speed is four
	 * times.
	 */
	public void forward() {	
		if(worldStep < 0.0668f)
			worldStep *=2;
	}
	public float getWorldStep() {
		
		return worldStep;
	}
	/**
	 * 0.0167 halves once to 0.00835, where the check fails, so the slowest speed is half.
	 */
	public void backward() {
		if(worldStep > 0.00835f) {
			worldStep /=2;
		}
	}
	/**
	 * Saves the map's toString under the current level.
	 */
	public void save() {
		PrefsLoader.saveReplay(gameWorld.getCurrentLevel(), this.replayData.toString());
		
	}
	public void loadReplay(String level) {
		replayData = PrefsLoader.getReplay(level);
		// The end is not saved, so playback runs up to the last recorded action.
		replayTime = 0f;
		// Example: keys 10.0 and 42.001 give 43.001, so frame 42 still plays before playback
		// stops.
		for (float key : replayData.keySet())
			replayTime = Math.max(replayTime, key + step);
	}
}
