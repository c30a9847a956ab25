/*
 * Records player input codes under the clock value at which they occur, then replays them by
 * running the same clock. While recording, update advances time by delta and moves the end time
 * replayTime with it, and addToReplay stores the action at the current time. init rewinds the
 * clock but keeps the data for playback, and reset also clears the data and end time. play fires
 * the stored actions in each frame's time window and, once the clock reaches replayTime, calls
 * setGameOver on the next call.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.ZBHelpers.AssetLoader;

import java.util.TreeMap;

/**
 * Records input actions keyed by elapsed time. Playback fires, in order, the actions whose keys
 * fall within the frame that its clock is at.
 */
public class NoQUEUES_Replay {

	GameWorld gameWorld;
	/**
	 * Balloons left for playback, refilled from levelBalloons by init; a BALLOON_DOWN at zero does
	 * nothing.
	 */
	int balloonCount;

	/**
	 * Action codes come in release/press pairs; play has no case for JUMP_UP, so such entries fire
	 * nothing.
	 */
	public static final int LEFT_UP = 1;
	public static final int LEFT_DOWN = 2;
	public static final int RIGHT_UP = 3;
	public static final int RIGHT_DOWN = 4;
	public static final int BALLOON_UP = 5;
	public static final int BALLOON_DOWN = 6;
	public static final int JUMP_UP = 7;
	public static final int JUMP_DOWN = 8;

	/**
	 * Float keys allow one action per timestamp, kept in time order.
	 */
	private TreeMap<Float, Integer> replayData = new TreeMap<Float, Integer>();

	/**
	 * time is shared between recording and playback, and replayTime is where recording stopped.
	 */
	private float time = 0f;
	private float replayTime = 0f;
	/**
	 * Collects one "overlap!!" line per shifted timestamp; draw shows it.
	 */
	private String errorString = "";

	private boolean isPlaying = false;
	private boolean stopReplay = false;

	public NoQUEUES_Replay(GameWorld world) {
		gameWorld = world;
		reset();
	}

	/**
	 * Draws the overlap text in red at scale 0.3, then sets the font colour back to white.
	 */
	public void draw(SpriteBatch batcher) {
		batcher.begin();
		AssetLoader.font_white.setColor(Color.RED);
		AssetLoader.font_white.getData().setScale(0.3f);
		AssetLoader.font_white.draw(batcher, errorString, 200, 360, 400, Align.center, true);
		AssetLoader.font_white.setColor(Color.WHITE);
		batcher.end();
	}

	public void play(float delta) {

		if (stopReplay == false) {

			isPlaying = true;
			// subMap includes its lower key and excludes its upper one, so with time 1.0 and delta
			// 0.016 keys from 1.0 up to just below 1.016 fire, and each call's window begins where
			// the last one ended.
			for (int action : replayData.subMap(time, time + delta).values()) {

				switch (action) {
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

			}
			time += delta;

			// The flag only stops further playback; game over comes on the next call through the
			// else branch.
			if (time >= replayTime) {

				stopReplay = true;

			}

		} else {
			isPlaying = false;
			gameWorld.setGameOver();
		}
	}

	/**
	 * Recording tick: the end time follows the clock.
	 */
	public void update(float delta) {

		time += delta;
		replayTime = time;
	}

	public void addToReplay(int action) {

		// Shift the action's timestamp, not the clock, forward when one is already recorded there
		float key = time;
		while (replayData.containsKey(key)) {
			errorString += "overlap!!\n";
			System.out.println("connaaaiiiiaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaiiinnssss!!!");
			// Example: a second press recorded at 2.0 is stored at 2.017, or 2.034 if that is
			// taken too.
			key += 0.017f;
		}
		replayData.put(key, action);
	}

	public void endReplay() {
		stopReplay = true;
		gameWorld.setGameOver();

	}

	/**
	 * replayData is left alone, so what was recorded survives for playback.
	 */
	public void init() {
		time = 0;
		balloonCount = gameWorld.levelBalloons;
		isPlaying = false;
		stopReplay = false;
		System.out.println("data: " + replayData);
		errorString = "";
	}

	/**
	 * init runs first, then the end time and recorded data are cleared.
	 */
	public void reset() {

		System.out.println("Replay reset calledd...");
		init();
		replayTime = 0f;
		replayData.clear();
	}

	public boolean isPlaying() {

		return isPlaying;
	}

}
