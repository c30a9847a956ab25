/*
 * Boxing gloves: each map object named boxing_1, boxing_2 and so on gets a trigger body, a dynamic
 * punch ball and a static wall at its right edge. setAction raises a flag; the next update
 * replaces the punch body with a fresh one launched leftward, plays a release sound and then steps
 * a seven-frame glove animation, holding the last frame when it ends. The trigger body's user data
 * is the Boxing itself, while the punch body is tagged with the userData string; destroyPhysics
 * removes the punch and the wall.
 */
package com.zalvevik.GameObjects;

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
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

public class Boxing extends Sprite{

	public static final String userData = "Boxing";
	public static final String inactiveUserData = "InactiveBoxing";
	private Body punch_body;
	private Body trigger_body;
	private Body wall_body;
	
	float time = 0;
	boolean isActivated = false;
	/**
	 * Ensures the punch is relaunched and the sound played only on the first activated update.
	 */
	boolean isShot = false;
	/**
	 * Cleared when the animation ends, after which update does nothing.
	 */
	boolean needUpdate = true;
	/**
	 * The map object's rectangle in pixels; setPunchBody builds the punch from it.
	 */
	float x, y, width, height;
	
	TextureRegion[] boxing_regions = new TextureRegion[7];
	TextureRegion current_texture;
	private Animation<TextureRegion> animation;
		
	public Boxing()
	{
		for(int i=0;i<7;i++)
		{
			// Frames are looked up by the names "1" to "7".
			boxing_regions[i] = AssetLoader.boxing_anim_atlas.findRegion("" + (i+1));
		}	
		
		// At 1/30 s per frame, the seven frames finish after 7/30 ≈ 0.23 s.
		animation = new Animation(1/30f,boxing_regions);
		current_texture = boxing_regions[0];
	}
	
	public void update(World world, float delta)
	{
		if(isActivated && needUpdate)
		{   
			if(!isShot)
			{
				// This destroys the punch made at load time and launches a new one.
				setPunchBody(world);
				Constants.playSound(AssetLoader.boxing_release_sound);
				isShot = true;
			}
			
			time += delta;
			System.out.println("Ball SET DYNAMIC!");
			if(!animation.isAnimationFinished(time))
				current_texture = animation.getKeyFrame(time, false);
			else
			{
				// The last frame is held once the animation is over.
				current_texture = boxing_regions[6];
				needUpdate = false;
			}
	    }
	}
	
	@Override
	public void draw(Batch batch)
	{
		if(current_texture != null)
			batch.draw(current_texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}
	
	public static List<Boxing> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager)
	{
		List<Boxing> boxings = new ArrayList<Boxing>();
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		
		int count = 1;
    	// Lookup stops at the first missing number, so boxing objects must be numbered without
    	// gaps starting at 1.
    	while(objects.get("boxing_" + count) != null)
    	{
    		MapObject  boxing_object = objects.get("boxing_" + count);
		   				 
    		float x1 = (Float) boxing_object.getProperties().get("x");
			float y1 = (Float) boxing_object.getProperties().get("y");
			float width1 = (Float) boxing_object.getProperties().get("width");
			float height1 = (Float) boxing_object.getProperties().get("height");
				         
    		Boxing boxing = new Boxing();
    		
    		Body trigger = mapBodyManager.createPhysicsForObject(boxing_object, false);
		    boxing.setTriggerBody(trigger);
		    // The drawn area reaches 10 px below and 10 px above the map object.
		    boxing.setBounds(x1, y1-10, width1, height1+20);
 		    // setParams must come before setPunchBody, which positions and sizes the punch from
 		    // these values.
 		    boxing.setParams(x1,y1,width1,height1);
 		    boxing.setPunchBody(world);
		    
 		    BodyDef bd = new BodyDef();
 		   
 		    bd.type = BodyDef.BodyType.StaticBody;
		     
 		    // The wall is 16 px wide with its center 8 px inside the right edge, so it sits flush
 		    // with that edge; x 200 and width 100 give a center of 2.92 m spanning 2.84 to 3.00 m.
 		    bd.position.x = (x1 + width1 - 8) / 100f;
 		    bd.position.y = (y1) /  100f + (height1/2 )/100f;
 		     
 		    Body body = world.createBody(bd);
 		    FixtureDef fdef = new FixtureDef();
 			    PolygonShape rshape = new PolygonShape();
 				// Half-extents are 8 px across and half the object's height, so the wall covers
 				// the object's full height.
 				rshape.setAsBox(0.08f, (height1/2) / 100f);
 				fdef.shape = rshape;
 				fdef.filter.categoryBits = 4;
 				body.createFixture(fdef);
 			 rshape.dispose();  
 			 
 			boxing.setWallBody(body);
 		 
 		    boxings.add(boxing);
			count++;
    	 }	
    	return boxings;
	}
	
	
	public void setWallBody(Body body) {
		wall_body = body; 
	}

	public void setParams(float x1, float y1, float width1, float height1) {
		x = x1; y = y1; width = width1; height = height1;
	}
	
	public Body getPunchBody() 
	{
		return punch_body;
	}
	

	public void setPunchBody(World world) 
	{
		// The punch fired by update replaces the one built with the map object.
		if(punch_body != null)
			world.destroyBody(punch_body);
		BodyDef bd = new BodyDef();
	    bd.type = BodyDef.BodyType.DynamicBody;
	     
	    // The punch starts at the center of the map object.
	    bd.position.x = (x + width/2) / 100f;
	    bd.position.y = (y) / 100f  + (height/2 )/100f;
	     
	    bd.bullet = true; // prevent tunneling at high speed
		bd.linearDamping = 5; // drag due to moving through air
		bd.gravityScale = 0; // ignore gravity
		 
		// -90 degrees: the punch moves to the left
		float angle = -MathUtils.PI / 2;
		       
		Vector2 rayDir = new Vector2( (float)Math.sin(angle), (float)Math.cos(angle) );
		bd.linearVelocity.set(rayDir.scl(1));
		        
		Body body = world.createBody(bd);
		 
		FixtureDef fdef = new FixtureDef();
		    
		CircleShape rshape = new CircleShape();
		// The radius is width/4.5 in pixels, so a 90-pixel object gives 20 px, or 0.2 m.
		rshape.setRadius((width/4.5f) / 100f);

		fdef.shape = rshape;
		// A very high density makes the punch heavy enough to shove what it hits, and restitution
		// 1 keeps its bounces lossless.
		fdef.density = 40000f;
		fdef.restitution = 1f;
		fdef.friction = 1f;
		fdef.filter.categoryBits = 4;
		         
		body.createFixture(fdef);
		rshape.dispose(); 
	    punch_body = body;
	    // The punch is tagged with the userData string, unlike the trigger, whose user data is
	    // this Boxing.
	    body.setUserData(userData);
	}

	public Body getTriggerBody() 
	{
		return trigger_body;
	}
	
	public void setTriggerBody(Body trigger) 
	{
		this.trigger_body = trigger;
		// Contacts on the trigger can reach this Boxing through the body's user data.
		trigger_body.setUserData(this);
	}

	public void setAction() 
	{
		isActivated = true; 
	}

	public void destroyPhysics(World world) 
	{
		// Only the punch and wall bodies are destroyed here; the trigger body is left in the
		// world.
		world.destroyBody(punch_body);
		world.destroyBody(wall_body);
	}
}
