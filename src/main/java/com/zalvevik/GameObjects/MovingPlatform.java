/*
 * Builds kinematic platforms from numbered Tiled map objects and moves each back and forth inside
 * its map rectangle. generateObjects reads each moving_platform_N area and places a box body at
 * the area's start edge. It pairs an optional platform_switch_N with a Switch registered in the
 * game's objects manager. update then either follows the switch or, with no switch and once
 * activated, bounces between both ends. Map values are pixels, divided by 100 for Box2D metres.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class MovingPlatform {
    public static final String userData = "MovingPlatform";
    Body platform_body;
    /**
     * Start centre of the body in metres, set in generateObjects; the switch mode returns the
     * platform here.
     */
    float px_PPM;
    float py_PPM;
    /**
     * pwidth and pheight hold half sizes in pixels because setAsBox takes half extents, so a
     * horizontal platform is 2 × 60 = 120 px wide and a vertical one 16 px tall.
     */
    private final int HORIZONTAL_WIDTH = 60;
    private final int VERTICAL_HEIGHT = 8;

    float pwidth;
    float pheight;
    float joint_distance = 5;
    Joint joint;
    /**
     * Each platform picks its colour once; the same colour tints its sprite and its switch.
     */
    private Color color = Constants.getColor();
    int type = 1; //1 => horizontal 2=>vertical
    float speed = 0.8f;
    boolean isActivated = false;
    /**
     * The area origin is kept in metres but width and height stay in pixels, which is why update
     * divides (area_width - pwidth) by 100 before adding.
     */
    float area_map_x_PPM;
    float area_map_y_PPM;
    float area_width;
    float area_height;
    /**
     * Null when the map has no platform_switch_N with the same number; update then uses the
     * activated bounce instead.
     */
    private Switch button = null;

    public void update() {
        if (button != null) {
            button.update();
            if (type == 1) {
                // In the default switch state the platform heads to the far end. For an area at x
                // 200 px, width 400 px, the centre stops at 2.0 + (400 - 60) / 100 = 5.4 m, where
                // its right edge reaches the area's right side at 6.0 m.
                if (button.isSwitchedOn() == button.getDefaultStatus()) {
                    if (platform_body.getWorldCenter().x < area_map_x_PPM + (area_width - pwidth) / 100) {
                        platform_body.setLinearVelocity(speed, 0);
                    } else {
                        platform_body.setLinearVelocity(0, 0);
                    }
                } else {
                    // Otherwise it heads back and stops once its centre is at or before the start
                    // position px_PPM.
                    if (platform_body.getWorldCenter().x > px_PPM) {
                        platform_body.setLinearVelocity(-speed, 0);
                    } else {
                        platform_body.setLinearVelocity(0, 0);
                    }
                }
            } else {
                if (button.isSwitchedOn() == button.getDefaultStatus()) {
                    if (platform_body.getWorldCenter().y < area_map_y_PPM + (area_height - pheight) / 100) {
                        platform_body.setLinearVelocity(0, speed);
                    } else {
                        platform_body.setLinearVelocity(0, 0);
                    }
                } else {
                    if (platform_body.getWorldCenter().y > py_PPM) {
                        platform_body.setLinearVelocity(0, -speed);
                    } else {
                        platform_body.setLinearVelocity(0, 0);
                    }
                }
            }
        } else {
            if (isActivated) {
                platform_body.setBullet(true);
                platform_body.setFixedRotation(true);

                if (type == 1) {
                    // Velocity changes only at the ends and is kept in between, giving a
                    // ping-pong. The start centre px_PPM equals area_map_x_PPM + pwidth / 100,
                    // e.g. 2.0 + 0.6 = 2.6, so the first update sends the platform forward.
                    if (platform_body.getWorldCenter().x <= area_map_x_PPM + pwidth / 100) {
                        platform_body.setLinearVelocity(speed, 0);
                    } else if (platform_body.getWorldCenter().x > area_map_x_PPM + (area_width - pwidth) / 100) {
                        platform_body.setLinearVelocity(-speed, 0);
                    }
                } else {
                    // The vertical case mirrors this with heights; py_PPM likewise equals the
                    // lower bound, so it starts moving up.
                    if (platform_body.getWorldCenter().y <= area_map_y_PPM + pheight / 100) {
                        platform_body.setLinearVelocity(0, speed);
                    } else if (platform_body.getWorldCenter().y > area_map_y_PPM + (area_height - pheight) / 100) {
                        platform_body.setLinearVelocity(0, -speed);
                    }
                }
            }
        }
    }

    public void draw(ShapeRenderer shapeRenderer, SpriteBatch batcher) {
    }

    public static List<MovingPlatform> generateObjects(GameWorld gameWorld, TiledMap tiledMap, MapBodyManager mapBodyManager) {
        List<MovingPlatform> platforms = new ArrayList<MovingPlatform>();
        MapLayer layer = tiledMap.getLayers().get("objects");

        MapObjects objects = layer.getObjects();

        // Platforms are numbered from 1 and the loop stops at the first missing number, so a gap
        // hides every later platform.
        for (int count = 1; objects.get("moving_platform_" + count) != null; count++) {
            MapObject platform_object = objects.get("moving_platform_" + count);
            // A switch is matched to its platform by sharing the same number.
            MapObject switch_object = objects.get("platform_switch_" + count);
            String type = (String) platform_object.getProperties().get("type");

            // These are pixel floats; a missing property throws NullPointerException when unboxed.
            float area_map_x = (float) platform_object.getProperties().get("x");
            float area_map_y = (float) platform_object.getProperties().get("y");
            float area_width = (float) platform_object.getProperties().get("width");
            float area_height = (float) platform_object.getProperties().get("height");

            MovingPlatform platformObj = new MovingPlatform();

            if (switch_object != null) {
                String switch_type = (String) switch_object.getProperties().get("type");
                String defaultStatus = (String) switch_object.getProperties().get("status");
                platformObj.button = Switch.getInstance(
                        mapBodyManager.createPhysicsForObject(switch_object, false),
                        (String) switch_object.getProperties().get("direction"),
                        switch_type,
                        defaultStatus,
                        platformObj.color,
                        (float) switch_object.getProperties().get("width"),
                        (float) switch_object.getProperties().get("height")
                );
                gameWorld.getObjectsManager().addSwitch(platformObj.button);
            }

            // Any type other than move_horizontal, case ignored, makes a vertical platform.
            if (type.equalsIgnoreCase("move_horizontal")) {
                platformObj.type = 1;
                // A horizontal platform is a 120 px bar as tall as the area, with its left edge on
                // the area's left side, centred vertically.
                platformObj.pwidth = platformObj.HORIZONTAL_WIDTH;
                platformObj.pheight = area_height / 2;
                platformObj.px_PPM = (platformObj.pwidth + area_map_x) / 100;
                platformObj.py_PPM = (area_height / 2 + area_map_y) / 100;
            } else {
                platformObj.type = 2;
                // A vertical platform spans the full area width with a 16 px height, its bottom
                // edge on the area's bottom.
                platformObj.pwidth = area_width / 2;
                platformObj.pheight = platformObj.VERTICAL_HEIGHT;
                platformObj.px_PPM = (area_width / 2 + area_map_x) / 100;
                platformObj.py_PPM = (platformObj.pheight + area_map_y) / 100;
            }

            BodyDef bdef = new BodyDef();

            // A kinematic body moves only at the velocities update sets and is not pushed by
            // collisions or gravity.
            bdef.type = BodyDef.BodyType.KinematicBody;
            bdef.position.x = platformObj.px_PPM;
            bdef.position.y = platformObj.py_PPM;
            bdef.gravityScale = 0f;

            Body body = gameWorld.getWorld().createBody(bdef);

            FixtureDef fdef = new FixtureDef();
            fdef.filter.categoryBits = 4;
            PolygonShape cshape = new PolygonShape();
            cshape.setAsBox(platformObj.pwidth / 100, platformObj.pheight / 100);
            fdef.shape = cshape;
            body.createFixture(fdef);
            cshape.dispose();
            platformObj.setPlatformBody(body);
            // Only the origin is converted to metres here; width and height stay in pixels, as
            // update expects.
            platformObj.setBounds(area_map_x / 100, area_map_y / 100, area_width, area_height);
            // parseBoolean gives false for a missing property or any text other than true,
            // ignoring case.
            boolean isActivated = Boolean.parseBoolean((String) platform_object.getProperties().get("activated"));
            if (isActivated) {
                platformObj.setAction();
            }
            platforms.add(platformObj);
        }

        return platforms;
    }

    private void setBounds(float x1, float y1, float width1, float height1) {
        area_map_x_PPM = x1;
        area_map_y_PPM = y1;
        area_width = width1;
        area_height = height1;
    }

    public Body getPlatformBody() {
        return platform_body;
    }

    public void setPlatformBody(Body body) {
        this.platform_body = body;
        // The body carries a tinted sprite as user data while its first fixture carries this
        // platform, so each holds a different object.
        Box2DSprite sprite = new Box2DSprite(AssetLoader.menu_atlas.findRegion("wall_horizontal"));
        sprite.setColor(color);
        platform_body.setUserData(sprite);
        platform_body.getFixtureList().get(0).setUserData(this);
        platform_body.setFixedRotation(true);
        platform_body.getFixtureList().get(0).getFilterData().maskBits = 2;
    }

    public void setAction() {
        // Only read by update when no switch is attached.
        isActivated = true;
    }

    public void destroyPhysics(World world) {
        world.destroyBody(platform_body);
    }
}
