package com.zalvevik.GameWorld;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.zalvevik.aManagers.AttacksManager;
import com.zalvevik.superclasses.AttacksSprite;

/**
 * Turns the objects of the attacks layer into attacks: the object's "material" names both the
 * attack class (com.zalvevik.attacks) and the physics material. Attacks are dynamic unless the
 * object says isStatic "true".
 */
public class MapAttacksManager {

    private final MapBodyManager bodyManager;

    public MapAttacksManager(float unitsPerMeter, FileHandle materialsFile, int loggingLevel) {
        bodyManager = new MapBodyManager(unitsPerMeter, materialsFile, loggingLevel);
    }

    public void createAttacks(TiledMap map, String layerName) {
        MapLayer layer = map.getLayers().get(layerName);
        if (layer == null)
            return;
        for (MapObject object : layer.getObjects()) {
            AttacksSprite attack = AttacksManager.getNewAttack(object.getProperties().get("material", "Box", String.class));
            Body body = bodyManager.createPhysicsForObject(object, false);
            if (!Boolean.parseBoolean(object.getProperties().get("isStatic", "false", String.class)))
                body.setType(BodyDef.BodyType.DynamicBody);
            attack.setBody(body);
            AttacksManager.level_attacks.add(attack);
        }
    }

    public void destroyattacks() {
        bodyManager.destroyPhysics();
        AttacksManager.level_attacks.clear();
    }
}
