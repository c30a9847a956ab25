/*
 * Keeps every level object of each kind in its own list, fills those lists from the tiled map, and
 * drives them each frame through update and then draw. The constructor stores the game world and
 * its physics world via reset, which createObjects needs before it reads the map. During update,
 * breakable objects that report destroyed are dropped from their lists. clearAll tears down their
 * physics bodies or particles in the stored world and empties every list.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameObjects.Balloon;
import com.zalvevik.GameObjects.BalloonBox;
import com.zalvevik.GameObjects.Boxing;
import com.zalvevik.GameObjects.Canon;
import com.zalvevik.GameObjects.Gate;
import com.zalvevik.GameObjects.Glass;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.GameObjects.HingedWall;
import com.zalvevik.GameObjects.MaceAttack;
import com.zalvevik.GameObjects.Mine;
import com.zalvevik.GameObjects.Mortar;
import com.zalvevik.GameObjects.MovingPlatform;
import com.zalvevik.GameObjects.Pin;
import com.zalvevik.GameObjects.StonesBox;
import com.zalvevik.GameObjects.Switch;
import com.zalvevik.GameObjects.Wall;
import com.zalvevik.GameObjects.WheelAttack;
import com.zalvevik.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class ObjectsManager {
	/**
	 * Static, so the round-robin position used by getBalloon is shared by all ObjectsManager
	 * instances and survives clearAll; it only returns to zero inside getBalloon.
	 */
	private static int balloon_index =0;
	
	private List<Gate> gates = new ArrayList<Gate>();
	private List<Mine> mines = new ArrayList<Mine>();
	private List<Glass> glasses = new ArrayList<Glass>();
	private List<StonesBox> stoneBoxes = new ArrayList<StonesBox>();
	private List<BalloonBox> balloonBoxes = new ArrayList<BalloonBox>();
	private List<MaceAttack> mace_attacks = new ArrayList<MaceAttack>();
	private List<HingedWall> hinged_walls = new ArrayList<HingedWall>();
	private List<Boxing> boxings = new ArrayList<Boxing>();
	private List<WheelAttack> wheel_attacks = new ArrayList<WheelAttack>();
	private List<Mortar> mortars = new ArrayList<Mortar>();
	private List<Pin> pins = new ArrayList<Pin>();
	private List<MovingPlatform> movingPlatforms = new ArrayList<MovingPlatform>();
	private List<Canon> canons = new ArrayList<Canon>();
	private List<Gulel> gulels = new ArrayList<Gulel>();
	private List<Wall> walls = new ArrayList<Wall>();
	private List<Balloon> balloons = new ArrayList<Balloon>();
	private List<Switch> switches = new ArrayList<Switch>();
	
	
	private GameWorld gameWorld;
	/**
	 * Physics world taken from gameWorld at the last reset; clearAll and most update calls act on
	 * this stored reference.
	 */
	private World world;

	public ObjectsManager(GameWorld gworld)
	{
		reset(gworld);
	}
	
	public void update(float delta)
	{
		for(Gate gate: gates){
			gate.update(delta);
		}
		
		// Index loop rather than for-each, because removing inside a for-each would throw
		// ConcurrentModificationException. After remove(i), i-- makes the loop revisit slot i,
		// which now holds the next balloon. For [a, b, c] with b destroyed: i=1 removes b, c
		// shifts to slot 1, i drops to 0, and the increment brings it back to 1 for c.
		for (int i=0; i < balloons.size(); i++){
			if(!balloons.get(i).isDestroyed){
				balloons.get(i).update(world, delta);
			}
			else{
				balloons.remove(i);
				i--;
			}
		}
		
		for (Pin pin : pins) {
			pin.update();
		}
		
		for (Wall wall : walls) {
			wall.update();
		}
		
		for(Canon canon : canons){
			canon.update(gameWorld, delta);
		}
		for(Gulel gulel : gulels){
			gulel.update(gameWorld, delta);
		}
		
		
		// Same remove-and-step-back pattern as balloons; a destroyed mine is removed without one
		// last update call.
		for (int i=0; i < mines.size(); i++){
			Mine mine = mines.get(i);
			if(!mine.isDestroyed()){
				mine.update(world, delta);
			}else{
				mines.remove(i);
				i--;
			}
				
		}
		
		for (int i=0; i < glasses.size(); i++){
			Glass glass = glasses.get(i);
			if(!glass.isDestroyed()){
				glass.update(world, delta);
			}else{
				glasses.remove(i);
				i--;
			}	
		}
		
		for (int i=0; i < stoneBoxes.size(); i++){
			StonesBox sbox = stoneBoxes.get(i);
			if(!sbox.isDestroyed()){
				sbox.update(world, delta);
			}
			else{
				stoneBoxes.remove(i);
				i--;
			}
		}
		
		for (int i=0; i < balloonBoxes.size(); i++){
			BalloonBox bbox = balloonBoxes.get(i);
			if(!bbox.isDestroyed()){
				bbox.update(world, delta);
			}
			else{
				balloonBoxes.remove(i);
				i--;
			}
		}
		
		for (MaceAttack mace : mace_attacks) {
			mace.update();
		}
		
		for (HingedWall hingedWall : hinged_walls) {
			hingedWall.update();
		}
		
		for (Boxing boxing : boxings) {
			boxing.update(world, delta);
		}
		
		for (WheelAttack wheel : wheel_attacks) {
			wheel.update();
		}
		
		for (Mortar mortar : mortars) {
			mortar.update(gameWorld.getWorld(), delta);
		}
		
		for (MovingPlatform platform : movingPlatforms) {
			platform.update();
		}
	}

	public void dispose()
	{
		
	}

	/**
	 * get List<Gulel>
	 * @return List<Gulel>
	 */
	public List<Gulel> getGulels(){
		return gulels;
	}
	/**
	 * Replaces each list with a new one built from the tiled map, so any list obtained earlier
	 * from a getter no longer reflects the manager. The balloons list is not assigned here; within
	 * this class it grows only through addBalloon. Requires reset to have set gameWorld and world
	 * first.
	 */
	public void createObjects() {

		pins= Pin.generateObjects(gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		mines= Mine.generateObjects(gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		glasses= Glass.generateObjects(gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		stoneBoxes = StonesBox.generateObjects(gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		balloonBoxes = BalloonBox.generateObjects(gameWorld, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		gates = Gate.generateObjects(gameWorld, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		mace_attacks = MaceAttack.generateObjects(world, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		hinged_walls = HingedWall.generateObjects(world, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		boxings = Boxing.generateObjects(world, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		wheel_attacks = WheelAttack.generateObjects(world, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		mortars = Mortar.generateObjects(world, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		canons = Canon.generateObjects(gameWorld, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		gulels = Gulel.generateObjects(gameWorld, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		walls = Wall.generateObjects(gameWorld, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		movingPlatforms = MovingPlatform.generateObjects(gameWorld, gameWorld.getTiledMap(), gameWorld.getMapBodyManager());
		Balloon.generateObjects(gameWorld, gameWorld.getTiledMap());
	}

	/**
	 * Only stores references; it neither clears lists nor destroys bodies, so objects built for a
	 * previous world stay in the lists until clearAll.
	 */
	public void reset(GameWorld gworld)
	{
		this.gameWorld = gworld;
		this.world = gworld.getWorld();		
	}

	/**
	 * Mechanism objects get destroyPhysics and breakable ones get destroyParticles, both against
	 * the stored world; pins, gates and switches are only dropped from their lists. The lists are
	 * cleared after all teardown calls, so each teardown loop still sees its objects.
	 */
	public void clearAll() {
		// Destroy physics objects and particles in the world

		for (int i = 0; i < mace_attacks.size(); i++) {
			mace_attacks.get(i).destroyPhysics(world);
		}
		for (int i = 0; i < hinged_walls.size(); i++) {
			hinged_walls.get(i).destroyPhysics(world);
		}
		for (int i = 0; i < boxings.size(); i++) {
			boxings.get(i).destroyPhysics(world);
		}
		for (int i = 0; i < wheel_attacks.size(); i++) {
			wheel_attacks.get(i).destroyPhysics(world);
		}
		for (int i = 0; i < mortars.size(); i++) {
			mortars.get(i).destroyPhysics(world);
		}
		for (int i = 0; i < canons.size(); i++) {
			canons.get(i).destroyPhysics(world);
		}
		for (int i = 0; i < gulels.size(); i++) {
			gulels.get(i).destroyPhysics(world);
		}
		for (Mine mine : mines) {
			mine.destroyParticles(world);
		}
		for (Glass glass : glasses) {
			glass.destroyParticles(world);
		}
		for (StonesBox sbox : stoneBoxes) {
			sbox.destroyParticles(world);
		}
		for (BalloonBox bbox : balloonBoxes) {
			bbox.destroyParticles(world);
		}
		for (Balloon balloon : balloons) {
			balloon.destroyParticles(world);
		}
		for (Wall wall : walls) {
			wall.destroyPhysics(world);
		}
		
		for (MovingPlatform platform : movingPlatforms) {
			platform.destroyPhysics(world);
		}
		
		pins.clear();
		switches.clear();
		balloons.clear();
		wheel_attacks.clear();
		canons.clear();
		gulels.clear();
		mortars.clear();
		mines.clear();
		glasses.clear();
		gates.clear();
		stoneBoxes.clear();
		balloonBoxes.clear();
		mace_attacks.clear();	
		hinged_walls.clear();
		boxings.clear();
		walls.clear();
		movingPlatforms.clear();
	}

	/**
	 * Drawing alternates between shape passes and SpriteBatch passes: mace attacks and hinged
	 * walls are drawn with the batch ended, and everything else is drawn between two begin/end
	 * pairs.
	 */
	public void draw(SpriteBatch batcher, ShapeRenderer shapeRenderer, Matrix4 debugMatrix, Matrix4 cameraMatrix) {
		
		for (MaceAttack mattack : mace_attacks) {
			mattack.draw(shapeRenderer);
		}
		
		batcher.begin();
		
		for (Canon canon : canons) {
			canon.draw(batcher,shapeRenderer);
		}
		
		for (Gulel gulel : gulels) {
			gulel.draw(batcher,shapeRenderer);
		}
		
		
		
		for (Switch button : switches) {
			button.draw(batcher);
		}
		// Box2DSprite.draw renders the sprites kept as user data on the world's bodies and
		// fixtures, which are sized in physics units, so the batch switches to the debug matrix
		// first.
		batcher.setProjectionMatrix(debugMatrix);
		Box2DSprite.draw(batcher, gameWorld.getWorld());
		
		batcher.end();
		
		for (HingedWall hingedWall : hinged_walls) {
			hingedWall.draw(shapeRenderer);
		}
		
		batcher.begin();
		// Resets the tint and returns to the camera projection, since the debug matrix set above
		// would otherwise stay on the batch for the remaining sprites.
		batcher.setColor(1, 1, 1, 1);
		batcher.setProjectionMatrix(cameraMatrix);
		
		for(Gate gate: gates){
			gate.draw(batcher);
		}
		
		for (Wall wall : walls) {
			wall.draw(batcher,shapeRenderer);
		}

		for (Boxing boxing : boxings) {
			boxing.draw(batcher);
		}
		
		for (Mine mine : mines) {
			mine.draw(batcher);
		}
		
		for (Glass glass : glasses) {
			glass.draw(batcher);
		}
		
		for (StonesBox sbox : stoneBoxes) {
			sbox.draw(batcher);
		}
		for (BalloonBox bbox : balloonBoxes) {
			bbox.draw(batcher);
		}
		for (Balloon balloon : balloons) {
			balloon.draw(batcher);
		}
		
		for (Mortar mortar : mortars) {
			mortar.draw(batcher);
		}

		for (MovingPlatform platform : movingPlatforms) {
			platform.draw(shapeRenderer, batcher);
		}
		
		batcher.end();
	}

	/**
	 * add balloon
	 * @param balloon
	 */
	public void addBalloon(Balloon balloon) {
		this.balloons.add(balloon);
	}

	/**
	 * get Balloon, cycling through the list on each call
	 * @return Balloon, or null if there are none
	 */
	public Balloon getBalloon()
	{
		Balloon balloon =null;
		
		// With three balloons, successive calls return indexes 0, 1 and 2, then index 3 is not
		// below the size, so it wraps to 0. If balloons were removed since the last call and the
		// index now overshoots, it also wraps to 0. An empty list returns null and resets the
		// index.
		if(balloons.size()>0){
		if (balloons.size()<=balloon_index) {
			balloon_index =0;
		}
		balloon = balloons.get(balloon_index++);
		}else{
			balloon_index = 0;
		}
		
		
		return balloon;
	}

	/**
	 * Add Switch to objects
	 * @param button
	 */
	public void addSwitch(Switch button) {
		switches.add(button);
	}

	/**
	 * Get StoneBoxes
	 * @return
	 */
	public List<StonesBox> getStoneBoxes()
	{
		// Returns the live list, not a copy, so callers that add or remove entries change what
		// update and draw iterate.
		return stoneBoxes;
	}
	
	/**
	 * Get BalloonBoxes
	 * @return
	 */
	public List<BalloonBox> getBalloonBoxes()
	{
		return balloonBoxes;
	}
	
	/**
	 * get Mines
	 * @return
	 */
	public List<Mine> getMines()
	{
		return mines;
	}
	
	
}
