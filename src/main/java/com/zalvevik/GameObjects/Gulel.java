/*
 * Runs a slingshot loaded from the Tiled map. generateObjects creates one for each numbered
 * object, each with a physics body and, if it has stones, a first stone tied to it by two spring
 * joints. Dragging attaches a mouse joint from this slingshot's static anchor body to the loaded
 * stone. release removes all three joints and fires the stone with a velocity proportional to its
 * offset from a point just above the slingshot. update advances every live stone, returns finished
 * ones to a pool shared by all slingshots, and reloads half a second after each shot while stones
 * remain; draw adds the two rope bands and a counter of remaining stones.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Gulel  extends Box2DSprite{
	
	public static final String userData = "Gulel";
	public static final String inactiveUserData = "inactiveGulel";
	
	/**
	 * Map bounds in map pixel units; body positions are these values divided by 100.
	 */
	float x;
	float y;
	
	float width;
	float height;
	
	boolean isActivated = false;
	boolean isShot = false;
	boolean needUpdate = true;
	
	private GulelStone currentBomb;
	private Body gulel_body;
	private Body static_body;
	private Boolean destroyStone;
	private List<GulelStone> bombs = new ArrayList<GulelStone>();
	/**
	 * Includes the loaded stone, so the counter shows maxStones - 1.
	 */
	public int maxStones = 1;
	/**
	 * Multiplier on the pull-back offset in shoot; it defaults to 20 and is overwritten from the
	 * map's speed property.
	 */
	private int gulelSpeed = 20;
	public int name;
	String stones_type;
	
	/**
	 * Non-null only while the stone is being held; isStoneHeld reports this.
	 */
	MouseJoint stoneJointMouse;

	private Joint stoneJointLeft;
	private Joint stoneJointRight;
	
	/**
	 * Seconds since the last shot, used for the half-second reload delay.
	 */
	float releaseCount = 0;
	/**
	 * Static, so stones are recycled across every slingshot; free calls GulelStone.reset.
	 */
	private static final Pool<GulelStone> bulletPool = new Pool<GulelStone>() {
		@Override
		protected GulelStone newObject() {
			return new GulelStone();
		}
	};
	float ball_density = 20f;
	/**
	 * True when no stone is loaded. It is set after a shot or when the map gives no stones, and
	 * cleared by addStone.
	 */
	private boolean isReleased = false;
	
	/**
	 * Reused by every holdStone call; only its bodies and target change.
	 */
	MouseJointDef jd = new MouseJointDef();
	BodyDef bdef = new BodyDef();
	
	public Gulel(String gulelType){
		super(AssetLoader.menu_atlas.findRegion(gulelType));
	}
	
	public void update(GameWorld gameWorld, float delta){
		
		// updating bomb 
		for(int i=0; i<bombs.size(); i++){
			// Stone-type stones go back to the pool as soon as they are destroyed, while bomb-type
			// ones stay until their explosion animation ends. remove(i--) keeps the index on the
			// element that slid into the freed slot.
			if(bombs.get(i).isAnimationfinished() || (bombs.get(i).isDestroyed && this.stones_type.equalsIgnoreCase("stone"))){
				bulletPool.free(bombs.get(i));
				bombs.remove(i--);
			}else{
				bombs.get(i).update(gameWorld.getWorld(), delta);
			}
		}	
		
		// Reload trace with 3 stones: the counter starts at 2. After the first shot and 0.5 s a
		// stone is added and maxStones becomes 2, then 1 after the second shot. With maxStones at
		// 1 the third shot is the last.
		if(isReleased && maxStones > 1){
			releaseCount +=delta;
			if(releaseCount >= 0.5f){
				releaseCount = 0;
				addStone(gameWorld.getWorld());
				maxStones--;
			}
		}
	}

	public void draw(Batch batcher, ShapeRenderer shapeRenderer){
		
		// draw rope
		if(!isReleased){
			// A SpriteBatch and a ShapeRenderer cannot draw at the same time, so the batch is
			// ended around each shape pass and begun again.
			batcher.end();
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.setColor(Color.BLACK);
			// The left band runs from the stone's centre (world units times 100) to 28.8% of the
			// width and 80.6% of the height. Measured from the middle, these are the -0.212 and
			// 0.306 fractions addStone uses for the left joint anchor.
			shapeRenderer.rectLine(this.currentBomb.getBody().getWorldCenter().x*100f, this.currentBomb.getBody().getWorldCenter().y*100f, (this.x + this.width*0.288f), (this.y + this.height*0.806f), 3f);
			shapeRenderer.end();
			batcher.begin();
		}
		
		// draw bombs
		for(GulelStone bomb : bombs){
			bomb.draw(batcher);
		}
		
		// The right band is drawn after the stones, so the stone appears between the two bands.
		if(!isReleased){
			batcher.end();
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.rectLine(this.currentBomb.getBody().getWorldCenter().x*100f, this.currentBomb.getBody().getWorldCenter().y*100f, (this.x + this.width*0.712f), (this.y + this.height*0.806f), 3f);
			shapeRenderer.end();
			batcher.begin();
		}
		
		// remaining stones counter
		batcher.end();
		// Blending is enabled so the 0.3 alpha of the counter circle shows through.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(0,0,0,.3f);
		shapeRenderer.circle(this.x + this.width, this.y + 7f, 14f);
		shapeRenderer.end();
		batcher.begin();
		AssetLoader.font_white.getData().setScale(.5f);
		AssetLoader.font_white.draw(batcher, (this.maxStones - 1)+"", this.x + this.width*0.742f, this.y + 10f);
		
	}
	
	public static List<Gulel> generateObjects(GameWorld gameWorld, TiledMap tiledMap, MapBodyManager mapBodyManager){
		
		List<Gulel> gulels = new ArrayList<Gulel>();
		
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		
		int count = 1;
		
    	// Objects are looked up by the names gulel_1, gulel_2 and so on, and the loop stops at the
    	// first missing number. That number also becomes the slingshot's name and its fixture's
    	// user data.
    	while(objects.get("gulel_"+count) != null){ 
			
    		MapObject gulel_object = objects.get("gulel_"+count);
			
			float objX = (Float)gulel_object.getProperties().get("x");
			float objY = (Float)gulel_object.getProperties().get("y");
			float objWidth = (Float)gulel_object.getProperties().get("width");
			float objHeight = (Float)gulel_object.getProperties().get("height");
			
			// Settings are read as strings with defaults: 0 stones, speed 20, destroyStone false,
			// ball density 20 and stone type "stone". parseInt throws on a non-numeric value.
			Integer stones_count = Integer.parseInt(gulel_object.getProperties().get("stones", "0", String.class));
			Integer gulel_speed = Integer.parseInt(gulel_object.getProperties().get("speed", "20", String.class));
			Boolean destroyStone = Boolean.parseBoolean(gulel_object.getProperties().get("destroyStone", "false", String.class));
			Boolean isStatic = Boolean.parseBoolean(gulel_object.getProperties().get("isStatic", "true", String.class));
			Integer ball_density = Integer.parseInt(gulel_object.getProperties().get("ballDensity", "20", String.class));
			String stones_type = gulel_object.getProperties().get("stone_type", "stone", String.class);
			
			Gulel gulel;
			
			// Any type other than "stone" (ignoring case) gets the bomb slingshot graphic.
			if(stones_type.equalsIgnoreCase("stone")){
				gulel = new Gulel("gulel");
			}else{
				gulel = new Gulel("bomb_gulel");
			}
			gulel.ball_density = ball_density;
			gulel.name = count;
			gulel.gulelSpeed = gulel_speed;
			gulel.destroyStone = destroyStone;
			gulel.setGulelBounds(objX, objY, objWidth, objHeight);
			Body body = mapBodyManager.createPhysicsForObject(gulel_object, false);
			
			body.getFixtureList().get(0).setUserData(count);
			
			body.setUserData(gulel);
			gulel.maxStones = stones_count;
			gulel.stones_type = stones_type;
			
			
			
			gulel.setGulelBody(body);
			// With no stones the slingshot starts released, so no rope is drawn and dragging does
			// nothing.
			if(stones_count >= 1) 
				gulel.addStone(gameWorld.getWorld());
			else
				gulel.isReleased = true;
			
			gulels.add(gulel);
			
			count++;
		}
		return gulels;

	}
	
	public void setGulelBody(Body body){
		this.gulel_body = body;
	}
	
	public void setAction(){
		this.isActivated = true;
	}
	
	public void destroyPhysics(World world){
		
		// The mouse joint is attached to this anchor body, and Box2D removes a body's joints with
		// it, so only the reference is dropped below.
		if(static_body != null){
			world.destroyBody(this.static_body);
		}
		
		for(int i=0; i<bombs.size(); i++){
			// Stones that are already destroyed are skipped, because destroyParticles would
			// destroy their bodies again.
			if(!bombs.get(i).isDestroyed){
				bombs.get(i).destroyParticles(world);
			}
		}
		this.bombs.clear();
		this.stoneJointMouse = null;	
	}
	
	
	private void setGulelBounds(float x, float y, float width, float height){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	private void addStone(World world){
		
		currentBomb = bulletPool.obtain();
		currentBomb.init();
		// The stone starts centred horizontally at 80% of the height, divided by 100 for world
		// units. For example, bounds x 200, y 100, width 80, height 120 give (2.4, 1.96).
		float stoneX = (this.x + width/2) / 100f;
		float stoneY = (this.y + height*0.8f)/100f;
		// stone_type is set before createBomb because createBomb picks the sprite from it; init
		// clears destroyStone, so destroyStone is copied afterwards.
		currentBomb.stone_type = this.stones_type;
		currentBomb.createBomb(world, stoneX, stoneY, width/100f, height/100f, 7f, ball_density);
		currentBomb.destroyStone = this.destroyStone;
		Body bomb_body = currentBomb.getBody();

		DistanceJointDef jd = new DistanceJointDef(); 
		jd.bodyA =bomb_body;
		jd.bodyB =this.gulel_body;
		// Two short, springy distance joints, one for each band, hold the stone at rest. The same
		// definition is reused, with only the anchor on the slingshot mirrored.
		jd.length = 0.05f;
		jd.localAnchorB.set(new Vector2(-(this.width*0.212f)/100f, (this.height*0.306f)/100f));
		jd.frequencyHz = 2.5f;
		jd.dampingRatio = 0.5f;
		
		stoneJointLeft = world.createJoint(jd);
		
		jd.localAnchorB.set(new Vector2((this.width*0.212f)/100f, (this.height*0.306f)/100f));
		stoneJointRight = world.createJoint(jd);
		
		bombs.add(currentBomb);
		isReleased = false;
	}
	
	private void shoot(World world, float targetX, float targetY) {
		
		// The velocity is the offset from the stone to a point 0.3 above the slingshot's centre,
		// scaled by gulelSpeed. For example, a stone 0.5 left and 0.3 below that point with speed
		// 20 gets (10, 6).
		Vector2 velocity = this.gulel_body.getWorldCenter().add(0, 0.3f).sub(currentBomb.getBody().getWorldCenter());
		velocity.x = velocity.x * this.gulelSpeed;
		velocity.y = velocity.y * this.gulelSpeed;

		currentBomb.shoot(velocity);
		Constants.playSound(AssetLoader.gulel_shoot_sound, .2f);
		
		isShot = true;

	}
	
	public void dragStone(World world, float targetX, float targetY){
		
		// Dragging works only while a stone is loaded.
		if(!isReleased && bombs.size() > 0){
		
			if(stoneJointMouse == null){
				holdStone(world, targetX, targetY);
			}else{
				// Incoming coordinates are scaled by 2/100; for example, (150, 60) moves the
				// target to (3, 1.2).
				stoneJointMouse.setTarget(new Vector2(targetX*2/100f, targetY*2/100f));
			}
		}
		
	}
	
	public void holdStone(World world, float targetX, float targetY){
			
		// One static anchor body is created on first use and reused for every later hold.
		if(static_body == null){
			bdef.position.set(0, 0);
		
			bdef.type = BodyDef.BodyType.StaticBody;
			this.static_body = world.createBody(bdef);
		}
		
		jd.bodyA = this.static_body;
		jd.bodyB = currentBomb.getBody();
		jd.collideConnected = true;
		// The target starts at the stone's own centre so the stone does not jump when grabbed, and
		// maxForce caps how hard the drag can pull it.
		jd.target.set(currentBomb.getBody().getWorldCenter());
		jd.maxForce = 180f;
		jd.dampingRatio = 1f;
		stoneJointMouse = (MouseJoint) world.createJoint(jd);
	}
	
	public void release(World world, float targetX, float targetY){

		// The joints go first so the bands and the mouse joint do not pull against the launch
		// velocity.
		destroyStoneJoints(world);
		shoot(world, targetX, targetY);
		// Marking the stone released makes its timed removal and bomb activation possible. Setting
		// isReleased stops the ropes being drawn and starts the reload timer in update.
		currentBomb.isReleased = true;
		isReleased = true;
		
	}
	
	public void destroyStoneJoints(World world){
		
		// Each joint is nulled after it is destroyed, so calling again is harmless and isStoneHeld
		// turns false.
		if(stoneJointMouse != null){
			world.destroyJoint(stoneJointMouse);
			stoneJointMouse = null;
		}
		
		if(stoneJointLeft != null){
			world.destroyJoint(stoneJointLeft);
			stoneJointLeft = null;
		}
		
		if(stoneJointRight != null){
			world.destroyJoint(stoneJointRight);
			stoneJointRight = null;
		}
		
	}
	
	public boolean isStoneHeld(){
		return (this.stoneJointMouse != null);
	}
	
	public List<GulelStone> getBombs(){
		
		return bombs;
	}

	
}
