/*
 * Models a breakable glass piece placed from a Tiled map. generateObjects builds one physics body
 * for each map object whose type property is "glass", and the game marks a piece for breaking
 * through setAction. On the next update the piece copies its body's centre, plays the break sound
 * and destroys the body. From then on each update counts frames, and once the count passes 9 the
 * particle bodies are released and the piece reports itself destroyed. draw does not call the
 * superclass; it only starts the shared glass particle effect once, at the saved centre.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.ParticlesManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Glass extends Box2DSprite{
	
	public static final String userData = "MortarBomb";
	Body body;
	boolean exploded;
	boolean isActivated = false;
	boolean isDestroyed = false;
	
	/**
	 * Starts as the body's own centre vector from setBody; update replaces it with a copy when the
	 * body is about to be destroyed.
	 */
	private Vector2 center;
	/**
	 * Bodies created by explode; destroyParticles destroys and empties them.
	 */
	private List<Body> particles = new ArrayList<Body>();
	/**
	 * Counts the updates since breaking; update compares it with 9 to decide when to tear down.
	 */
	private int explode_count = 0;
	private float time = 0;
	private boolean setParticlesAndScore = false;
	
	public Glass(){
		super(new Sprite(AssetLoader.menu_atlas.findRegion("glass_h")));
		explode_count = 0;
		
	}
	
	@Override
	public void draw(Batch batch){
		
		// setParticlesAndScore latches, so the effect starts only once per break even though draw
		// runs every frame. The centre is multiplied by 100, the same factor by which map
		// coordinates are divided when bodies are placed.
		if(exploded && !setParticlesAndScore){
			ParticlesManager.glass_particlesManager.setParticleEffect(center.x*100f, center.y*100f);
			setParticlesAndScore = true;
		}
	}
	
	public void setBody(Body body){
		this.body = body;
		center = this.body.getWorldCenter();
	}
	
	public void update(World world, float delta){
		
		if(this.isActivated){
			
			// The center must be copied before destroyBody below, because the body cannot be queried
			// after it is destroyed and its vector is reused.
			center = this.body.getWorldCenter().cpy();
			Sprite sprite = new Sprite(AssetLoader.menu_atlas.findRegion("glass_h"));
			sprite.setRotation(getRotation());
			this.set(sprite);
			Constants.playSound(AssetLoader.glass_break_sound);
			world.destroyBody(this.body);
			
			this.exploded = true;
			time = 0;
			isActivated = false;
		}
		
		// The breaking update leaves the count at 1, and it reaches 10 after the tenth update with
		// exploded set, so teardown first runs on the eleventh.
		if(explode_count > 9){
			destroyParticles(world);
			this.isDestroyed = true;
		}
		
		if(exploded){
			time+=delta;
			explode_count++;
		}
	}
	
	public static List<Glass> generateObjects(TiledMap tiledMap, MapBodyManager mapBodyManager){
		
		List<Glass> glasses = new ArrayList<Glass>();
		
		// Expects a layer named "objects"; objects without a type property are skipped.
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();

		Iterator<MapObject> objectIt = objects.iterator();
		
		while(objectIt.hasNext()){
			
			MapObject obj = objectIt.next();
			String type = (String)obj.getProperties().get("type");
			
			if(type != null){
				
				if(type.equals("glass")){
					
					Glass glass = new Glass();
					
					Body new_body = mapBodyManager.createPhysicsForObject(obj, true);
					float objX = (Float)obj.getProperties().get("x");
					float objY = (Float)obj.getProperties().get("y");
					float objWidth = (Float)obj.getProperties().get("width");
					float objHeight = (Float)obj.getProperties().get("height");
					
					// Rotation defaults to 0 when the map object has none.
					float rotation = obj.getProperties().get("rotation", 0f, Float.class);
					
					// isStatic is stored as text and defaults to "true"; any value other than
					// "true" (ignoring case) gives a dynamic body.
					Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic", "true", String.class));
					
					// The user data points back to this Glass, so anything holding the body can
					// reach the piece through getUserData.
					new_body.setUserData(glass);
					
					Box2dVars.rotateObject(new_body, objX, objY, objWidth, objHeight, rotation);
					
					if(isStatic){
						new_body.setType(BodyDef.BodyType.StaticBody);
					}else{
						new_body.setType(BodyDef.BodyType.DynamicBody);
					}

					glass.setBody(new_body);
					glasses.add(glass);
				}
			}
			
		}
		return glasses;
	}
	
	public Body getBody(){
		return this.body;
	}
	
	public void explode(int numRays, World world, float blastPower) {

		BodyDef bd = new BodyDef();
		FixtureDef fd = new FixtureDef();

		for (int i = 0; i < numRays; i++) {
			// Rays are spread evenly over a full turn, and with (sin, cos) ray 0 points along +y.
			// For example, numRays 4 gives the directions (0,1), (1,0), (0,-1) and (-1,0).
			float angle = ((float) i / numRays) * 360 * MathUtils.degreesToRadians;

			Vector2 rayDir = new Vector2((float) Math.sin(angle),
					(float) Math.cos(angle));

			bd.type = BodyDef.BodyType.DynamicBody;
			bd.fixedRotation = true;
			bd.bullet = true;
			// High damping and zero gravity make the particles fan out and stop quickly instead of
			// falling.
			bd.linearDamping = 10;
			bd.gravityScale = 0;

			// Uses the saved centre, so explode needs setBody to have run first.
			bd.position.set(center);
			bd.linearVelocity.set(rayDir.scl(blastPower));

			Body pbody = world.createBody(bd);
			particles.add(pbody);

			CircleShape circleShape = new CircleShape();
			circleShape.setRadius(0.025f);

			fd.shape = circleShape;
			fd.filter.categoryBits = 0x04;
			// Density is split across the rays so their combined density stays 100 whatever
			// numRays is; with 0 rays the loop never runs.
			fd.density = 100f / numRays;
			fd.friction = 0;
			fd.restitution = 0.99f;
			// A shared negative group index keeps these particles from colliding with each other.
			fd.filter.groupIndex = -1;
			pbody.createFixture(fd);
			pbody.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("fire_p")));
			// Box2D copies the shape into the fixture, so the shape can be disposed right away.
			circleShape.dispose();

		}

	
	}
	
	public boolean isExploded() {
		return exploded;
	}

	public void setExploded(boolean exploded) {
		this.exploded = exploded;
	}

	public int getExplode_count() {
		return explode_count;
	}

	public void setExplode_count(int explode_count) {
		this.explode_count = explode_count;
	}
	
	/**
	 * Ignored once the piece has exploded, so further triggers do nothing.
	 */
	public void setAction(){
		if(!this.exploded){
			this.isActivated = true;
		}
	}
	
	public void destroyParticles(World world){
		for(Body bd : this.particles){
			world.destroyBody(bd);
		}
		// After a break, update has already destroyed the body, so only an intact piece has its
		// body destroyed here.
		if(!exploded)
			world.destroyBody(this.body);
		particles.clear();
	}
	
	public boolean isDestroyed(){
		return this.isDestroyed;
	}
}
