/*
 * Breakable box loaded from a Tiled map; generateObjects makes one for each object typed
 * stones_box and stores the box as its body's user data. After setAction, the next update destroys
 * the body, plays the breaking sound and sets exploded. draw then starts the glass particle effect
 * once at the saved center. explode scatters particle bodies from that center, and update later
 * removes them and marks the box destroyed.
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

public class StonesBox extends Box2DSprite{

	public static final String userData = "StonesBox";
	
	Body body;
	private Vector2 center;
	boolean exploded;
	boolean isActivated = false;


	boolean isDestroyed = false;
	private List<Body> particles = new ArrayList<Body>();
	private int explode_count = 0;
	private float time = 0;
	public int stones = 1;
	private boolean setParticlesAndScore = false;

	public StonesBox()
	{
		super(new Sprite(AssetLoader.menu_atlas.findRegion("stones_box")));
		explode_count = 0;
	}

	public void draw(Batch batch){
		// Draws no sprite. It starts the effect once, converting the center from meters to pixels.
		if(exploded && !setParticlesAndScore){
		
			ParticlesManager.glass_particlesManager.setParticleEffect(center.x*100f, center.y*100f);
			setParticlesAndScore = true;			
		}
	}

	
	public void setBody(Body body)
	{
		this.body = body;
		center = body.getWorldCenter();
	}

	public void update(World world, float delta)
	{		
		if(isActivated){
			// The center is copied before the body is destroyed below, since a destroyed body cannot
			// be queried and its vector is reused.
			center = body.getWorldCenter().cpy();
			Sprite sprite = new Sprite(AssetLoader.menu_atlas.findRegion("stones_box"));
			sprite.setRotation(getRotation());
			set(sprite);
			Constants.playSound(AssetLoader.glass_break_sound);
			world.destroyBody(body);
			exploded = true;
			time = 0;
			isActivated = false;			
		}
		
		// The activating call leaves explode_count at 1, so the eleventh update sees 10 and
		// removes the particles. Later calls repeat this with an empty list and leave the
		// destroyed body alone.
		if(explode_count>9){
			destroyParticles(world);
			isDestroyed = true;
		}
		if(exploded){
			time += delta;
			explode_count++;
		}		
	}


	public static List<StonesBox> generateObjects(TiledMap tiledMap, MapBodyManager	mapBodyManager)
	{
		List<StonesBox> boxes = new ArrayList<StonesBox>();
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		
		Iterator<MapObject> objectIt = objects.iterator();
		while(objectIt.hasNext())
		{
			MapObject obj = objectIt.next();
			
			String type = (String) obj.getProperties().get("type");
			
			if(type != null && type.equals("stones_box")){
						
				StonesBox box = new StonesBox();
				Body new_body = mapBodyManager.createPhysicsForObject(obj,true);
				
				float x = (Float) obj.getProperties().get("x");
				float y = (Float) obj.getProperties().get("y");
				float width = (Float) obj.getProperties().get("width");
				float height = (Float) obj.getProperties().get("height");
				float rotation = obj.getProperties().get("rotation", 0f, Float.class);
				// A missing isStatic means static; any value other than true (ignoring case) makes
				// the body dynamic.
				Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic", "true", String.class));
				// One is added to the stones value: 3 gives 4, and a missing value gives 2.
				int stones = Integer.parseInt(obj.getProperties().get("stones", "1", String.class))+1;
	
				new_body.setUserData(box);
				Box2dVars.rotateObject(new_body, x, y, width, height, rotation);
				if(isStatic){
					new_body.setType(BodyDef.BodyType.StaticBody);
				}else{
					new_body.setType(BodyDef.BodyType.DynamicBody);
				}
				box.stones = stones;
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

	public void explode(int numRays,World world,float blastPower)
	{
		BodyDef bd = new BodyDef();
		FixtureDef fd = new FixtureDef();

		for( int i = 0; i < numRays; i++ )
		{
			// degrees to radians
			float angle = ((float)i / numRays) * 360 * MathUtils.degreesToRadians;
			// Rays are spaced evenly and start straight up, because x uses sine. With 4 rays they
			// point up, right, down and left.
			Vector2 rayDir = new Vector2( (float) Math.sin(angle), (float) Math.cos(angle) );

			bd.type = BodyDef.BodyType.DynamicBody;
			bd.fixedRotation = true; // rotation not necessary
			bd.bullet = true;
			// With no gravity, heavy damping lets particles fly straight and stop fast. Bullet
			// mode gives them continuous collision at speed.
			bd.linearDamping = 10;
			bd.gravityScale = 0;
			bd.position.set(center);
			bd.linearVelocity.set(rayDir.scl(blastPower));

			Body pbody = world.createBody( bd );
			particles.add(pbody);

			CircleShape circleShape = new CircleShape();
			circleShape.setRadius(0.025f);
			fd.shape = circleShape;
			fd.filter.categoryBits = 4;
			// Density is divided by the ray count, so total particle mass stays the same for any
			// numRays.
			fd.density = 100 / (float)numRays;
			fd.friction = 0;
			fd.restitution = 0.99f;
			// The shared negative group keeps particles from hitting each other. Category 4 is one
			// of the bits in the player's mask.
			fd.filter.groupIndex = -1;
			
			pbody.createFixture(fd);
			pbody.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("fire_p")));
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
	
	public void setAction(){
		if(!exploded){
			isActivated = true;
		}
	}
	
	public void destroyParticles(World world){
		for(Body bd:particles){
			world.destroyBody(bd);
		}
		// An exploded box's body was already destroyed in update, so only a body that never
		// exploded is destroyed here.
		if(!exploded)
			world.destroyBody(body);
		particles.clear();
	}

	public boolean isDestroyed() {
		return isDestroyed;
	}
}
