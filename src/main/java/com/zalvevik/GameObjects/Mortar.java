/*
 * Builds mortars from numbered map objects and fires bombs at the player. Each update hands
 * finished bombs back to a pool shared by all mortars and updates the remaining bombs. When no
 * bomb is left and the player is alive, it fires a new one, so each mortar has at most one bomb in
 * flight at a time. A shot takes a bomb from the pool, creates its body at the mortar, and
 * launches it at a 45° velocity aimed at the player. It also plays a sound and starts a smoke
 * animation at the muzzle point (bombX, bombY), which draw renders over the bombs.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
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

public class Mortar {

    float x;
    float y;
    float mortar_width;
    float mortar_height;
	Body mortar;
    float bombX;
    float bombY;
	private List<MortarBomb> bombs = new ArrayList<MortarBomb>();

    /**
     * Static, so bombs freed by any mortar can be reused by any other.
     */
    private static final Pool<MortarBomb> bulletPool = new Pool<MortarBomb>() {
        @Override
        protected MortarBomb newObject() {
            return new MortarBomb();
        }
    };

	boolean isActivated = false;
	private float time = 0;
	private float bomb_radius = 8;
	private float smoke_size = 32;
	private boolean isShot = false;
	private Animation<TextureRegion> animation;

    public static final String userData = "Mortar";

	public Mortar() {
		time = 0;
		// Smoke frames advance every 1/16 s and are played once per shot.
		animation = new Animation(1/16f, AssetLoader.smoke_regions);
	}
	public void update (World world, float delta) {
        for(int i=0;i<bombs.size();i++){
            if(bombs.get(i).isAnimationfinished()){
                bulletPool.free(bombs.get(i));
                bombs.remove(i);
            }
			else {
				bombs.get(i).update(world, delta);
			}
        }
		// Runs after finished bombs are removed, so a bomb freed this frame is replaced in the
		// same frame.
		if(bombs.size() <= 0 && !GameWorld.player.isDead()) {
			shoot(world);
		}
		if(isShot){
			// Smoke time runs only while a shot is showing, and is reset to 0 when the animation
			// ends, ready for the next shot.
			time += delta;
            if (animation.isAnimationFinished(time)) {
                isShot = false;
				time = 0;
            }
		}
		if(isActivated){
			System.out.println("Mortar SET DYNAMIC!");
			isActivated = false;
		}
	}

    public void draw(SpriteBatch batcher){
        for(MortarBomb bomb:bombs){
			bomb.draw(batcher);
        }
		if(isShot){
			// The 32-pixel smoke image is centred on the muzzle, scaled from metres to pixels by
			// 100.
			batcher.draw(animation.getKeyFrame(time, false), (bombX*100)-(smoke_size/2), (bombY*100)-(smoke_size/2), smoke_size, smoke_size);
		}
    }

    private void shoot(World world){
        MortarBomb bomb = bulletPool.obtain();
        // A pooled bomb may be reused, so it is reset before its body is created.
        bomb.init();
        bomb.createBomb(world, x, y, mortar_width, mortar_height, bomb_radius);
        bombs.add(bomb);
		// The body must exist before the launch velocity is applied to it.
		bomb.shoot(getLaunchVelocity());
		Constants.playSound(AssetLoader.mortar_shoot_sound, 0.3f);
		isShot = true;
    }

	/**
	 * Speed for a 45° launch to hit the target: v = sqrt(g·d² / (2(d·sin·cos − s·cos²))), with d
	 * the horizontal distance from the muzzle. Example: d 4, s 0 gives m 38.4, n 2, v ≈ 4.38. When
	 * s reaches d, no 45° shot reaches the target, and the bomb is let fall.
	 */
	private Vector2 getLaunchVelocity(){
        Vector2 velocity = new Vector2();
		float x1 = this.bombX;
		float x2 = GameWorld.player.getBody().getWorldCenter().x+0.2f;
		float y2 = GameWorld.player.getBody().getWorldCenter().y-0.2f;
		float y0 = this.bombY;
		float g = 4.8f; // Gravity
		float o = (float)(Math.PI/4);
		float d = Math.abs(x1-x2);
		float s = y2-y0;
		float m = d*d*g*0.5f;
		float n = (float)((d*Math.sin(o)*Math.cos(o))-(s*Math.cos(o)*Math.cos(o)));
		if(n <= 0)
			return velocity;
		float v = (float)Math.sqrt(m/n);
		// Only the horizontal sign depends on which side the player is on. At 45° both parts equal
		// v·0.707, so v 4.38 gives 3.10 each, with x negated if the player is to the left.
		if(x2 < x1){
			velocity.x = -((float)(v * Math.cos(o)));
		}
        else {
			velocity.x = ((float)(v * Math.cos(o)));
		}
        velocity.y = ((float)(v * Math.sin(o)));
        return velocity;
	}

    public static List<Mortar> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager){
        List<Mortar> mortars = new ArrayList<Mortar>();
        MapLayer layer = tiledMap.getLayers().get("objects");
        MapObjects objects = layer.getObjects();
		int count = 1;
        // Stops at the first missing mortar_N, so the numbering must be continuous from 1.
        while(objects.get("mortar_"+count) != null){
            MapObject mortar_object = objects.get("mortar_"+count);
            float x1 = (float)mortar_object.getProperties().get("x");
            float y1 = (float)mortar_object.getProperties().get("y");
            float width1 = (float)mortar_object.getProperties().get("width");
            float height1 = (float)mortar_object.getProperties().get("height");

            Mortar mortar = new Mortar();
            mortar.setMortar(mapBodyManager.createPhysicsForObject(mortar_object, false));
			// Turns the top-left corner into a centre in metres. Example: x 200, width 64, y 100,
			// height 32 give (2.32, 1.16), with a size of 0.64 by 0.32.
			x1 = (x1+(width1/2))/100;
			y1 = (y1+(height1/2))/100;
            mortar.setMortarBounds(x1, y1, width1/100, height1/100);
            mortars.add(mortar);

			count++;
        }
        return mortars;
    }
	public void setMortarBounds(float x, float y, float width, float height){
        this.x = x;
        this.y = y;
        // The muzzle is half a width to the right of x and a full height plus 0.1 above y. With
        // the example above this gives (2.64, 1.58).
        this.bombY = height+y+0.1f;
        this.bombX = width/2+x;
		this.mortar_width = width;
        this.mortar_height = height;
	}
	

	public Body getMortar() {
		return mortar;
	}
	
	public void setMortar(Body mortar) {
		this.mortar = mortar;
		mortar.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("mortar")));
	}

	public void setAction(){
		isActivated = true;
	}

    public void destroyPhysics(World world){
        for(int i=0;i<bombs.size();i++){
            // Only bombs that are not already destroyed have their particles removed. The list is
            // then cleared without handing the bombs back to the pool.
            if(!bombs.get(i).isDestroyed){
                bombs.get(i).destroyParticles(world);
            }
        }
		bombs.clear();
    }
		
}
