/*
 * Records player input as single-entry time-to-action maps in a FIFO queue and replays them in the
 * same order. addToReplay appends to dataQueue at the current clock, and update advances the clock
 * and end time while recording. init copies dataQueue into currentQueue, which play drains while
 * the head entry's time has been reached. Once the clock reaches replayTime, the next call to play
 * calls setGameOver.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class QUEUESReplay {
	
	GameWorld gameWorld;
	/**
	 * Holds only the most recent entry, since addToReplay replaces it each call; init only prints
	 * it.
	 */
	private HashMap< Float,Integer> replayData;
	private float time = 0f;
	private float replayTime = 0f;
	
	
	int balloonCount;
	// Action constants
	public static final int LEFT_UP =1 ;
	public static final int LEFT_DOWN = 2;
	public static final int RIGHT_UP = 3;
	public static final int RIGHT_DOWN = 4;
	public static final int BALLOON_UP = 5;
	public static final int BALLOON_DOWN = 6;
	public static final int JUMP_UP = 7;
	public static final int JUMP_DOWN = 8;
	
	/**
	 * currentQueue is consumed by play; dataQueue keeps the recording.
	 */
	Queue<HashMap<Float, Integer>> currentQueue = new LinkedList<HashMap<Float, Integer>>(); 
	Queue<HashMap<Float, Integer>> dataQueue = new LinkedList<HashMap<Float, Integer>>(); 
	
	private boolean isPlaying = false;
	private boolean stopReplay = false;
	
	
	public QUEUESReplay(GameWorld world) {
		gameWorld  = world;
		
		reset();
		
	}
	public void draw(SpriteBatch batcher) {
	}
	
	public void play(float delta) {
		
		if(stopReplay == false) {
			
			isPlaying  = true;
			HashMap<Float, Integer> data = currentQueue.peek();
			// This drains queued actions in order while the head entry's time has been reached.
			while( data != null && data.keySet().iterator().next() <= time) {
				
				// Every map holds exactly one entry, so its first key and value are the timestamp
				// and action.
				switch(data.values().iterator().next()) {
				case LEFT_UP:GameWorld. player.moveLeft(false);
					break;
				case LEFT_DOWN: GameWorld.player.moveLeft(true);
					break;
				case RIGHT_UP: GameWorld.player.moveRight(false);
					break;
				case RIGHT_DOWN: GameWorld.player.moveRight(true);
					break;
				case BALLOON_UP:GameWorld. player.destroyJoint(gameWorld.getWorld());
					break;
				case BALLOON_DOWN:
					if(balloonCount > 0 ) {
						GameWorld.player.launchBalloon(gameWorld);
						balloonCount--;
						
					}
					
					break;
				case JUMP_DOWN:GameWorld.  player.jump();
					break;
				
				}
				// Each entry is removed once handled, so it fires only once per playback.
				currentQueue.poll();
				data = currentQueue.peek();
				
			}
			// The clock moves after the queue is drained: with delta 0.016, an entry at 0.05 fires
			// on the fifth call, when time is 0.064.
			time += delta;
			
			if ( time >= replayTime) {
				
				stopReplay = true;
				
			}
			
		}
		else {
			isPlaying = false;
			gameWorld.setGameOver();
		}
		
	}
	
	public void update(float delta) {
		time += delta;
		replayTime = time;
 	}
	
	/**
	 * A new map each time keeps queued entries separate, and equal timestamps stay in recording
	 * order because the queue keeps duplicates.
	 */
	public void addToReplay(int action) {
		
		replayData = new HashMap<Float,Integer>();
		replayData.put( time, action);
		dataQueue.add(replayData);
		
	}
	
	/**
	 * Stops playback and ends the game at once, without waiting for the next play call.
	 */
	public void endReplay() {
		stopReplay = true;
		gameWorld.setGameOver();
		
	}
	
	public void init() {
		time = 0;
		// Each playback takes its own copy of the recorded actions.
		currentQueue = new LinkedList<HashMap<Float, Integer>>(dataQueue);
		balloonCount = gameWorld.levelBalloons;
		isPlaying  = false;
		stopReplay = false;
		System.out.println("data: " +  replayData);
		
	}
	/**
	 * init copies dataQueue before the clear, but both queues end up empty.
	 */
	public void reset() {
		// This resets the users data for this level
		System.out.println("Replay reset calledd...");
		init();
		replayTime = 0f;
		// Clearing the queues drops all recorded actions for the level.
		currentQueue.clear();
		dataQueue.clear();
		
	}
	
	public boolean isPlaying() {
		
		return isPlaying;
	}
	
}
