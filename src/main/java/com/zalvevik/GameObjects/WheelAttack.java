/*
 * Builds wheels from numbered objects of the map's objects layer and spins each one every frame
 * until attacked() stops it. Each wheel is a kinematic circle body: its fixture carries the
 * WheelAttack as user data, and the body carries a sprite of the "wheel" region. destroyPhysics
 * removes the body from the world it is given.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

/**
 * A spinning saw wheel from each object wheel_1, wheel_2, ... (radius half the width, "speed" in
 * radians per second, default "5"). Its fixture kills the player and pops balloons; after a kill
 * the wheel stops.
 */
public class WheelAttack {

    Body wheel;
    float speed;
    boolean hasAttacked = false;

    public static List<WheelAttack> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager) {
        List<WheelAttack> wheels = new ArrayList<WheelAttack>();
        MapObjects objects = tiledMap.getLayers().get("objects").getObjects();
        int count = 1;
        // Numbering starts at 1 and stops at the first missing name, so wheel_1, wheel_2 and
        // wheel_4 build only two wheels.
        while (objects.get("wheel_" + count) != null) {
            MapObject object = objects.get("wheel_" + count);
            float x = (float) object.getProperties().get("x");
            float y = (float) object.getProperties().get("y");
            float width = (float) object.getProperties().get("width");
            float height = (float) object.getProperties().get("height");

            WheelAttack attack = new WheelAttack();
            // The speed is parsed from a string, so a missing property gives 5 and a non-numeric
            // one throws NumberFormatException.
            attack.speed = Float.parseFloat(object.getProperties().get("speed", "5", String.class));
            BodyDef bdef = new BodyDef();
            bdef.type = BodyDef.BodyType.KinematicBody;
            // The body sits at the centre of the object box in metres (100 px each): x 200 and
            // width 50 give (200 + 25) / 100 = 2.25.
            bdef.position.set((x + width / 2) / 100, (y + height / 2) / 100);
            attack.wheel = world.createBody(bdef);
            CircleShape shape = new CircleShape();
            // The radius comes from the width alone; the height only shifts the centre.
            shape.setRadius(width / 2 / 100);
            FixtureDef fdef = new FixtureDef();
            fdef.shape = shape;
            fdef.filter.categoryBits = 4;
            attack.wheel.createFixture(fdef).setUserData(attack);
            // createFixture copies the shape, so the shape can be freed right after.
            shape.dispose();
            attack.wheel.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("wheel")));
            wheels.add(attack);
            count++;
        }
        return wheels;
    }

    public void update() {
        // The velocity is set on every call, so the first update after attacked() stops the wheel
        // and it stays stopped.
        wheel.setAngularVelocity(hasAttacked ? 0 : speed);
    }

    public void attacked() {
        // The hit sound plays on the first attack only.
        if (!hasAttacked)
            Constants.playSound(AssetLoader.boxing_hit_sound);
        hasAttacked = true;
    }

    public void destroyPhysics(World world) {
        world.destroyBody(wheel);
    }
}
