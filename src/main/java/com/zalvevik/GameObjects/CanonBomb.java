/*
 * A Box2D projectile that, once flagged by setAction, swaps its body for a small burst of particle
 * bodies and a smoke animation. Canon obtains it from a pool, then calls init, createBomb and
 * shoot. Each frame, update performs the explosion once and counts exploded frames. Past 12 such
 * frames the particles are destroyed. When the smoke ends, isAnimationfinished tells Canon to free
 * the bomb, and the pool's reset clears its flags again.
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
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class CanonBomb extends Box2DSprite implements Pool.Poolable {
	public final static String userData = "CanonBomb";
	Body body;
	/**
	 * Explosion point in metres. It is copied from the body before the body is destroyed.
	 */
	private Vector2 center;
	boolean exploded;
	boolean isAnimationfinished = false;
	boolean isActivated = false;
	boolean isDestroyed = false;

	private List<Body> particles = new ArrayList<Body>();
	
	private int explode_count = 0;
	private float time = 0;
	private Animation<TextureRegion> animation;
	
	public CanonBomb() {
		super(new Sprite( AssetLoader.menu_atlas.findRegion( "mortar_bomb" ) ));
		this.time = 0;
		explode_count = 0;
		// Explosion smoke at 0.05 s per frame; draw shows it only after exploded is set.
		animation = new Animation(0.05f, AssetLoader.smoke_regions);
	}

	@Override
	public void draw( Batch batch ) {
		if (exploded) {
			// Draws a 32-pixel smoke frame centred on the explosion point, converting metres to
			// pixels by 100.
			batch.draw( animation.getKeyFrame( time ,false), center.x * 100 - 16, center.y*100 - 16, 32, 32 );
		}
	}


	public void setBody( Body body ) { 
		this.body = body ;
		this.center = body.getWorldCenter(); 
		body.setType( BodyDef.BodyType.DynamicBody );
		body.setUserData( this ); 
	}

	public void shoot(Vector2 velocity) {	
		body.setLinearVelocity( velocity );
		// The torque is applied once and wakes the body, so the bomb spins in flight.
		body.applyTorque( 60, true );
	}

	public void update( World world, float deltaTime ) {
		// Runs once: the body is destroyed and isActivated cleared, so later frames only advance
		// the smoke.
		if (isActivated) {
			center = body.getWorldCenter().cpy();
			explode(3, world, 3);
			Constants.playSound( AssetLoader.bullet_hit_sound, 0.7f );
			world.destroyBody( body );
			exploded = true;
			time = 0;
			isActivated = false;
		}
		
		// time stays at 0 until the explosion, so this check passes only after the smoke has
		// played out.
		if (animation.isAnimationFinished( time ) ) {
			this.isAnimationfinished = true;
		}
		
		if (exploded) {
			time += deltaTime;
			explode_count ++;
		}
		
		// Once the counter passes 12, later calls find an empty particle list and an exploded
		// bomb, so they destroy nothing more.
		if(explode_count > 12 ) {
			destroyParticles(world);
			isDestroyed = true;
		}
	}


	public Body getBody() {
		return body;
	}

	public void explode( int valNumRays, World world, float blastPower  ) {
		BodyDef bd = new BodyDef();
		FixtureDef fd = new FixtureDef();
		// Spawn particles evenly around the center, each flying outwards
		for ( int i = 0; i < valNumRays; i++ )
		{
			// With 3 rays the angles are 0, 120 and 240 degrees. Because sin gives x and cos gives
			// y, angle 0 points straight up at (0, 1).
			float angle = i / (float) valNumRays * 360 * MathUtils.degreesToRadians;
			Vector2 rayDir  = new Vector2( (float) Math.sin(angle), (float) Math.cos(angle) );
			bd.type = BodyDef.BodyType.DynamicBody;
			bd.fixedRotation = true;
			bd.bullet = true;
			// Heavy damping and zero gravity make the particles stop close to the centre.
			bd.linearDamping = 30;
			bd.gravityScale = 0f ;
			bd.position.set( center ); 
			bd.linearVelocity.set( rayDir.scl( blastPower ) ); 

			Body pbody = GameWorld.world.createBody( bd );
			particles.add( pbody );
			CircleShape circleShape = new CircleShape();
			circleShape.setRadius( 0.03f );
			fd.shape = circleShape;
			fd.filter.categoryBits = 4;
			// Density is split across the rays, so the total mass of the burst stays the same
			// whatever the ray count.
			fd.density = 1500f / valNumRays;
			fd.friction = 0;
			fd.restitution = 0.99f;
			// A negative group index keeps the particles from colliding with each other.
			fd.filter.groupIndex = -1 ; 
			pbody.createFixture(fd).setUserData( userData );

			circleShape.dispose();
		}			
	}

	public boolean isExploded() {
		return exploded;
	}


	public void createBomb( World world, float x, float y, float radius ) {

		BodyDef bdef = new BodyDef();
		bdef.type = BodyDef.BodyType.DynamicBody;
		bdef.position.x = x;
		bdef.linearDamping = 0;
		bdef.gravityScale = 0f;
		bdef.position.y = y;
		Body body = world.createBody(bdef);
		FixtureDef fdef = new FixtureDef();
		CircleShape cshape = new CircleShape(); 
		// radius is given in pixels; Canon passes 4, which becomes 0.04 m.
		cshape.setRadius( radius / 100 );
		fdef.shape = cshape;
		fdef.density = 10;
		fdef.restitution = 0.0f;
		fdef.friction = 1;
		// Category 16, colliding only with categories 2, 4 and 8 (mask 14).
		fdef.filter.categoryBits = 16;
		fdef.filter.maskBits = 14;
		body.createFixture(fdef);
		cshape.dispose();

		setBody( body );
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
		// Ignored once exploded, so a bomb cannot explode twice.
		if (! exploded) {
			this.isActivated = true;
		}
	}
	
	public void destroyParticles(World world) 
	{
		for(Body bd : particles) 
		{
			world.destroyBody( bd);
		}
		// The bomb body exists here only if the bomb never exploded, because update destroys it
		// when it explodes.
		if ( ! exploded)
			world.destroyBody(this.body);
		particles.clear();
	}
	
	public boolean isDestroyed() {
		return isDestroyed;
	}

	@Override
	public void reset() {
		// Pool.free calls this, so a freed bomb has the same cleared flags as one passed through
		// init.
		init();
	}
	
	public void init() {
		isDestroyed = false;
		isActivated = false;
		exploded = false;
		isAnimationfinished = false;
		explode_count = 0;
		time = 0;
	}

	public boolean isAnimationfinished() {
		return isAnimationfinished;
	}
}
