/*
 * Builds spring platforms from a Tiled map. Each spring_N object becomes a static hinge, a static
 * body holding two side walls, and a platform body tied to the hinge by a stiff distance joint.
 * setAction flags a spring, and its next update call makes the platform dynamic.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Spring {

	public static final String userData = "MovingPlatform";
	Body hinge;
	Joint joint;
	Body platform_body;
	Body walls_body;
	float joint_distance = 5;
	boolean isActivated = false;	
	
	public void update() {
		// setAction only raises the flag and the type change happens here, because Box2D rejects
		// body changes while the world is locked in a step.
		if(isActivated){
			platform_body.setType(BodyDef.BodyType.DynamicBody);
			System.out.println("Ball SET DYNAMIC!");
			isActivated = false;
		}
	}

	public void draw(ShapeRenderer shapeRenderer,SpriteBatch batcher){
	}

	public static List<Spring> generateObjects(World world, TiledMap tiledMap,
			MapBodyManager mapBodyManager) {

		List<Spring> springs = new ArrayList<Spring>();
		
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		int count = 1;

		// Names are tried as spring_1, spring_2 and so on. The loop stops at the first missing
		// number, so any spring after a gap is never built.
		while (objects.get("spring_"+count) != null) {		
			MapObject platform_object = objects.get("spring_"+count);			
			
			float x = (Float) platform_object.getProperties().get("x");
			float y = (Float) platform_object.getProperties().get("y");
			float width = (Float) platform_object.getProperties().get("width");
			float height = (Float) platform_object.getProperties().get("height");
			
			Spring spring = new Spring();
			
			BodyDef bdef = new BodyDef();
			bdef.type = BodyDef.BodyType.StaticBody;			
			// For x 200, width 64, y 300 and height 32, the hinge sits at (2.32, 2.68) m.
			bdef.position.x = ((width/2 + x)/100f);
			bdef.position.y = ((y-height)/100f);
			
			Body body = world.createBody(bdef);
			FixtureDef fdef = new FixtureDef();			
			PolygonShape cshape = new PolygonShape();
			cshape.setAsBox(0.1f, 0.1f);
			fdef.shape = cshape;			
			body.createFixture(fdef);		
			
			Body body_walls = world.createBody(bdef);
			fdef.restitution = 0.0f;

			// Walls are 0.08 m wide and 0.5 m tall, stand on the hinge's height and sit just
			// outside the platform: width 64 puts them at plus or minus 0.36 m.
			cshape.setAsBox(0.04f, 0.25f,new Vector2(-width/2/100f-0.04f,0.25f),0);
			fdef.shape =cshape;	
			body_walls.createFixture(fdef);
			
			cshape.setAsBox(0.04f, 0.25f,new Vector2(width/2/100f+0.04f,0.25f),0);
			fdef.shape =cshape;	
			body_walls.createFixture(fdef);
			
			cshape.dispose();
			spring.setHinge(body);
			spring.walls_body = body_walls;
			spring.setPlatformBody(mapBodyManager.createPhysicsForObject(platform_object, false));
			spring.createSpringJoint(world,0.4f);
				
			springs.add(spring);
									
			++count;
		}

		return springs;
	}
	
	private void createSpringJoint(World world,float joint_distance){		
		DistanceJointDef jd = new DistanceJointDef();
		jd.bodyA= hinge;
		jd.bodyB= platform_body;
		jd.length = joint_distance;
		this.joint_distance = joint_distance;
		jd.dampingRatio = 0.5f;
		// At 40 Hz the joint is nearly rigid, holding the platform about 0.4 m from the hinge.
		jd.frequencyHz = 40f;		
		joint = world.createJoint(jd);					
	}
	

	public Body getHinge() {
		return hinge;
	}

	public void setHinge(Body hinge) {
		this.hinge = hinge;
	}
	
	public Body getPlatformBody() {
		return platform_body;
	}

	public void setPlatformBody(Body body) {
		this.platform_body = body;		
		// The body's user data is a sprite for drawing, while the first fixture carries this
		// Spring so contact code can reach it. Fixed rotation keeps the platform level.
		platform_body.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("box")));
		platform_body.getFixtureList().get(0).setUserData(this);
		platform_body.setFixedRotation(true);		
	}
	
	public void setAction(){
		isActivated = true;
	}

	public void destroyPhysics(World world) {
		// Box2D removes the joint with the hinge.
		world.destroyBody(hinge);
		world.destroyBody(walls_body);
	}

}
