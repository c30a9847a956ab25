/*
 * Walls read from the "objects" map layer, each optionally opened by a switch. generateObjects
 * loads wall_1, wall_2 and onward, creating the matching wall_switch_N (tinted with the wall's
 * colour and registered with the objects manager) before the wall's own body. Each frame, update
 * advances the switch. While the switch differs from its default, the wall is hidden and its first
 * fixture becomes a sensor, so bodies pass through. The first frame of each opening also wakes the
 * sleeping bodies that may need to fall through. Returning to the default makes the wall solid and
 * visible again and re-arms that wake-up.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.AttacksManager;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Wall extends Box2DSprite {

	/**
	 * Chooses the sprite region in setWallBody, so it must be set before that call.
	 */
	private String type;
	/**
	 * Tint while the wall is closed; it is also passed to the switch as its on colour.
	 */
	private Color color = Constants.getColor();
	Body wallBody;
	public static final String userData = "Wall";
	private Switch button = null;

	/**
	 * Read by the Box2D draw override to skip drawing an open wall.
	 */
	public boolean isVisible = true;
	GameWorld gameWorld;
	public Wall(GameWorld gameWorld) {
		this.gameWorld = gameWorld;
	}

	boolean isActivated = false;
	int i = 0;
	/**
	 * Ensures the wake-up pass runs once per opening rather than on every frame.
	 */
	private boolean isBoxesActivated = false;

	public void update() {
		if (button != null)
			button.update();
		// Holds only when a switch exists and its state differs from its default, so a wall
		// without a switch always stays solid.
		if (button != null
				&& (button == null || button.isSwitchedOn() != button
						.getDefaultStatus())) {
			this.isVisible = false;
			// Sleeping Box2D bodies are not simulated, so a box resting on the wall would stay in
			// place without being woken.
			if(!isBoxesActivated){
				System.out.println("workd awaitin..");
				isBoxesActivated = true;
				i = 0;
				while (i < AttacksManager.level_attacks.size()) {
					AttacksManager.level_attacks.get(i).getBody().setAwake(true);
					i++;
				}
				for(Gulel gulel:gameWorld.getObjectsManager().getGulels()){
					List<GulelStone> bombs = gulel.getBombs();
					i=0;
					while(i < bombs.size()){
						bombs.get(i).getBody().setAwake(true);
						i++;
					}
				}
				for(StonesBox stonesBox:gameWorld.getObjectsManager().getStoneBoxes()){
					stonesBox.getBody().setAwake(true);
				}
				for(Mine mine:gameWorld.getObjectsManager().getMines()){
					mine.getBody().setAwake(true);
				}
				for(BalloonBox balloonBox:gameWorld.getObjectsManager().getBalloonBoxes()){
					balloonBox.getBody().setAwake(true);
				}
				GameWorld.player.getBody().setAwake(true);
			}	
			// A sensor fixture still reports contacts but gives no collision response, which lets
			// bodies fall through the open wall.
			wallBody.getFixtureList().get(0).setSensor(true);
		} else {
			this.isVisible = true;
			wallBody.getFixtureList().get(0).setSensor(false);
			isBoxesActivated = false;

		}
	}

	/**
	 * Only sets the tint: the switch's off colour while open, the wall colour otherwise. Actual
	 * drawing happens in the Box2D draw override.
	 */
	public void draw(SpriteBatch batcher, ShapeRenderer shapeRenderer) {
		if (button != null
				&& (button == null || button.isSwitchedOn() != button
						.getDefaultStatus()))
			setColor(button.getOff_color());
		else
			setColor(color);
	}

	/**
	 * Numbering must run on from 1, because the scan stops at the first missing name. For example,
	 * wall_1, wall_2 and wall_4 yield only two walls. The switch's width and height properties
	 * must be Float values.
	 */
	public static List<Wall> generateObjects(GameWorld gameWorld, TiledMap tiledMap,
			MapBodyManager bodyManager) {
		List<Wall> walls = new ArrayList<Wall>();
		MapLayer objectLayer = tiledMap.getLayers().get("objects");
		MapObjects objects = objectLayer.getObjects();
		int count = 1;
		while (objects.get("wall_" + count) != null) {
			MapObject wall_map_object = objects.get("wall_" + count);
			MapObject switch_object = objects.get("wall_switch_" + count);
			String type = (String) wall_map_object.getProperties().get("type");
			Wall wall = new Wall(gameWorld);
			wall.type = type;
			if (switch_object != null) {
				String switch_type = (String) switch_object.getProperties().get("type");
				String defaultStatus = (String) switch_object.getProperties().get("status");
				wall.button = Switch.getInstance(bodyManager.createPhysicsForObject(switch_object, false),
						(String) switch_object.getProperties().get("direction"), switch_type,
						defaultStatus, wall.color, (Float) switch_object
								.getProperties().get("width"),
						(Float) switch_object.getProperties().get("height"));
				gameWorld.getObjectsManager().addSwitch(wall.button);
			}
			// Comes after wall.type is assigned, because setWallBody picks the region from it.
			wall.setWallBody(bodyManager.createPhysicsForObject(wall_map_object,
					false));
			walls.add(wall);
			count++;
		}

		return walls;
	}

	public Body getStand() {
		return wallBody;
	}

	public void draw(Batch batch, float box2dX, float box2dY, float box2dWidth,
			float box2dHeight, float box2dRotation) {
		if (isVisible)
			super.draw(batch, box2dX, box2dY, box2dWidth, box2dHeight,
					box2dRotation);
	}

	/**
	 * A type of "wall_horizontal" in any case gets the horizontal region; every other type gets
	 * the vertical one. The wall becomes the body's user data.
	 */
	public void setWallBody(Body wallStand) {
		this.wallBody = wallStand;
		if (type.equalsIgnoreCase("wall_horizontal"))
			set(new Sprite(AssetLoader.menu_atlas
					.findRegion("wall_horizontal")));
		else
			set(new Sprite(AssetLoader.menu_atlas.findRegion("wall_vertical")));
		wallStand.setUserData(this);
	}

	public void setAction() {
		isActivated = true;
	}

	public void destroyPhysics(World world) {
	}

}
