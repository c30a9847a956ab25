/*
 * Breakable glass boxes are built from map objects typed "balloon_box", each carrying a count of
 * balloons that setAction adds to the input stage's balloonCount. Activation is deferred:
 * setAction only raises a flag, and the next update saves the body's center, destroys the body,
 * plays a glass-break sound and marks the box exploded. draw then starts the glass particle effect
 * once at the saved center, and a fixed number of updates later update destroys any particle
 * bodies and sets isDestroyed. The constructor registers the box nowhere; the caller keeps the
 * list generateObjects returns.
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
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.ParticlesManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class BalloonBox  extends Box2DSprite{

	public static final String userData = "BalloonBox";

	Body body;
	boolean isActivated = false; 
	boolean exploded;
	boolean isDestroyed = false;
	/**
	 * Kept so setAction can reach the input stage.
	 */
	GameWorld gameWorld;
	
	private Vector2 center ;
	private List<Body> particles;
	private int explode_count;
	private float time;
	/**
	 * One-shot guard so the glass particle effect starts only once after the break.
	 */
	private boolean setParticlesAndScore;
	public int balloons;
		
	public BalloonBox(GameWorld world)
	{
		super(new Sprite(AssetLoader.menu_atlas.findRegion("balloon_box")));
		setParticlesAndScore = false;
		// One balloon by default; generateObjects overwrites it from the map property.
		balloons = 1;
		particles = new ArrayList<Body>();
		explode_count = 0;
		time = 0;
		gameWorld = world;
	}
	
	public void draw(Batch batch)
	{
		// Nothing is drawn here; after the break it only starts the particle effect at the saved
		// center, scaled from meters to pixels by 100.
		if(exploded)
			if( !setParticlesAndScore ){
				// the body is already destroyed here, so use the center saved before destruction
				ParticlesManager.glass_particlesManager.setParticleEffect(center.x*100, center.y*100);
				setParticlesAndScore = true;
			}
	}

	public void setBody(Body body)
	{
		this.body = body;
		// The center is saved so the break position survives destroying the body.
		center = body.getWorldCenter();
	}

	public void update(World world, float delta)
	{
		if(isActivated)
		{   
			// The center is refreshed before destroyBody, because the body cannot be queried
			// afterwards.
			center = body.getWorldCenter();
			Sprite sprite = new Sprite(AssetLoader.menu_atlas.findRegion("balloon_box"));
			// A fresh sprite of the same region replaces the current one and carries over its
			// rotation.
			sprite.setRotation(getRotation());
	    	set(sprite);
	    	Constants.playSound(AssetLoader.glass_break_sound);
			world.destroyBody(body);
			exploded = true;
			time = 0;
			isActivated = false;
		}
		// The count is checked before it is incremented: the activation update leaves it at 1 and
		// the tenth at 10, so cleanup runs from the eleventh update on, and later runs find a
		// cleared list and the exploded flag set.
		if(explode_count > 9)
		{
			destroyParticles(world);
			isDestroyed = true;
		}
		if( exploded )
		{   
			time += delta;
			explode_count++;
		}
	}

	public static List<BalloonBox> generateObjects(GameWorld gameWorld, TiledMap tiledMap, MapBodyManager mapBodyManager)
	{
		List<BalloonBox> boxes = new ArrayList<BalloonBox>();
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		Iterator<MapObject> objectIt = objects.iterator();
		while(objectIt.hasNext())
		{
			MapObject obj = objectIt.next();
			String type = (String) obj.getProperties().get("type");

			if(type == null) continue;
			if(type.equals("balloon_box"))
			    {
			      BalloonBox box = new BalloonBox(gameWorld);	
			      // The body comes from the map body manager for this object's shape.
			      Body new_body = mapBodyManager.createPhysicsForObject(obj, true);
			   	  
				  float x1 = (Float) obj.getProperties().get("x");
						 float y1 = (Float) obj.getProperties().get("y");
						 float width1 = (Float) obj.getProperties().get("width");
						 float height1 = (Float) obj.getProperties().get("height");
						 // Rotation defaults to 0 when the object has none.
						 float rotation = obj.getProperties().get("rotation", 0f, Float.class);
						 
				         // Only "true" in any letter case gives a static body; the default is
				         // "true", and any other text makes the box dynamic.
				         Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic", 
				        		 									  "true", String.class));
				         
				         // The count is stored as text and parsed, so a non-integer value throws
				         // NumberFormatException.
				         int balloons = Integer.parseInt(obj.getProperties().get("balloons", 
					        		 									  "1", String.class));
				         
						 // The box itself is the user data, so contact handling can reach it from
						 // the body.
						 new_body.setUserData(box);	
 						 
						 Box2dVars.rotateObject(new_body, x1, y1, width1, height1, rotation);
						 
						 if(isStatic)
						 {
							 new_body.setType(BodyDef.BodyType.StaticBody);
						 }
						 else
						 {
							 new_body.setType(BodyDef.BodyType.DynamicBody);
						 }
						 
						 box.balloons = balloons;
						 // setBody runs last, so center is read from the fully configured body.
						 box.setBody(new_body);
						 boxes.add(box);
				}
		}
		return boxes;
	}

	public Body getBody() 
	{
		return body;
	}
	
	public void explode(int numRays, World world, float blastPower) 
	{
		BodyDef bd = new BodyDef();
		FixtureDef fd = new FixtureDef();
			
		for (int i = 0; i < numRays; i++) 
		{
			// Rays spread the same way as in Balloon.explode: ray 0 points straight up and they
			// are spaced 360/numRays degrees apart.
			float angle = (i / (float)numRays) * 360 * MathUtils.degreesToRadians;
			Vector2 rayDir = new Vector2( (float)Math.sin(angle), (float)Math.cos(angle) );

			bd.type = BodyDef.BodyType.DynamicBody;
			bd.fixedRotation = true; // rotation not necessary
			bd.bullet = true; // prevent tunneling at high speed
			bd.linearDamping = 10; // drag due to moving through air
			bd.gravityScale = 0; // ignore gravity
			bd.position.set(center); // start at blast center
			bd.linearVelocity.set(rayDir.scl(blastPower));
			Body pbody = world.createBody(bd);
			particles.add(pbody);
			CircleShape circleShape = new CircleShape();
			circleShape.setRadius( 0.025f );

			fd.shape = circleShape;
			fd.filter.categoryBits = 4;
			// fixture density is proportional to body's mass.
			fd.density = 100f / numRays;
			fd.friction = 0;
			fd.restitution = 0.99f; 
			// The shared group -1 keeps the particles from hitting each other; density 100/numRays
			// splits a fixed total, for example 10 each for 10 rays.
			fd.filter.groupIndex = -1;

			pbody.createFixture(fd);
			// Each particle carries a "fire_p" Box2DSprite as user data so it can be drawn as a
			// sprite.
			pbody.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("fire_p")));
		    circleShape.dispose(); // done with this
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

	public void setAction() {
		if(!exploded)
			isActivated = true;
		// The balloon count is credited on every call, outside the exploded check.
		gameWorld.getInputStage().balloonCount += balloons;
	}
	
	public void destroyParticles(World world)
	{
		for (Body bd : particles) {world.destroyBody(bd);}
		// The box body is destroyed here only if the box never broke, because update destroyed it
		// at the break.
		if(!exploded) world.destroyBody(body);
		particles.clear();
	}
	
	public boolean isDestroyed() {
		return isDestroyed;
	}	
}
