/*
 * Defines a mine that sits as a dynamic body and explodes when activated. On explosion it sends
 * out a ring of small particle bodies, plays a sound, removes its own body and shows an explosion
 * animation. generateObjects creates a Mine for each object on the "objects" layer whose type
 * property is "mine", and rotates each body to the map rotation. setAction requests the blast.
 * update performs it on the next frame, advances the animation, and once the animation ends
 * removes the particles and reports isDestroyed.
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
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Mine extends Box2DSprite {

    Body body;
    boolean exploded;
	boolean isActivated = false;
	boolean isDestroyed = false;
    private Vector2 center;
    private List<Body> particles = new ArrayList<>();
    private int explode_count = 0;
    private float time = 0;

    private Animation<TextureRegion> animation;

    public static final String userData = "MortarBomb";
    
    public Mine() {
        super(new Sprite(AssetLoader.menu_atlas.findRegion("mine")));
        explode_count = 0;
        // Explosion frames advance every 0.1 s and are played once, not looped.
        animation = new Animation(0.1f, AssetLoader.explosion_regions);
    }
    
    @Override
    public void draw(Batch batch) {
    	if(exploded){
            // Draws nothing before the blast. After it, draws a 64-pixel explosion frame centred
            // on the blast point scaled by 100.
            batch.draw(animation.getKeyFrame(time, false), center.x*100-32*1, center.y*100-32*1, 64*1, 64*1);
        }
    }

    public void setBody(Body body) {
        this.body = body;
        // Keeps the blast point. update reads it again just before exploding, in case the body has
        // moved.
        center = body.getWorldCenter();

        body.setType(BodyDef.BodyType.DynamicBody);

        body.setUserData(this);
    }
    public void update(World world, float delta){

		if(isActivated){
			center = body.getWorldCenter();
            Sprite sprite = new Sprite(AssetLoader.menu_atlas.findRegion("mine"));
            // Replaces this sprite's look with a fresh mine image at the current rotation.
            sprite.setRotation(getRotation());
			set(sprite);
			// Particles are launched from the centre before the body is destroyed, so the blast
			// point comes from the body's last position.
			explode(25, world, 10);
			Constants.playSound(AssetLoader.bomb_sound);
			world.destroyBody(body);
            exploded = true;
            time = 0;
			isActivated = false;
		}
		// This is checked before time advances. Once the animation ends it runs on every update,
		// but the cleared particle list and the exploded flag make the later calls remove nothing
		// more.
		if(animation.isAnimationFinished(time)){
			destroyParticles(world);
			isDestroyed = true;
		}
		if(exploded) {
			time+=delta;
			explode_count++;
		}
	}

    public static List<Mine> generateObjects(TiledMap tiledMap, MapBodyManager mapBodyManager){
        List<Mine> mines = new ArrayList<Mine>();
        MapLayer layer = tiledMap.getLayers().get("objects");
        MapObjects objects = layer.getObjects();
        Iterator<MapObject> objectIt = objects.iterator();
        while(objectIt.hasNext()) {
            MapObject obj = objectIt.next();
            // Objects with no type property are skipped.
            String type = (String) obj.getProperties().get("type");
            if(type != null){
                if (type.equals("mine")) {
                    Mine mine = new Mine();
                    Body new_body = mapBodyManager.createPhysicsForObject(obj, true);
                    float x1 = (float)obj.getProperties().get("x");
                    float y1 = (float)obj.getProperties().get("y");
                    float width1 = (float)obj.getProperties().get("width");
                    float height1 = (float)obj.getProperties().get("height");
                    float rotation = obj.getProperties().get("rotation", 0f, Float.class);
                    new_body.setUserData(mine);
                    Box2dVars.rotateObject(new_body, x1, y1, width1, height1, rotation);
                    mine.setBody(new_body);
                    mines.add(mine);
                }
            }
        }
        return mines;
    }

    public Body getBody() {
        return body;
    }

    public void explode(int numRays, World world, float blastPower){
        BodyDef bd = new BodyDef();
        FixtureDef fd = new FixtureDef();
        for (int i = 0; i < numRays; i++)
        {

            // The angle grows in equal steps: with 25 rays each step is 14.4°. Sin gives x and cos
            // gives y, so ray 0 points straight up.
            float angle = (i / (float)numRays) * 360f * MathUtils.degreesToRadians;
            Vector2 rayDir = new Vector2( (float)Math.sin(angle), (float)Math.cos(angle));

            bd.type = BodyDef.BodyType.DynamicBody;
            bd.fixedRotation = true; // rotation not necessary
            bd.bullet = true; // prevent tunneling at high speed
            bd.linearDamping = 10; // drag due to moving through air
            bd.gravityScale = 0; // ignore gravity
            bd.position.set(center); // start at blast center
            // The direction vector is scaled in place. Example: ray 1 is (0.249, 0.969), which at
            // blast power 10 gives a velocity of (2.49, 9.69).
            bd.linearVelocity.set(rayDir.scl(blastPower));
            Body pbody = world.createBody(bd);
            particles.add(pbody);
            CircleShape circleShape = new CircleShape();
            circleShape.setRadius(0.025f);

            fd.shape = circleShape;
            fd.filter.categoryBits = 4;
            // Density is divided by the ray count, so more rays make lighter particles. With 25
            // rays each gets 600.
            fd.density = 15000f / numRays;
            fd.friction = 0;
            fd.restitution = 0.99f;
            fd.filter.groupIndex = -1; // particles should not collide with each other
            pbody.createFixture( fd ).setUserData("MortarBomb");
            pbody.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("fire_p")));

            // The same BodyDef and FixtureDef are reused each pass. Only the shape is new, and it
            // is freed once the fixture holds its copy.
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
        // Ignored after the blast, so a mine cannot explode twice.
        if(!exploded){
            isActivated = true;
        }
	}

    public void destroyParticles(World world){
        for(Body bd:particles){
            world.destroyBody(bd);
        }
        // After a blast, update has already destroyed the body, so it is destroyed here only if
        // the mine never exploded.
        if(!exploded){
            world.destroyBody(body);
        }
        particles.clear();
    }

	public boolean isDestroyed() {
		return isDestroyed;
	}
	
}
