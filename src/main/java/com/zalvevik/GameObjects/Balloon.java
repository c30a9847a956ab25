/*
 * Balloons placed on the map rise as Box2D circle bodies until setAction is called, after which
 * the next update removes the body, sprays five small particle bodies outward from its last center
 * and plays a pop sound. generateObjects builds one balloon per map object typed "balloon", and
 * each constructor also registers the balloon with the world's objects manager. Per frame, update
 * advances the pop animation clock and, once the animation reports finished, destroys the
 * particles and sets isDestroyed, while draw renders only that tinted animation and only after the
 * pop.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Balloon extends Box2DSprite{

	public static final String userData = "Balloon";
	private Body body;
	
	/**
	 * Set by setAction and consumed by the next update, so the pop runs inside update where the
	 * World is at hand.
	 */
	boolean isActivated = false;
	public boolean exploded;
	public boolean isDestroyed = false;
	private boolean isFree = false;
	
	private Color color;
	private Vector2 center;
	/**
	 * Bodies spawned by explode; they belong to this balloon and are removed together by
	 * destroyParticles.
	 */
	private List<Body> particles;
	private int explode_count;
	/**
	 * Seconds since the pop; it picks the animation key frame and decides when cleanup runs.
	 */
	private float time;
	private Animation<TextureRegion> animation;
		
	public Balloon(GameWorld myWorld, Vector2 pos)
	{
		super(new Sprite(AssetLoader.menu_atlas.findRegion("balloon")));
	    // The color is picked once per balloon and tints both the sprite and the pop animation.
	    color = Constants.getColor();
		particles = new ArrayList<Body>();
		explode_count = 0;
		time = 0;
		// Registration happens here, so every balloon built is also known to the objects manager,
		// not just to the list generateObjects returns.
		myWorld.getObjectsManager().addBalloon(this);
		// 0.05 s per frame, played without looping, so n regions last n × 0.05 s.
		animation = new Animation(0.05f,AssetLoader.balloon_regions);
		createPhysics(myWorld.getWorld(), pos);
	}

	public void draw(Batch batch)
	{
		if(exploded){
				batch.setColor(color);
				// Meters are scaled by 100 to pixels, matching the /100 applied to map coordinates
				// when the body is placed.
				batch.draw(animation.getKeyFrame(time, false), center.x*100 - 32, center.y*100 -32, getWidth()/4, getHeight()/4, getWidth()/2.5f, getHeight()/2.5f, getScaleX(), getScaleY(), getRotation());
				// The tint is reset so that later draws on the same batch are not colored.
				batch.setColor(Color.WHITE);
		}
	}

	public void setBody(Body body)
	{
		this.body = body;
		// center is kept so explode can start particles from the balloon's position after its body
		// is gone.
		center = body.getWorldCenter();
		body.setType(BodyDef.BodyType.DynamicBody);
		body.setUserData(this);
		setColor(color);
	}

	public void update(World world, float delta)
	{
		// A steady 2 m/s upward velocity is forced every update; once destroyPhysics has nulled
		// the body this is skipped.
		if(body != null)
			body.setLinearVelocity(0,2f);
		if(isActivated)
		{   
			// The center must be read before destroyPhysics, which destroys the body and nulls it.
			center = body.getWorldCenter();
			
			destroyPhysics(world);
			// With 5 rays and power 5, particles leave at 0°, 72°, 144°, 216° and 288° from
			// straight up at 5 m/s.
			explode(5, world, 5f);
			Constants.playSound(AssetLoader.balloon_hit_sound);
			exploded = true;
			// The clock restarts so the pop animation plays from its first frame.
			time = 0;
			isActivated = false;
		}
			if(animation.isAnimationFinished(time))
		{
			destroyParticles(world);
			isDestroyed = true;
		}
		
		if(exploded)
		{   
			time += delta;
			explode_count++;
		}
	}

	public Body getBody() 
	{
		return body;
	}
	
	public void createPhysics(World world, Vector2 pos)
	{
	
		BodyDef bd = new BodyDef();
		bd.position.set(pos);
		CircleShape circleShape;
		FixtureDef fd = new FixtureDef();
		body = world.createBody(bd);
		circleShape = new CircleShape();
		circleShape.setRadius(0.2f);
		fd.shape = circleShape;
		// Category 8 with mask 30 (bits 2, 4, 8 and 16) means the balloon collides only with
		// fixtures in those categories, including category-4 particles and other balloons.
		fd.filter.categoryBits = 8;
		fd.filter.maskBits = 30;
		fd.density = 1f;
		fd.friction = 0.1f;
		body.createFixture(fd);
		circleShape.dispose();
		setBody(body);
	}
	
	public void explode(int numRays, World world, float blastPower) 
	{
		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.DynamicBody;
		bd.gravityScale = -1;
		
		FixtureDef fd = new FixtureDef();
	
		for (int i = 0; i < numRays; i++) 
		{
			// Directions are (sin, cos), so ray 0 points straight up and each next ray turns
			// toward +x by 360/numRays degrees; with 5 rays, ray 1 at 72° has direction about
			// (0.95, 0.31).
			float angle = (i / (float)numRays) * 360 * MathUtils.degreesToRadians;
			Vector2 rayDir = new Vector2( (float)Math.sin(angle), (float)Math.cos(angle) );

			bd.type = BodyDef.BodyType.DynamicBody;
			bd.fixedRotation = true; // rotation not necessary
			bd.bullet = true; // prevent tunneling at high speed
			bd.linearDamping = 10; // drag due to moving through air
			bd.gravityScale = 0; // ignore gravity
			bd.position.set(center); // start at blast center
			// scl makes the launch speed equal to blastPower.
			bd.linearVelocity.set(rayDir.scl(blastPower));
			Body pbody = world.createBody(bd);
			// Each particle is recorded so destroyParticles can find it later.
			particles.add(pbody);
			CircleShape circleShape = new CircleShape();
			circleShape.setRadius( .05f );

			fd.shape = circleShape;
			fd.filter.categoryBits = 4;
			// fixture density is proportional to body's mass.
			fd.density = 70f / numRays;
			fd.friction = 0;
			fd.restitution = 0.99f; 
			// The shared negative group -1 stops particles from colliding with one another; the
			// density of 70/numRays set above keeps the total fixed, at 14 per particle for 5
			// rays.
			fd.filter.groupIndex = -1;

			pbody.createFixture(fd);
			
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
		// After the pop, further calls leave the flag unset, so a balloon explodes only once.
		if(!exploded)
			isActivated = true;
	}
	
	public void destroyParticles(World world)
	{
		// The list is cleared afterwards, so a repeated call has nothing left to destroy; the
		// balloon's own body is destroyed here only if it never popped, because update already
		// removed it at the pop.
		for (Body bd : particles) {world.destroyBody(bd);}
		if(body != null && !exploded)
		{
			world.destroyBody(body); body = null;
		}
		particles.clear();
	}
	
	public boolean isDestroyed() {
		return isDestroyed;
	}

	public boolean isFree() {
		return isFree;
	}

	public static List<Balloon> generateObjects(GameWorld gameWorld, TiledMap tiledMap)
	{
		List<Balloon> balloons = new ArrayList<Balloon>();
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		Iterator<MapObject> objectIt = objects.iterator();
		while(objectIt.hasNext())
		{   
			MapObject obj = objectIt.next();
			String type = (String) obj.getProperties().get("type");

			// Objects without a type property are skipped before any other property is read.
			if(type == null) continue;
			// Position and size are read for every typed object, not only balloons, and a missing
			// key makes the Float unboxing throw.
			float x1 = (Float) obj.getProperties().get("x");
			float y1 = (Float) obj.getProperties().get("y");
			float width1 = (Float) obj.getProperties().get("width");
			float height1 = (Float) obj.getProperties().get("height");
		

			if(type.equals("balloon")){
				 // The body starts at the object's center in meters; an object at x 300, y 400
				 // sized 40×40 gives (3.2, 4.2).
				 Balloon balloon = new Balloon(gameWorld, new Vector2((x1+width1/2)/100.0f,(y1+height1/2)/100f));
				 System.out.println("x:" + x1 + "y:" + y1);
				 balloons.add(balloon);
			}
		}			
		return balloons; 
	 }

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public void destroyPhysics(World world) {
        if(body != null)
        world.destroyBody(body);
        // body is nulled in either case, so a second call does nothing and update stops setting
        // its velocity.
        body = null;
	}	
}
