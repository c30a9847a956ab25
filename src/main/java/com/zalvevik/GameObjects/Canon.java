/*
 * Builds turrets from numbered map objects and, each frame, aims them alternately at the player
 * and at a balloon, firing pooled bombs. generateObjects reads canon_N and optional canon_switch_N
 * objects, sizes the barrel and creates the stand body. update then runs the switch, aims through
 * calculateRotation, advances live bombs and fires through shoot once the frame counter passes the
 * timeout. A switch away from its default position parks the barrel at rotation 0 and stops
 * firing. The bomb pool is static, so every canon draws from and returns to the same set of
 * CanonBomb instances.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Canon {
	
	public final static String userData = "Canon";
	/**
	 * Shared by every Canon. update returns bombs here once their smoke has finished, and shoot
	 * reinitialises whatever obtain() hands back by calling init().
	 */
	private static final Pool<CanonBomb> bulletPool = new Pool<CanonBomb>() {
		@Override
		protected CanonBomb newObject() {
			return new CanonBomb();
		}
	};
	private Body canon;
	private Body stand;
	private String type;
	private Box2DSprite stand_sprite;
	private Color color = Color.CYAN;
	private Switch button = null;
	/**
	 * Maximum number of bombs in flight at once. It comes from the map's bullets property and is
	 * raised to 1 if lower.
	 */
	private int bulletCount = 1;

	private List<CanonBomb> bullets = new ArrayList<CanonBomb>();
	
	/**
	 * Only its bounds are used: shoot reads the barrel position back from it, while draw renders
	 * the atlas region directly.
	 */
	private Sprite canon_top = new Sprite( AssetLoader.menu_atlas.findRegion( "canon_top" ) );
	/** Position of the canon top in pixels **/
	float x, y;
	/**
	 * Pivot of the barrel relative to x, y: 75% of the width and 40% of the height, set in
	 * generateObjects.
	 */
	float localCenterX;
	float localCenterY;
	float canon_width;
	float canon_height;
	/**
	 * Distance in pixels from the pivot to the muzzle, where shoot spawns each bomb.
	 */
	float canon_radius;

	boolean isActivated = false;
	/**
	 * Counts frames while firing is allowed. Because timeout starts at 0, the first shot comes on
	 * the first eligible frame; after that, timeout is 10, so each later shot needs 11 eligible
	 * frames.
	 */
	int nexthit = 0;
	int timeout;

	float rotation = 0;
	float targetX,targetY;
	float bombX;
	float bombY;

	/**
	 * Flips on every shot, so the target alternates between the player and the balloon captured at
	 * the previous player shot.
	 */
	boolean playerTurn = true;
	/**
	 * Vector from the barrel pivot to the target in pixels. shoot reuses it, divided by 100, as
	 * the bomb velocity.
	 */
	private Vector2 touchPoint = new Vector2(0,0);
	private float time = 0;
	private Balloon balloon;

	private float bomb_radius = 4;
	private float smoke_size = 32;
	private boolean isShot = false;
	private Animation<TextureRegion> animation;

	public Canon(){
		this.time = 0;
		animation = new Animation(1/16f, AssetLoader.smoke_regions);
	}

	public void update(GameWorld gameWorld, float delta) {
		if (button != null ) {
			button.update();
		} 

		// When a switch exists and is in any position other than its default, the barrel is parked
		// at 0 degrees; otherwise it tracks its target.
		if ((button != null ) && (button == null || button.isSwitchedOn() != button.getDefaultStatus())) {
			rotation = 0;
		} else {
			calculateRotation(gameWorld);
		}
		
		// A finished bomb goes back to the pool before it is removed. After a removal, the next
		// bomb shifts into slot i, which is visited again.
		for(int i = 0; i < bullets.size() ; i++) {
			if (bullets.get(i).isAnimationfinished()) {
				bulletPool.free(bullets.get(i));
				bullets.remove(i--);
			} else {
				bullets.get(i).update( gameWorld.getWorld(), delta );  
			}
		}
		
		// Firing needs three things: no switch or a switch at its default, fewer live bombs than
		// bulletCount, and a living player. nexthit only advances while all three hold.
		if ((button == null || (button != null && (button.isSwitchedOn() == button.getDefaultStatus())) ) && bullets.size() <= bulletCount - 1  && ! GameWorld.player.isDead()) {
			nexthit++;
			if (nexthit > timeout) {
				shoot(gameWorld, gameWorld.getWorld());
				timeout = 10;
				nexthit = 0;
			}
		} 
	
		// Muzzle smoke runs from the shot until its animation ends; then time resets for the next
		// shot.
		if (isShot) {
			time += delta;
			if (animation.isAnimationFinished( time ) ) {
				isShot = false;
				time = 0;
			}
		}
	}

	private void calculateRotation(GameWorld gameWorld) {
		if (playerTurn) {
			// Aims 80 pixels right of and above the player's position.
			targetX = GameWorld.player.getX() + 80;
			targetY = GameWorld.player.getY() + 80 ;
		} else {
			// With no balloon or no balloon body, targetX/targetY keep the last player target.
			if (balloon != null) {
				Body balloonBody = balloon.getBody();
				if (balloonBody != null ) {
					// Box2D positions are in metres; multiplying by 100 converts them to the pixel
					// space of x and y.
					targetX = balloonBody.getWorldCenter().x * 100;
					targetY = balloonBody.getWorldCenter().y * 100;
				}
			}
		}

		touchPoint.set( targetX , targetY );
		Vector2 center = new Vector2( x + localCenterX , y  + localCenterY );
		touchPoint.sub( center );
		// Angle towards the target, mapped to degrees in [0, 360]
		rotation = (float) Math.atan2( touchPoint.y , touchPoint.x );
		// Adding π turns the angle by 180 degrees, so the barrel points away from the target in
		// sprite terms. For example, a target straight to the right gives atan2 = 0, then 0.5,
		// then 180 degrees.
		rotation = (float) ( ( rotation + Math.PI) / (Math.PI * 2) );
		rotation *= 360;
	}

	public void draw( SpriteBatch batcher, ShapeRenderer shapeRenderer ) {
		// Rotates the atlas region about the local pivot using the computed rotation.
		batcher.draw( AssetLoader.menu_atlas.findRegion( "canon_top" ),
					x ,  y, 
					localCenterX , localCenterY, 
					canon_width , canon_height, 
					1,1,
					rotation );
		for (CanonBomb bomb : bullets) {
			bomb.draw( batcher );
		}
		if (isShot) {
			// The smoke is centred on the muzzle point: bombX and bombY are in metres and are
			// scaled to pixels.
			batcher.draw( animation.getKeyFrame( time ,false), bombX * 100 - smoke_size / 2 , bombY * 100 - smoke_size / 2, smoke_size, smoke_size );
		}
		
		// The stand takes the switch's off colour while its switch is off, and the canon's own
		// colour otherwise.
		if (button != null && (button == null || button.isSwitchedOn() == false ) ) {
			stand_sprite.setColor( button.getOff_color() );
		} else {
			stand_sprite.setColor( color );
		}
	}

	private void shoot(GameWorld gameWorld, World world) {
		x = canon_top.getX();
		y = canon_top.getY();
		// The muzzle lies canon_radius pixels from the pivot, opposite the rotation angle, which
		// points toward the target. For example, rotation 180 gives cos = -1, so the bomb spawns
		// radius pixels to the right of the pivot. Dividing by 100 gives metres.
		bombX = (float)((x + localCenterX - canon_radius * Math.cos( rotation * MathUtils.degreesToRadians ) ) / 100.0);
		bombY = (float)((y + localCenterY - canon_radius * Math.sin( rotation * MathUtils.degreesToRadians ) ) / 100.0);
		CanonBomb bomb = bulletPool.obtain();
		bomb.init();
		bomb.createBomb( world, bombX, bombY, bomb_radius );
		bullets.add( bomb );
		// Speed in metres per second equals the pivot-to-target distance in metres, so farther
		// targets get faster bombs.
		bomb.shoot( new Vector2( touchPoint.x / 100, touchPoint.y /100 )  );
		if (playerTurn) {
			// The balloon is captured only on a player shot, so the next shot targets it.
			balloon = gameWorld.getObjectsManager().getBalloon();
		}
		playerTurn = ! playerTurn;
		isShot = true;
	}

	public static List<Canon> generateObjects( final GameWorld gameWorld, TiledMap tiledMap, MapBodyManager mapBodyManager ) {
		List<Canon> canons = new ArrayList<Canon>();
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		int count = 1;
		// Reads canon_1, canon_2 and so on, stopping at the first missing number, so any canon
		// after a numbering gap is never built.
		while(objects.get("canon_" + count) != null ) {

			MapObject canon_map_object = objects.get( "canon_" + count );
			MapObject switch_object = objects.get("canon_switch_" + count );

			String type = (String) canon_map_object.getProperties().get("type");			
 			float mapX = (Float) canon_map_object.getProperties().get("x");
			float mapY = (Float) canon_map_object.getProperties().get("y");
			float mapWidth = (Float) canon_map_object.getProperties().get("width");
			float mapHeight = (Float) canon_map_object.getProperties().get("height");

			Canon canon = new Canon();
			// bullets is read as a string that defaults to "1"; a non-numeric value makes parseInt
			// throw NumberFormatException.
			canon.bulletCount = Integer.parseInt(canon_map_object.getProperties().get("bullets", "1", String.class));
			System.out.println(canon.bulletCount + "count bulletss......");
			if (canon.bulletCount < 1) {
				canon.bulletCount = 1;
			}
			canon.type = type;
			canon.color =  Constants.getColor();

			// The barrel is twice the object's width and 1.33 times its height; x centres it on
			// mapX and y lowers it by half the object's height.
			canon.canon_height = ( mapHeight * 0.665f) * 2;
			canon.canon_width =  mapWidth * 2;
			canon.x = mapX - canon.canon_width / 2;
			canon.y =  mapY - mapHeight/2;

			canon.localCenterX = canon.canon_width * 0.75f;
			canon.localCenterY = canon.canon_height * 0.4f;
			canon.canon_radius = canon.canon_width * 0.75f ;
			// setStand reads type and shifts x and y. It must therefore run after both are set and
			// before canon_top takes its bounds from them.
			canon.setStand( mapBodyManager.createPhysicsForObject(canon_map_object, false) );
			canon.canon_top.setBounds( canon.x, canon.y, canon.canon_width, canon.canon_height   );
			if (switch_object != null ) {
				String switch_type = (String) switch_object.getProperties().get("type");
				String defaultStatus = (String) switch_object.getProperties().get("status");
				// The switch is paired with this canon by sharing its number and is tinted with
				// the canon's colour.
				canon.button = Switch.getInstance( mapBodyManager.createPhysicsForObject( switch_object, false ), (String) switch_object.getProperties().get( "direction" ),
						switch_type, defaultStatus, canon.color, 
						(Float) switch_object.getProperties().get( "width" ), 
						(Float) switch_object.getProperties().get( "height" ));
				gameWorld.getObjectsManager().addSwitch( canon.button );
			}

			canons.add( canon );
			count++;
		} 

		return canons;
	}

	public Body getStand() {
		return stand;
	}

	public void setCanonTop(Body body) 
	{
		this.canon = body;
		this.canon.setUserData( new Box2DSprite( AssetLoader.menu_atlas.findRegion( "canon_top" ) ) );
	}

	public void setStand(Body body) 
	{
		this.stand = body;
		this.stand_sprite = new Box2DSprite ( AssetLoader.menu_atlas.findRegion( "canon_stand" ) );
		// Rotates the stand according to the map type and nudges the barrel by 5 or 10 pixels to
		// sit on it. Any other type keeps rotation 0.
		if (type.equalsIgnoreCase( "canon_top" )) {
			stand_sprite.setRotation( 180 );
		} else if ( type.equalsIgnoreCase( "canon_right" ) ){
			x -= 5;
			y += 5;
			stand_sprite.setRotation( 90 );
		} else if ( type.equalsIgnoreCase( "canon_left" )) {
			x += 5;
			y += 5;
			stand_sprite.setRotation( 270 );
		} else {
			x -=5;
			y +=10;
		}
		this.stand.setUserData( stand_sprite );
	}

	public void setAction() {
		isActivated = true;		
	}

	public void destroyPhysics( World world ) 
	{
		// Bombs not yet destroyed still own particle bodies, and a bomb that has not exploded
		// still owns its own body; destroyParticles frees both.
		for(int i = 0; i < bullets.size() ; i++ ) 
		{
			if (bullets.get(i).isDestroyed == false ) {
				bullets.get(i).destroyParticles(world);
			}
		}
		bullets.clear();
	}
	
}
