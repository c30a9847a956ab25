/*
 * A pooled mortar shell: built as a small Box2D circle, launched, then on activation replaced by a
 * ring of fast particle bodies while an explosion animation plays. Callers build it with
 * createBomb or setBody, fire it with shoot and arm it with setAction, then call update each step.
 * update runs the blast on the next step and advances the animation. After enough steps it
 * destroys the particles and sets isDestroyed. The pool's reset then clears the flags so the
 * object can be reused.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class MortarBomb extends Box2DSprite implements Pool.Poolable {

    /**
     * Marks every particle fixture that explode creates.
     */
    public static final String userData = "MortarBomb";
    Body body;
    private Vector2 center;
    boolean exploded;
    boolean isAnimationfinished=false;
    boolean isActivated = false;
    boolean isDestroyed = false;
    /**
     * Particle bodies created by explode, kept so destroyParticles can remove them from the world.
     */
    private List<Body> particles = new ArrayList<Body>();
    /**
     * Counts update calls after the explosion; the particles are removed once it passes 12.
     */
    private int explode_count = 0;
    /**
     * Seconds of explosion animation elapsed, passed to getKeyFrame.
     */
    private float time = 0f;
    private Animation<TextureRegion> animation;

    public MortarBomb() {
        super(new Sprite(AssetLoader.menu_atlas.findRegion("mortar_bomb")));
        time = 0f;
        explode_count = 0;
        // Each explosion frame lasts 0.05 s, so with n regions the non-looping animation finishes
        // after n × 0.05 s.
        animation = new Animation(0.05f, AssetLoader.explosion_regions);
    }
    @Override
    public void draw(Batch batch) {

        // only the explosion animation is drawn here
        if (exploded) {
            // Box2D positions are in metres; multiplying by 100 gives pixels, and subtracting 32
            // centres the 64×64 frame on the blast point, e.g. centre (2.5, 1.0) draws at (218,
            // 68).
            batch.draw(animation.getKeyFrame(time, false), (center.x*100) - 32, center.y*100 - 32, 64, 64);
        }
    }

    public void setBody(Body body) {
        this.body = body;
        center = body.getWorldCenter();
        body.setType(BodyDef.BodyType.DynamicBody);
        // Storing the bomb as user data lets code that only has the body reach this object.
        body.setUserData(this);
    }

    public void shoot(Vector2 velocity) {
        body.setLinearVelocity(velocity);
        // The torque of 60 sets the shell spinning as it flies; true wakes the body.
        body.applyTorque(60, true);
    }

    public void update(World world, float delta) {

        // Armed by setAction; the blast runs once on the next update and the flag is cleared so it
        // is not repeated.
        if (isActivated) {
            // The centre is refreshed before the body is destroyed because explode and draw both
            // read it afterwards.
            center = body.getWorldCenter();
            explode(20, world, 3f);
            Constants.playSound(AssetLoader.bomb_sound, 0.3f);
            world.destroyBody(body);
            exploded = true;
            time = 0f;
            isActivated = false;
        }
        if(animation.isAnimationFinished(time)){
            isAnimationfinished=true;
        }
        if (exploded) {
            time += delta;
            explode_count++;
        }
        // explode_count grows only after the explosion, so the particles live for 13 updates.
        // Later calls find the list empty and, with exploded set, destroy nothing more.
        if (explode_count > 12) {
            destroyParticles(world);
            isDestroyed = true;
        }
    }

    public Body getBody() {
        return body;
    }

    public void explode(int numRays, World world, float blastPower) {
        BodyDef bd = new BodyDef();
        FixtureDef fd = new FixtureDef();

        // Rays are spread evenly: with 20 rays the angle steps by 18 degrees, and i = 0 gives
        // direction (0, 1), straight up, because x uses sin and y uses cos.
        for (int i = 0; i < numRays; i++) {
            float angle = ((float) i / numRays) * 360 * MathUtils.degreesToRadians;
            Vector2 rayDir = new Vector2((float) Math.sin(angle), (float) Math.cos(angle));
            bd.type = BodyDef.BodyType.DynamicBody;
            bd.fixedRotation = true; // rotation not necessary
            bd.bullet = true; // prevent tunneling at high speed
            bd.linearDamping = 10; // drag due to moving through air
            bd.gravityScale = 0; // ignore gravity
            bd.position.set(center); // start at blast center
            // scl changes rayDir in place, so each particle starts at blastPower metres per second
            // along its ray (3 when called from update).
            bd.linearVelocity.set(rayDir.scl(blastPower));
            Body pbody = world.createBody(bd);
            particles.add(pbody);

            CircleShape circleShape = new CircleShape();
            circleShape.setRadius(0.05f);

            fd.shape = circleShape;
            fd.filter.categoryBits = 4;
            // The total is split over the rays, so 20 rays give each particle a density of 5000.
            fd.density = 100000f / numRays; // very high - shared across all particles
            fd.friction = 0; // friction not necessary
            fd.restitution = 0.99f; // high restitution to reflect off obstacles
            fd.filter.groupIndex = -1; // particles should not collide with each other
            pbody.createFixture(fd).setUserData(userData);

            // Box2D copies the shape into the fixture, so the CircleShape can be freed on each
            // iteration.
            circleShape.dispose();
        }
    }

    public boolean isExploded() {
        return exploded;
    }

    public void createBomb(World world, float x, float y, float width, float height, float radius) {
        BodyDef bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.DynamicBody;
        // The bomb starts horizontally centred on the given rectangle and 0.1 above its top edge,
        // so x, y, width and height share body-position units while radius is divided by 100.
        bdef.position.x = x + (width) / 2;
        bdef.position.y = (y + height) + 0.1f;

        Body body = world.createBody(bdef);
        FixtureDef fdef = new FixtureDef();
        CircleShape cshape = new CircleShape();
        cshape.setRadius(radius / 100);
        fdef.shape = cshape;
        fdef.density = 10f;
        fdef.restitution = 0;
        fdef.friction = 1f;
        fdef.filter.categoryBits = 4;
        body.createFixture(fdef);
        cshape.dispose();
        setBody(body);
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

    public void setAction() {
        // Ignored after the explosion so a spent bomb cannot blast again.
        if (!exploded) {
            isActivated = true;
        }
    }

    public void destroyParticles(World world) {
        for (Body bd : particles) {
            world.destroyBody(bd);
        }
        // Once exploded, update has already destroyed the shell body, so it is removed here only
        // if the bomb never went off.
        if (!exploded) {
            world.destroyBody(body);
        }
        particles.clear();
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public void reset() {
        init();
    }

    /**
     * Resets flags, counter and animation time only; the body reference and particle list are left
     * as they are.
     */
    public void init() {
        isDestroyed = false;
        isActivated = false;
        exploded = false;
        isAnimationfinished=false;
        explode_count = 0;
        time = 0f;
    }

    public boolean isAnimationfinished() {
        return isAnimationfinished;
    }
}
