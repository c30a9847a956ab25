/*
 * Models one slingshot projectile that is reused through a pool. init or reset clears its state,
 * and createBomb builds a small dynamic circle body and picks a sprite by stone_type. Once
 * released, a bomb-type stone can be triggered with setAction; the next update copies its centre,
 * spawns 20 blast particle bodies, plays a sound and destroys the body. After that, draw plays a
 * non-looping 64-pixel explosion animation. The particles are removed once more than 12 updates
 * have been counted, and a stone-type stone with destroyStone set is removed 2 seconds after
 * release.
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

public class GulelStone extends Box2DSprite implements Pool.Poolable{
	
	public static final String userData = "GulelStone";
	Body body;
	boolean exploded;
	boolean isAnimationfinished = false;
	boolean isActivated = false;
	boolean isDestroyed = false;
	String stone_type = "stone";
	
	
	private Vector2 center;
	private List<Body> particles = new ArrayList<Body>();
	private int explode_count = 0;
	private float time = 0;
	/**
	 * Set by Gulel.release; only released stones can be triggered or time out.
	 */
	boolean isReleased = false;
	public int soundCount = 0;
	/**
	 * Seconds since release.
	 */
	private float release_count = 0;
	public boolean destroyStone = false;
	private Animation<TextureRegion> animation;
	public GulelStone(){
		time = 0;
		explode_count = 0;
		// Each frame lasts 0.05 s; draw and the finished check both read time.
		animation = new Animation(0.05f, AssetLoader.explosion_regions);
		this.isReleased = false;
	}
	
	@Override
	public void draw(Batch batch){
		if(exploded){
			// Drawn 64 pixels square, centred on the saved centre multiplied by 100.
			batch.draw(animation.getKeyFrame(time, false), center.x*100-32, center.y*100-32, 64, 64);
		}
	}
	
	public void setBody(Body body){
		
		this.body = body;
		// Keeps the body's own centre vector until updateExplosion replaces it with a copy.
		this.center = this.body.getWorldCenter();
		this.body.setType(BodyDef.BodyType.DynamicBody);
		this.body.setUserData(this);
		
	}
	
	public void shoot(Vector2 velocity){
		this.body.setLinearVelocity(velocity);
	}
	
	public void update(World world, float delta){
		updateExplosion(world, delta);
		
		if(this.isReleased){
			release_count += delta;
			// Only stone-type stones with destroyStone set time out, after just over 2 s. The
			// isDestroyed check keeps the body from being destroyed twice.
			if(this.destroyStone && this.stone_type.equalsIgnoreCase("stone") && release_count > 2){
				release_count = 0;
				if(!this.isDestroyed)
					destroyParticles(world);
			}
		}
		
	}

	private void updateExplosion(World world, float delta){
		
		if(this.isActivated){
			
			// The center must be copied before the body is destroyed.
			center = this.body.getWorldCenter().cpy();
			explode(20, world, 3f);
			Constants.playSound(AssetLoader.bomb_sound, 0.3f);
			world.destroyBody(this.body);
			
			this.exploded = true;
			time = 0;
			isActivated = false;
		}
		
		// time stays at 0 until the explosion; after it, isAnimationfinished tells Gulel.update
		// when to return the stone to the pool.
		if(animation.isAnimationFinished(time)){
			isAnimationfinished = true;
		}
		
		if(this.exploded){
			time += delta;
			explode_count++;
		}
		// The triggering update leaves the count at 1, so the 13th update from triggering destroys
		// the particles and marks the stone destroyed.
		if(explode_count > 12){
			destroyParticles(world);

		}
	}

	public Body getBody(){
		return this.body;
	}
	
	public void explode(int numRays, World world, float blastPower) {

		BodyDef bd = new BodyDef();
		FixtureDef fd = new FixtureDef();

		for (int i = 0; i < numRays; i++) {
			// With the 20 rays from updateExplosion, rays sit 18 degrees apart, with ray 0
			// pointing along +y.
			float angle = ((float) i / numRays) * 360 * MathUtils.degreesToRadians;

			Vector2 rayDir = new Vector2((float) Math.sin(angle),
					(float) Math.cos(angle));

			bd.type = BodyDef.BodyType.DynamicBody;
			bd.fixedRotation = true;
			bd.bullet = true;
			bd.linearDamping = 10;
			bd.gravityScale = 0;

			bd.position.set(center);
			bd.linearVelocity.set(rayDir.scl(blastPower));

			Body pbody = world.createBody(bd);
			particles.add(pbody);

			CircleShape circleShape = new CircleShape();
			circleShape.setRadius(0.05f);

			fd.shape = circleShape;
			fd.filter.categoryBits = 0x04;
			// With 20 rays, each particle gets density 5000.
			fd.density = 100000f / numRays;
			fd.friction = 0;
			fd.restitution = 0.99f;
			fd.filter.groupIndex = -1;
			pbody.createFixture(fd).setUserData(GulelStone.userData);
			
			circleShape.dispose();

		}

	}
	
	public boolean isExploded() {
		return exploded;
	}
	
	public void createBomb(World world, float x, float y, float width, float height, float radius, float density){
		
		BodyDef bdef = new BodyDef();
		bdef.type = BodyDef.BodyType.DynamicBody;
		bdef.position.x = x;
		bdef.position.y = y;
		bdef.bullet = true;
		
		Body body  = world.createBody(bdef);
		FixtureDef fdef = new FixtureDef();
		CircleShape cshape = new CircleShape();
		// The radius arrives in map pixels; Gulel passes 7, which gives 0.07 world units.
		cshape.setRadius((radius/100f));
		fdef.shape = cshape;
		fdef.density = density;
		fdef.restitution = 0.15f;
		fdef.friction = 1;
		// The mask includes 0x0004, the category of the blast particles here and in Glass, and
		// 0x0010, so stones collide with each other and with particles.
		fdef.filter.categoryBits = 0x0010;
		fdef.filter.maskBits = 0x0002 | 0x0004 | 0x0008 | 0x0010;
		body.createFixture(fdef);
		cshape.dispose();
		setBody(body);
		
		// stone_type must be set before this call; any value other than "stone" gets the bomb
		// sprite.
		if(this.stone_type.equalsIgnoreCase("stone"))
			set(new Sprite(AssetLoader.menu_atlas.findRegion("mortar_bomb")));
		else
			set(new Sprite(AssetLoader.menu_atlas.findRegion("bomb")));
		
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
		// Only released bomb-type stones that have not exploded can be triggered, so plain stones
		// never explode.
		if(!this.exploded && this.isReleased && this.stone_type.equalsIgnoreCase("bomb")){
			this.isActivated = true;
		}
	}
	
	public void destroyParticles(World world){
		for(Body bd : this.particles){
			world.destroyBody(bd);
		}
		// updateExplosion has already destroyed an exploded stone's body, so only an intact body
		// is destroyed here.
		if(!exploded)
			world.destroyBody(this.body);
		particles.clear();
		this.isDestroyed = true;
	}
	
	public boolean isDestroyed(){
		return this.isDestroyed;
	}

	@Override
	public void reset() {
		// Pool.free calls reset, and Gulel also calls init after obtain. stone_type is not
		// cleared; Gulel sets it before createBomb.
		init();
	}
	
	public void init(){
		this.isDestroyed = false;
		this.isActivated = false;
		this.exploded = false;
		this.isAnimationfinished = false;
		this.explode_count = 0;
		this.isReleased = false;
		this.release_count = 0;
		this.destroyStone = false;
		this.time = 0;
		this.soundCount = 0;
	}

	public boolean isAnimationfinished(){
		return this.isAnimationfinished;
	}

}
