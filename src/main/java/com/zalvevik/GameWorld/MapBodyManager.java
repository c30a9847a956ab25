package com.zalvevik.GameWorld;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Builds static Box2D bodies from the rectangles of a map in the current GameWorld.world. Each
 * body sits at its rectangle's centre with the rectangle as its only fixture, category 4, and takes density, friction,
 * restitution and sensor from the object's "material" property (default "default"), looked up in
 * the materials file: [{"name": .., "density": .., "friction": .., "restitution": .., "sensor": ..}].
 */
public class MapBodyManager {

    private final float units;
    private final Logger logger;
    private final ObjectMap<String, FixtureDef> materials = new ObjectMap<String, FixtureDef>();
    private final Array<Body> bodies = new Array<Body>();

    public MapBodyManager(float unitsPerMeter, FileHandle materialsFile, int loggingLevel) {
        units = unitsPerMeter;
        logger = new Logger("MapBodyManager", loggingLevel);
        for (JsonValue material : new JsonReader().parse(materialsFile)) {
            FixtureDef fdef = new FixtureDef();
            fdef.density = material.getFloat("density", 1f);
            fdef.friction = material.getFloat("friction", 0.6f);
            fdef.restitution = material.getFloat("restitution", 0f);
            fdef.isSensor = material.getBoolean("sensor", false);
            fdef.filter.categoryBits = 4;
            materials.put(material.getString("name"), fdef);
        }
    }

    /** One body per object of the layer, destroyed again by destroyPhysics. */
    public void createPhysics(TiledMap map, String layerName) {
        MapLayer layer = map.getLayers().get(layerName);
        if (layer == null) {
            logger.error("layer " + layerName + " does not exist");
            return;
        }
        for (MapObject object : layer.getObjects()) {
            createPhysicsForObject(object, false);
        }
    }

    /**
     * A body for one object. With callerOwned the caller destroys it itself, so destroyPhysics
     * leaves it alone; otherwise it is destroyed with the level's other map bodies.
     */
    public Body createPhysicsForObject(MapObject object, boolean callerOwned) {
        BodyDef bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.StaticBody;
        Rectangle rect = ((RectangleMapObject) object).getRectangle();
        bdef.position.set((rect.x + rect.width / 2) / units, (rect.y + rect.height / 2) / units);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.width / 2 / units, rect.height / 2 / units);
        String materialName = object.getProperties().get("material", "default", String.class);
        FixtureDef fdef = materials.get(materialName);
        if (fdef == null) {
            logger.error("material " + materialName + " does not exist, using default");
            fdef = materials.get("default");
        }
        Body body = GameWorld.world.createBody(bdef);
        fdef.shape = shape;
        body.createFixture(fdef);
        fdef.shape = null;
        shape.dispose();
        if (!callerOwned)
            bodies.add(body);
        return body;
    }

    public void destroyPhysics() {
        for (Body body : bodies) {
            body.getWorld().destroyBody(body);
        }
        bodies.clear();
    }
}
