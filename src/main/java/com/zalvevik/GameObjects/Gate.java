/*
 * A door sprite with a Box2D body that animates between closed and open and switches its first
 * fixture between solid and sensor. generateObjects makes one gate for each map object typed
 * real_gate or trap_gate, and attaches the gate_switch object when the map has one. Every update
 * asks toggleGate for the wanted state: open when there is no switch, otherwise open only when the
 * switch is away from its default. toggleGate starts the matching animation, and when it ends,
 * isOpen and the sensor flag follow. Trap gates never animate, since toggleGate requires
 * level_gate.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.superclasses.PhysicalSprite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Gate extends PhysicalSprite {
	
	public final static String REAL_GATE_USER_DATA = "Real_Gate";
	public static final String userData = "Gate";
	private boolean isOpen = false;
	private boolean start_action = false;
	private boolean switchedOn = false;
	private float time = 0f;
	private boolean level_gate = true;
	private Switch button = null;

	/**
	 * Frames 0 to 4 of the gate atlas; sprites_close holds the same regions in reverse.
	 */
	TextureRegion[] sprites_open = new TextureRegion[5];
	TextureRegion[] sprites_close;

	private Animation<TextureRegion> open_animation;
	private Animation<TextureRegion> close_animation;
	private Animation<TextureRegion> animation;
	private TextureRegion current_texture;
	private TextureRegion gate_closed;
	private TextureRegion gate_opened;


	public Gate() {
		super( new Sprite( AssetLoader.gate_anim_atlas.findRegion( "0" ) ) );

		for (int i = 0; i < 5; i++) {
			sprites_open[i] = AssetLoader.gate_anim_atlas.findRegion("" + i );
		}
		sprites_close = sprites_open.clone();
		// Arrays.asList wraps the cloned array, so reversing the list reverses sprites_close in
		// place while sprites_open keeps its order.
		Collections.reverse(Arrays.asList(sprites_close));
		open_animation =  new Animation(0.1f, sprites_open);
		close_animation =  new Animation(0.1f, sprites_close );

		animation = close_animation;
		current_texture = AssetLoader.gate_anim_atlas.findRegion( "0" );	
		gate_closed =  current_texture;
		gate_opened =  AssetLoader.gate_anim_atlas.findRegion( "4" );
	}

	@Override
	public void draw(Batch batch) {
		batch.draw( current_texture ,
				this.getX(),
				this.getY(),
				this.getOriginX(),
				this.getOriginY(),
				this.getWidth(),
				this.getHeight(),
				this.getScaleX(),
				this.getScaleY(),
				this.getRotation() );
	}

	public void update(float deltaTime) {
		// While no animation runs, toggleGate resets time to 0 each frame, so every animation
		// starts from frame 0.
		time += deltaTime;
		if (button != null ) {
			button.update();
			// The default switch position means closed; any other position means open.
			if (button.isSwitchedOn() == button.getDefaultStatus()) {
				toggleGate(false);
			} else {
				toggleGate(true);
			}
		} else {
			toggleGate(true);
		}

		if (start_action) {
			current_texture = animation.getKeyFrame( time, false );
			if (animation.isAnimationFinished(time)) {
				// The gate ends open only if it was closed and the last accepted request was to
				// open; every other case ends closed. A sensor fixture stops blocking bodies.
				if (! isOpen && switchedOn) {
					isOpen = true;
					this.body.getFixtureList().get(0).setSensor( true );
					current_texture = gate_opened;
				} else {
					isOpen = false;
					this.body.getFixtureList().get(0).setSensor( false );
					current_texture = gate_closed;
				}
				start_action = false;
			}
		}
	}

	private void toggleGate( boolean wantOpen) {
		// Requests are ignored while an animation runs and for trap gates. switchedOn records the
		// last accepted request.
		if (level_gate && ! start_action) {
			time = 0f;
			if (isOpen && ! wantOpen ) {
				animation = close_animation;
				Constants.playSound(AssetLoader.door_close_sound);
				start_action  = true;
			} else if (! isOpen && wantOpen) {
				animation = open_animation;
				Constants.playSound(AssetLoader.door_open_sound);
				start_action  = true;
			}
			switchedOn = wantOpen;
		} 
	}

	public void setBody(Body physicsBody) {
		body = physicsBody;
		body.setUserData( this );
	}

	public boolean isLevel_gate() {
		return level_gate;
	}

	public static List<Gate> generateObjects( final GameWorld gameWorld, TiledMap tiledMap, MapBodyManager mapBodyManager )
	{
		List<Gate> gates = new ArrayList<Gate>();
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		for (Iterator<MapObject> objectIt = objects.iterator(); objectIt.hasNext();)
		{
			MapObject obj = objectIt.next();
			String type = (String) obj.getProperties().get("type");
			if ( type != null ) 
			{
				// Every object with a type, gate or not, must carry Float x, y, width and height,
				// or the unboxing throws.
				float x = (Float) obj.getProperties().get("x");
				float y = (Float) obj.getProperties().get("y");
				float width = (Float) obj.getProperties().get("width");
				float height = (Float) obj.getProperties().get("height");
				// Every gate uses the single object named gate_switch. createPhysicsForObject and
				// getInstance run once for each gate found.
				MapObject switch_object = objects.get("gate_switch");
				if ( type.equals("real_gate") || type.equals("trap_gate") )
				{
					Gate gate = new Gate();
					// setLevel_gate adds a fixture to body and sizes it from getWidth and
					// getHeight, so both setBounds and setBody must come before it.
					gate.setBounds(x, y, width, height);
					gate.setBody( mapBodyManager.createPhysicsForObject( obj, false ) );

					
					if (type.equals("real_gate")) {
						gate.setLevel_gate(true);
					} else {
						gate.setLevel_gate(false);
					}
					if (switch_object != null ) {
						String switch_type = (String) switch_object.getProperties().get("type");
						String defaultStatus = (String) switch_object.getProperties().get("status");
						gate.button = Switch.getInstance( mapBodyManager.createPhysicsForObject( switch_object, false ), (String) switch_object.getProperties().get( "direction" ),
								switch_type, defaultStatus, Color.BLACK , 
								(Float) switch_object.getProperties().get( "width" ), 
								(Float) switch_object.getProperties().get( "height" ));
						gameWorld.getObjectsManager().addSwitch( gate.button );
					}
					gates.add(gate);
				}
			}
		}
		return gates;
	}

	public void setLevel_gate(boolean level_gate) {
		this.level_gate = level_gate;

		if (level_gate) {
			// Sensor fixture marking the real level exit
			FixtureDef fdef = new FixtureDef();
			PolygonShape shape = new PolygonShape();
			// Half-width 0.05 m, half-height a quarter of the sprite height, offset (width/4 - 10)
			// pixels right of the body centre, all divided by 100. For example, a 128x128 gate
			// gives a half-height of 0.32 and an offset of 0.22.
			shape.setAsBox( 0.05f , getHeight() / 4 / 100 , new Vector2( ( (getWidth() / 4 ) - 10 ) / 100 , 0 ) , 0 );
			fdef.shape = shape;

			fdef.isSensor = true;
			fdef.restitution = 0;
			fdef.friction = 0.01f;
			fdef.filter.categoryBits = 4;
			// Category 4, colliding only with category 2; as a sensor it reports contacts without
			// blocking.
			fdef.filter.maskBits = 2;
			// The Real_Gate tag sets this fixture apart from the body, whose user data is the Gate
			// itself.
			body.createFixture( fdef ).setUserData( REAL_GATE_USER_DATA );
			shape.dispose();
		}
	}
}
