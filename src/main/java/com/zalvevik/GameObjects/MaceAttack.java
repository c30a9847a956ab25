/*
 * Builds mace traps from numbered map objects, each a ball held at a fixed distance from a hinge
 * by a distance joint, plus a trigger body. The ball starts as a static body, so it hangs in place
 * until setAction sets a flag. The next update then makes the ball dynamic and spins it once. The
 * trigger body's user data is the MaceAttack itself, so code that finds the trigger body can reach
 * setAction. draw renders the chain between the two joint anchors as a three-line-thick stroke.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class MaceAttack {
    Body hinge;
    Body ball;
	Body trigger;
    Joint joint;

	/**
	 * Overwritten with the measured hinge-to-ball distance when the joint is created.
	 */
	float joint_distance = 5;
    boolean isActivated = false;

    public static final String userData = "MaceAttack";

	public MaceAttack() {
	}

	public void update () {
        if(isActivated) {
            ball.setType(BodyDef.BodyType.DynamicBody);
			// A single torque of 2000, applied on the frame the ball becomes dynamic, starts the
			// swing. The flag is then cleared so the torque is not repeated.
			ball.applyTorque(2000, true);
			System.out.println("Ball SET DYNAMIC!");
			isActivated = false;
        }
	}

    public void draw(ShapeRenderer shapeRenderer){
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0, 0, 0, 255);
		shapeRenderer.line((joint.getAnchorA().x * 100),(joint.getAnchorA().y * 100),(joint.getAnchorB().x * 100),(joint.getAnchorB().y * 100));
		shapeRenderer.line((joint.getAnchorA().x * 100)-1,(joint.getAnchorA().y * 100)-1,(joint.getAnchorB().x * 100)-1,(joint.getAnchorB().y * 100)-1);
		shapeRenderer.line((joint.getAnchorA().x * 100)+1,(joint.getAnchorA().y * 100)+1,(joint.getAnchorB().x * 100)+1,(joint.getAnchorB().y * 100)+1);
        shapeRenderer.end();
    }
	public static List<MaceAttack> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager){
        List<MaceAttack> mace_balls = new ArrayList<MaceAttack>();
        MapLayer layer = tiledMap.getLayers().get("objects");
        MapObjects objects = layer.getObjects();
        int count = 1;
        // Walks mace_ball_1, mace_ball_2 and so on, and stops at the first missing index. Each
        // ball needs a mace_hinge_N and a mace_trigger_N with the same number.
        while(objects.get("mace_ball_"+count) != null){
            MapObject ball_object = objects.get("mace_ball_"+count);
            MapObject hinge_object = objects.get("mace_hinge_"+count);
			MapObject trigger_object = objects.get("mace_trigger_"+count);
			float x1 = (float)ball_object.getProperties().get("x");
            float y1 = (float)ball_object.getProperties().get("y");
			float x2 = (float)hinge_object.getProperties().get("x");
            float y2 = (float)hinge_object.getProperties().get("y");
			float width1 = (float)ball_object.getProperties().get("width");
            float height1 = (float)ball_object.getProperties().get("height");
            float width2 = (float)hinge_object.getProperties().get("width");
            float height2 = (float)hinge_object.getProperties().get("height");
			// Restitution is read as a string with "0" as the default and parsed to a float.
			float restitution = Float.parseFloat(ball_object.getProperties().get("restitution", "0", String.class));

			MaceAttack mace = new MaceAttack();
			BodyDef bdef = new BodyDef();
			bdef.type = BodyDef.BodyType.StaticBody;
			// Tiled gives the top-left corner in pixels, so the centre is the corner plus half the
			// size, divided by 100. Example: x 100 and width 40 give 1.2, with a radius of 0.2.
			bdef.position.x = (x1+(width1/2))/100;
			bdef.position.y = (y1+(height1/2))/100;
			Body body = world.createBody(bdef);
			FixtureDef fdef = new FixtureDef();
			CircleShape cshape = new CircleShape();
			cshape.setRadius(width1/2/100);
			fdef.shape = cshape;
			fdef.density = 4000;
			fdef.restitution = restitution;
			fdef.friction = 1;
			fdef.filter.categoryBits = 4;
			body.createFixture(fdef);
			// The fixture keeps its own copy of the shape, so the shape can be freed once the
			// fixture exists.
			cshape.dispose();
			mace.setBall(body);
			mace.setHinge(mapBodyManager.createPhysicsForObject(objects.get("mace_hinge_"+count), false));
			mace.setTrigger(mapBodyManager.createPhysicsForObject(trigger_object, false));
			// Both corners are turned into centres the same way so that the joint length is
			// measured between the two centres.
			x1 = (x1+(width1/2))/100;
			y1 = (y1+(height1/2))/100;
			x2 = (x2+(width2/2))/100;
			y2 = (y2+(height2/2))/100;
			// Straight-line distance between the centres. Example: ball (1.2, 3.0) and hinge (1.2,
			// 5.0) give 2.0.
			float joint_distance = (float)Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
			mace.createMaceAttack(world, joint_distance);

			mace_balls.add(mace);
            count++;
        }
        return mace_balls;
	}
	
	/**
	 * Both anchors stay at each body's origin, which for the ball is its centre. Hinge and ball
	 * must be set before this runs.
	 */
	private void createMaceAttack(World world, float joint_distance){
		DistanceJointDef jd = new DistanceJointDef();
		jd.bodyA = hinge;
		jd.bodyB = ball;
		jd.length = joint_distance;
		this.joint_distance = joint_distance;
		joint = world.createJoint(jd);
	}
	
		
	public Body getHinge() {
		return hinge;
	}
	public void setHinge(Body hinge) {
		this.hinge = hinge;
	}
	public Body getBall() {
		return ball;
	}
	public void setBall(Body ball) {
		this.ball = ball;
		// Gives the ball its sprite and tags its fixture with the userData text.
		ball.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("mace_ball")));
        ball.getFixtureList().get(0).setUserData("MaceAttack");
	}

	public Body getTrigger() {
		return trigger;
	}

	public void setTrigger(Body trigger) {
		this.trigger = trigger;
		trigger.setUserData(this);
	}

	public void setAction(){
		isActivated = true;
	}

    public void destroyPhysics(World world){
		// Removing the ball also removes the distance joint attached to it. The hinge and trigger
		// bodies are left in the world.
		world.destroyBody(ball);
    }
}
