/*
 * Player character backed by a Box2D body. createPhysics builds a dynamic body with several tagged
 * fixtures; moveLeft, moveRight and jump set flags or velocities; update applies walking velocity
 * and the animation frame each step. draw first copies the body's pose onto the sprite, then
 * paints the sprite, a health bar and the balloon tether. Box2D works in meters and the sprite in
 * pixels, converted by a factor of 100 throughout. Facing lives in the static last_direction, and
 * changing it mirrors the frame regions in place.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.superclasses.PhysicalSprite;

public class Player extends PhysicalSprite{
	
	public static final String face = "PlayerFace";
	public static final String head = "PlayerHead";
	public static String foot = "foot";
	public static String trunk = "trunk";
	/**
	 * Static, so every Player instance shares one facing. It records whether sprites and
	 * standing_texture are currently mirrored, so each change of direction flips them exactly
	 * once.
	 */
	private static String last_direction = "Right";
	private Balloon balloon;
	Joint balloonJoint;
	private float originalX, originalY;
	private Vector2 velocity = new Vector2();
	private float speed = 120f;
	private float gravity = 108f;
	private boolean isPlayerOnGround = false;
	private boolean moveLeft = false;
	private boolean moveRight = false;
	private boolean isAttacked = false;
	/**
	 * Count of contacts reported through contacted and contact_ended; jump treats any positive
	 * count as touching something.
	 */
	private int contact_count = 0;
	private float health_width = 0;
	private int health = 100;
	private boolean isDead = false;
	private boolean isDying = false;
	float dead_time = 0;
	TextureRegion[] sprites;
	private Animation<TextureRegion> animation;
	private TextureRegion current_texture, standing_texture;
	
	public Player(Sprite sprite) {
		super(sprite);		
		health = 100;
		sprites = new TextureRegion[9];
		for(int i = 1;i<=9;i++){
			sprites[i-1] = AssetLoader.char_anim_atlas.findRegion("" + i);
		}
		animation = new Animation(0.1f, sprites);
		current_texture = standing_texture = AssetLoader.menu_atlas.findRegion("standing");		

	}
	

	public void createPhysics(World world) {		

		// 28 sets bits 4, 8 and 16. With category 2 on every fixture below, the player is only
		// tested against fixtures in those categories, and Box2D also checks the other fixture's
		// mask.
		maskBits = 28;
		
		//Body Define
		bdef.type = BodyDef.BodyType.DynamicBody;
		// Pixels divided by 100 give meters, so x = 250 px puts the body at 2.5 m.
		bdef.position.set(getX()/100f, getY()/100f);
		body = world.createBody(bdef);
	
		//Face Fixture
		CircleShape cshape = new CircleShape();		
		cshape.setPosition(new Vector2(0,0.08f));
		// Radius is 28% of the sprite width, halved: a 100 px sprite gives 0.14 m.
		cshape.setRadius((getWidth()*0.28f)/2/100f);
		fdef.shape = cshape;
		fdef.restitution = 0.0f;
		fdef.friction = 0f;
		fdef.filter.categoryBits = 2;
		fdef.filter.maskBits = (short) maskBits; 
		body.createFixture(fdef).setUserData(face);
		
		//Trunk Fixture
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.035f, 0.1f,new Vector2(0.01f,-0.165f),0f);
		fdef.shape = shape;
		fdef.filter.categoryBits = 2;
		fdef.filter.maskBits = (short) maskBits; 
		fdef.friction = 0f;
		body.createFixture(fdef).setUserData(trunk);
		
		//Foot Fixture
		shape.setAsBox(0.035f, 0.01f,new Vector2(0.01f,-0.255f),0f);
		fdef.shape = shape;
		fdef.filter.categoryBits = 2;
		fdef.filter.maskBits = (short) maskBits;
		// Only the foot has friction; face and trunk slide freely along surfaces. Trunk and foot
		// share a bottom edge at -0.265 m.
		fdef.friction = 0.1f;
		body.createFixture(fdef).setUserData(foot);

		body.setUserData(this);
		
		
		//Head Fixture
		shape.setAsBox(getWidth()*0.2f/2/100f, 0.01f,new Vector2(-getWidth()*0.2f/8/100f,0.2f),0f);
		fdef.shape = shape;
		// The head reuses fdef as the foot left it, so it gets the same friction and filter. Box2D
		// copies the shape on createFixture, so one PolygonShape can be reshaped for each fixture
		// and disposed afterwards.
		body.createFixture(fdef).setUserData(head);

		

		// Bar length in pixels: a 128 px sprite gives 40.
		health_width = (getWidth()/4)+8;
		cshape.dispose();
		shape.dispose();

	}
	
	public void setBodyPosition(float x,float y){
		if(body != null){
			System.out.println("[player pos updated");
			// Takes the sprite's bottom-left corner in pixels and puts the body center half a
			// sprite further in, keeping the angle.
			body.setTransform((getWidth()/2+x)/100f, (getHeight()/2+y)/100f, body.getAngle());
		}
	}

	public void draw(Batch batch, ShapeRenderer shapeRenderer) {
		updateInDraw();
		batch.draw(current_texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
				  getScaleX(), getScaleY(), getRotation());
		if(!isDead){
		// SpriteBatch and ShapeRenderer cannot be active together, so the batch is ended here and
		// begun again at the end, leaving it as the caller had it.
		batch.end();
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		shapeRenderer.setColor(0,0,0,255);
		shapeRenderer.rect(getX()+34, getY()+112,0,0,health_width,3,1,1,getRotation());		
		shapeRenderer.end();
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		if(getHealth() >= 75){
			shapeRenderer.setColor(0,1,0,0.5f);			
		}
		else if(getHealth() >= 50){
			shapeRenderer.setColor(1,0.5f,0,0.5f);
		}
		else if(getHealth() >= 20){
			shapeRenderer.setColor(1,0,0,5);
		}
		else{
			shapeRenderer.setColor(1,0,0,0.5f);
		}
		// Filled width scales with health: a 40 px bar at health 50 is 20 px.
		shapeRenderer.rect(getX()+34, getY()+112,0,0,((health_width)*health/100),3,1,1,getRotation());		
		
		if(balloonJoint != null && balloon.getBody() != null)
		{
			shapeRenderer.setColor(0,0,0,255);			
			shapeRenderer.rectLine(balloonJoint.getAnchorA().x*100f, balloonJoint.getAnchorA().y*100f, balloonJoint.getAnchorB().x*100f, balloonJoint.getAnchorB().y*100f, 2);
		}
		shapeRenderer.end();
		batch.begin();
		}
	}

	public void updateInDraw(){
		// While dead, isPlayerOnGround turns true once more than 1.3 s have passed. While alive,
		// it is cleared every frame and the timer is reset.
		if(isDead()){
			if(dead_time > 1.3f){
				isPlayerOnGround = true;
			}else{
				dead_time += Gdx.graphics.getDeltaTime();
			}
		}else{
			dead_time = 0;		
			isPlayerOnGround = false;
		}
		setPosition(body.getPosition().x*100f - getWidth()/2,
				body.getPosition().y*100f - getHeight()/2);
		setRotation((float) Math.toDegrees(body.getAngle()));
	}
	
	public void update(World world, float deltaTime) {			
		runTime += deltaTime;			

		// Walking sets x velocity straight to 1.4 m/s (140 px/s) and keeps y, so jumps and falls
		// continue.
		if(!isAttacked && !isDead){
			if(moveRight){				
				current_texture = animation.getKeyFrame(runTime, true);
				body.setLinearVelocity(1.4f, body.getLinearVelocity().y);
			}
			if(moveLeft){
				current_texture = animation.getKeyFrame(runTime, true);
				body.setLinearVelocity(-1.4f, body.getLinearVelocity().y);
			}
			if(!moveLeft && !moveRight){
				body.setLinearVelocity(0, body.getLinearVelocity().y);
				current_texture = standing_texture;
			}
		}
		// die runs here, inside the step, and the flag is cleared so it runs once.
		if(isDying){
			die();
			isDying = false;
		}
			
		// The attack lock from setAttacked lasts until the body is exactly at rest on both axes.
		if(body.getLinearVelocity().x == 0 && body.getLinearVelocity().y == 0){
			isAttacked = false;
		}


	}
	
	public void destroyJoint(World world){
		if(balloonJoint != null && !balloon.exploded){
			world.destroyJoint(balloonJoint);
			balloonJoint = null;
		}
	}
	
	public void destroyPhysics(){
		body.getWorld().destroyBody(body);
	}
	
	public Balloon getBalloon(){
		return balloon;
	}
	
	public void reset(World world,float x,float y){
		contact_count = 0;
		health = 100;		
		isPlayerOnGround = false;
		isAttacked = false;
		// Destroying the old body also removes any joint attached to it, so balloonJoint is only
		// set to null at the end.
		destroyPhysics();	
		setPosition(x,y);
		createPhysics(world);
		if(last_direction == "Left"){
			for(int i = 0;i<9;i++){
				sprites[i].flip(true, false);
			}
			standing_texture.flip(true, false);
			last_direction = "Right";
		}
		moveLeft = false;
		moveRight = false;
		current_texture = standing_texture = AssetLoader.menu_atlas.findRegion("standing");
		setBounds(getX(), getY(), current_texture.getRegionWidth(), current_texture.getRegionHeight());
		isDead = false;
		balloonJoint = null;
	}
	
	public Vector2 getVelocity(){
		return velocity;
	}
	
	public int getHealth() {
		return health;
	}

	public void incrementHealth(int units){
		health +=units;
	}
	
	public void decrementHealth(int units){
		health -= units;	
	}
	
	public void setHealth(int health) {
		this.health = health;
	}

	public void setVelocity(Vector2 velocity) {
		this.velocity = velocity;
	}

	public float getSpeed() {
		return speed;
	}
	
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getGravity() {
		return gravity;
	}
	
	public void setGravity(float gravity) {
		this.gravity = gravity;
	}

	public BodyDef getBdef() {
		return bdef;
	}

	public void launchBalloon(GameWorld myWorld) {
		balloon = new Balloon(myWorld, GameWorld.player.getBody().getWorldCenter().add(0,0.1f));
		DistanceJointDef jd = new DistanceJointDef();
		jd.bodyA= balloon.getBody();
		jd.bodyB= body;
		// Soft tether with a 0.2 m rest length between points 0.15 m below the balloon and 0.07 m
		// below the player, springing at 4 Hz with half-critical damping.
		jd.length = 0.2f;
		jd.localAnchorA.set(new Vector2(0,-0.15f));
		jd.localAnchorB.set(new Vector2(0,-0.07f));
		jd.frequencyHz = 4f;
		jd.dampingRatio = 0.5f;
		
		balloonJoint = myWorld.getWorld().createJoint(jd);							
	}

	public void jump() {	
		// Allowed while touching something, or whenever vertical speed is exactly zero (also at a
		// jump's peak). It sets the upward speed to 3.45 m/s.
		if(( contact_count > 0 || body.getLinearVelocity().y == 0) && !isDead && !isDying){						
			body.setLinearVelocity(body.getLinearVelocity().x, 3.45f);
			Constants.playSound(AssetLoader.jump_sound,0.5f);
		}
	}

	public void moveLeft(boolean move) {
		if(move && last_direction.equalsIgnoreCase("Right")){
			for(int i = 0;i<9;i++){
				sprites[i].flip(true, false);
			}
			standing_texture.flip(true, false);
			last_direction = "Left";
			moveRight = false;
		}
		// Releasing the key stops horizontal motion at once, without waiting for update, unless
		// the player is dead or dying.
		if(!move && !isDead && !isDying){
			body.setLinearVelocity(0,body.getLinearVelocity().y);
			current_texture = standing_texture;
		}
		moveLeft = move;
	}
	
	public void moveRight(boolean move) {
		if(move && last_direction.equalsIgnoreCase("Left")){
			for(int i = 0;i<9;i++){
				sprites[i].flip(true, false);
			}
			standing_texture.flip(true, false);
			last_direction = "Right";
			moveLeft = false;
		}
		if(!move && !isDead && !isDying){
			body.setLinearVelocity(0,body.getLinearVelocity().y);
			current_texture = standing_texture;
		}
		moveRight = move;
	}
	
	public void setAttacked(){
		this.isAttacked = true;
		body.setLinearVelocity(0, 0);
	}
	
	public FixtureDef getFdef() {
		return fdef;
	}	

	public boolean isPlayerOnGround() {
		return isPlayerOnGround;
	}

	public void setPlayerOnGround(boolean isPlayerOnGround) {
		this.isPlayerOnGround = isPlayerOnGround;
	}		

	public Body getBody() {
		return body;
	}

	public void contact_ended() {
		if(contact_count > 0){
			contact_count--;
		}
	}
	
	public void contacted(){
		contact_count++;
	}

	public boolean isDead() {
		return isDead;
	}
	
	public void setDead(boolean isDead){
		this.isDead = isDead;
	}

	public boolean isDying() {
		return isDying;
	}

	public void setDying(boolean isDying,int units) {
		// Health drops on every call, but isDying is set only when the result reaches 0 or less:
		// health 30 minus 40 gives -10 and sets it.
		health -= units;
		if(health <= 0)
			this.isDying = isDying;
	}
	
	public void die(){
		if(!isDead){
			current_texture = AssetLoader.menu_atlas.findRegion("dead");
			isDead = true;
			// lay the body down, about 100 degrees, towards the facing direction
			if(last_direction.equalsIgnoreCase("Left")){
				body.setTransform(body.getPosition(), -1.7453293f);
			}else{
				body.setTransform(body.getPosition(), 1.7453293f);
			}
			setBounds(getX(), getY(), current_texture.getRegionWidth(), current_texture.getRegionHeight());
		}
	}
	
}
