/*
 * Builds hinged walls from numbered Tiled map objects, each a rod body pinned to a hinge body by a
 * revolute joint so the rod can swing about the hinge's centre. generateObjects creates both
 * bodies, gives the rod its sprite and fixture tag, optionally changes the hinge density, then
 * joins the two bodies. update switches the rod to a dynamic body the first time it runs because
 * isActivated starts true, and again after each setAction call. draw renders the hinge as a small
 * filled circle.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class HingedWall {
    Body hinge;
    Body rod;
    Joint joint;

	float joint_distance = 0;
    /**
     * Starts true, so the first update releases the rod without any setAction call.
     */
    boolean isActivated = true;

    public static final String userData = "HingedWall";

	public HingedWall() {
	}

	/**
	 * Runs the body-type change once per activation and then clears the flag, so later frames do
	 * nothing until setAction is called again.
	 */
	public void update () {
        if(isActivated) {
            rod.setType(BodyDef.BodyType.DynamicBody);
			isActivated = false;
        }
	}

    public void draw(ShapeRenderer shapeRenderer){
        // Opens and closes its own shape batch, so it must not be called while the same renderer
        // is already between begin and end.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0, 0, 0, 255);
        // World metres are scaled by 100 to pixels, so a hinge centred at (1.5, 2.0) is drawn at
        // (150, 200) with radius 3.5.
        shapeRenderer.circle(hinge.getWorldCenter().x * 100, hinge.getWorldCenter().y * 100, 3.5f);
        shapeRenderer.end();
    }
	public static List<HingedWall> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager){
        List<HingedWall> hinged_walls = new ArrayList<HingedWall>();
        MapLayer layer = tiledMap.getLayers().get("objects");
        MapObjects objects = layer.getObjects();
        // Indices run from 1 and stop at the first missing hinged_wall_N, so with walls 1, 2 and 4
        // only walls 1 and 2 are built.
        int count = 1;
        while(objects.get("hinged_wall_"+count) != null){
            MapObject rod_object = objects.get("hinged_wall_"+count);
            // Each wall_hinge_N is used without a null check, so every hinged_wall_N needs a
            // matching hinge.
            MapObject hinge_object = objects.get("wall_hinge_"+count);
			float x1 = (float)rod_object.getProperties().get("x");
            float y1 = (float)rod_object.getProperties().get("y");
            float width1 = (float)rod_object.getProperties().get("width");
            float height1 = (float)rod_object.getProperties().get("height");
			float rotation = rod_object.getProperties().get("rotation", 0f, Float.class);
			// The density arrives as a string with "-1" as the default, and -1 means the hinge
			// keeps the density it was created with.
			float density = Float.parseFloat(rod_object.getProperties().get("newDensity", "-1", String.class));


			HingedWall hingedWall = new HingedWall();
			Body rod = mapBodyManager.createPhysicsForObject(rod_object, false);
			// Rotation is applied before the joint is made, so the anchor below is measured
			// against the rod's final pose.
			Box2dVars.rotateObject(rod, x1, y1, width1, height1, rotation);
			hingedWall.setRod(rod);
			Body hinge = mapBodyManager.createPhysicsForObject(hinge_object, false);
			if(density != -1){
				hinge.getFixtureList().get(0).setDensity(density);
				// Without resetMassData the new density would not change the hinge's mass.
				hinge.resetMassData();
			}
			hingedWall.setHinge(hinge);
			// Needs both setRod and setHinge to have run first, because the joint reads both
			// bodies.
			hingedWall.createJoint(world);

			hinged_walls.add(hingedWall);
            count++;
        }
        return hinged_walls;
	}
	
	private void createJoint(World world){
		RevoluteJointDef jd = new RevoluteJointDef();
		jd.bodyA = hinge;
		jd.bodyB = rod;
		jd.collideConnected = false;
		// Places the rod's anchor at the hinge's world centre, written in the rod's local frame,
		// so the rod turns about that point. The hinge's anchor stays at its own local origin.
		jd.localAnchorB.set(rod.getLocalPoint(hinge.getWorldCenter()));
		joint = world.createJoint(jd);
	}
	
		
	public Body getHinge() {
		return hinge;
	}
	public void setHinge(Body hinge) {
		this.hinge = hinge;
	}
	public Body getRod() {
		return rod;
	}
	public void setRod(Body rod) {
		this.rod = rod;
		// Sets the rod's sprite and tags its first fixture with the same text as the userData
		// constant.
		rod.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("rod")));
		rod.getFixtureList().get(0).setUserData("HingedWall");
	}

	public void setAction(){
		isActivated = true;
	}

    public void destroyPhysics(World world){

    }
}
