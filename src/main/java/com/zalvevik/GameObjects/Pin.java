package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

/**
 * A fixed spike, from each object of type "pin". It kills the player and pops balloons that touch
 * it, and turns red once it has struck.
 */
public class Pin extends Box2DSprite {

    private Body body;
    private boolean isActivated = false;

    public Pin() {
        super(AssetLoader.menu_atlas.findRegion("pin"));
    }

    public static List<Pin> generateObjects(TiledMap tiledMap, MapBodyManager mapBodyManager) {
        List<Pin> pins = new ArrayList<Pin>();
        for (MapObject obj : tiledMap.getLayers().get("objects").getObjects()) {
            if ("pin".equals(obj.getProperties().get("type"))) {
                Pin pin = new Pin();
                pin.body = mapBodyManager.createPhysicsForObject(obj, false);
                pin.body.setUserData(pin);
                pins.add(pin);
            }
        }
        return pins;
    }

    /** Contacts only flag the strike; the colour changes here, outside the physics step. */
    public void update() {
        if (isActivated) {
            setColor(Color.RED);
            isActivated = false;
        }
    }

    public void setAction() {
        isActivated = true;
    }
}
