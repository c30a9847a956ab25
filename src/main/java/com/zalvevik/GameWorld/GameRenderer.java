/*
 * Draws each frame according to the world's state. The constructor takes the objects manager and
 * player from the world, sets up a camera twice the given game size, and draws everything with the
 * tiled map renderer's SpriteBatch. debugMatrix is that projection scaled by 100, so metre-based
 * shapes land in pixels. render clears to white, draws the background and title, and branches on
 * the world state. It ends with a fading transition overlay. reset rebuilds the map renderer and
 * batch whenever the world loads a new map. A dead player is drawn until it lands, and then its
 * body is destroyed.
 */
package com.zalvevik.GameWorld;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.GameObjects.Player;
import com.zalvevik.TweenAccessors.Value;
import com.zalvevik.TweenAccessors.ValueAccessor;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.ObjectsManager;

public class GameRenderer {

	private Box2DDebugRenderer b2dr;
	private SpriteBatch batcher;
	ObjectsManager objectsManager;
	/**
	 * deadPlayer is the player whose death is still playing out; drawRunning draws it until it is
	 * on the ground.
	 */
	private Player deadPlayer,player;
	private TextureRegion ready, gameOver, highScore, scoreboard, retry,star,noStar;
	private ShapeRenderer shapeRenderer;
	private float midPointY;
	int i;
	/**
	 * Under this matrix, the 400 by 240 rectangle in drawPaused becomes 40000 by 24000 units.
	 */
	private Matrix4 debugMatrix;
	private OrthogonalTiledMapRenderer tiledMapRenderer;
	/**
	 * Tweened from 1 to 0 by prepareTransition; drawTransition draws only while it is positive.
	 */
	private Value alpha = new Value(); 
	private Color transitionColor;
	private TweenManager manager;
	/**
	 * Scroll offset of the ready-screen background, moving left 1.5 units per frame.
	 */
	float backgroundX = 0;
	

	// Game Objects
	private GameWorld myWorld;
	private OrthographicCamera camera;
	 
	/**
	 * initGameObjects runs first so objectsManager and player are ready. The batch comes from the
	 * map renderer, so map and sprites share it, and debugMatrix is derived only after its
	 * projection is set. The final call starts a half-second white fade-in.
	 */
	public GameRenderer(GameWorld world, int gameWidth, float gameHeight) {
		myWorld = world;
		initGameObjects();
		initAssets();
		camera = new OrthographicCamera();
		camera.setToOrtho(false, gameWidth*2, 2*gameHeight);
		
		tiledMapRenderer = new OrthogonalTiledMapRenderer(world.getTiledMap());
		tiledMapRenderer.setView(camera);
		batcher = (SpriteBatch) tiledMapRenderer.getBatch();
		batcher.setProjectionMatrix(camera.combined);
		debugMatrix = batcher.getProjectionMatrix().cpy().scale(100, 100, 0);
		b2dr = new Box2DDebugRenderer();
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(camera.combined);
		transitionColor = new Color();
		prepareTransition(255, 255, 255, .5f);
	}

	private void initGameObjects() {
		objectsManager = myWorld.getObjectsManager();
		player = myWorld.getPlayer();
	}

	private void initAssets() {
		ready = AssetLoader.ready;
		gameOver = AssetLoader.gameOver;
		highScore = AssetLoader.highScore;
		scoreboard = AssetLoader.scoreboard;
		retry = AssetLoader.retry;
		star = AssetLoader.star;
		noStar = AssetLoader.noStar;
	}

	/**
	 * Draws nothing between begin and end, so the menu screen shows only the background and title
	 * from the top of render.
	 */
	private void drawMenuUI(){
		
		batcher.begin();
		batcher.end();
	}
	
	/**
	 * Has no begin or end of its own, so the caller must have the batch open. The time text moves
	 * left 2 units per digit; for example, a time of 125 is drawn at x = 98.
	 */
	private void drawScoreboard() {
		batcher.draw(scoreboard, 22, midPointY - 30, 97, 37);
		batcher.draw(noStar, 25 , midPointY-15, 10, 10);
		batcher.draw(noStar, 37, midPointY-15, 10, 10);
		batcher.draw(noStar, 49, midPointY-15, 10, 10);
		batcher.draw(noStar, 61 , midPointY-15, 10, 10);
		batcher.draw(noStar, 73, midPointY-15, 10, 10);
		int length = ("" + myWorld.getTime()).length();
		AssetLoader.whiteFont.draw(batcher, "" + myWorld.getTime(), (104 - length * 2), midPointY - 20);
		length = ("").length();
		AssetLoader.whiteFont.draw(batcher, "" , (104 - length * 2.5f), midPointY - 3);
	}

	private void drawRetry() {
		batcher.draw(retry, 36, midPointY + 10, 66, 14);
	}

	private void drawGameOver() {
		batcher.draw(gameOver, 24, midPointY - 50, 92, 14);
	}

	/**
	 * Opens and closes the batch itself, so it must not be called inside an open batch. In the
	 * ready and game-over states, the level name replaces the time; for example, "Level3" becomes
	 * "Level - 3". The shared font is reset to white afterwards.
	 */
	private void drawScore(Color color) {
		batcher.begin();
		AssetLoader.font_white.getData().setScale(1);
		AssetLoader.font_white.setColor(color);
		String time = "" + myWorld.getTime();
		if (myWorld.isReady() || myWorld.isGameOver())
			time = myWorld.getCurrentLevel();
		AssetLoader.font_white.draw(batcher, time.replace("Level", "Level - "), 360, 440);
		AssetLoader.font_white.setColor(Color.WHITE);
		batcher.end();
	}

	
	private void drawHighScore() {
		batcher.draw(highScore, 22, midPointY - 50, 96, 14);
	}
	

	

	public void render(float delta, float runTime) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batcher.begin();
		batcher.draw(AssetLoader.pattern_background, 0, 0);
		// The title is drawn at 30% alpha, and the shared batch colour is reset to white so later
		// draws are not faded.
		batcher.setColor(1,1,1,0.3f);
		batcher.draw(AssetLoader.menu_atlas.findRegion("name"), 385, 390,90,30);
		batcher.setColor(Color.WHITE);
		batcher.end();
		if (myWorld.isRunning() || myWorld.isReplay()) {
			drawRunning();
			myWorld.getInputStage().draw(batcher, shapeRenderer);
			myWorld.getReplay().draw(batcher);
			drawScore(Color.BLACK);
			
		} else if (myWorld.isReady()) {
			batcher.begin();
			// Two copies drawn side by side leave no gap; for example, with an 800-wide texture,
			// after 534 frames the offset reaches -801 and wraps to 0.
			backgroundX -= 1.5f;
			if (backgroundX <= -AssetLoader.pattern_background.getWidth())
			backgroundX = 0;
			batcher.draw(AssetLoader.pattern_background, backgroundX,0);
			batcher.draw(AssetLoader.pattern_background, backgroundX + AssetLoader.pattern_background.getWidth() , 0);
			batcher.end();
			myWorld.getInputStage().draw(batcher, shapeRenderer);
			drawScore(Color.BLACK);
			
		}else if (myWorld.isPaused()) {
			drawRunning();
			drawPaused();
			// Blending is still enabled by drawPaused, so the panel's 0.75 alpha takes effect over
			// the dimmed scene.
			shapeRenderer.begin(ShapeType.Filled);
			shapeRenderer.setColor(1, 1, 1, .75f);
			shapeRenderer.rect(150, 90, 500, 350);
			shapeRenderer.end();
			batcher.begin();
			batcher.draw(AssetLoader.menu_atlas.findRegion("name"), 300, 340);
			batcher.end();
			myWorld.getInputStage().draw(batcher, shapeRenderer);
		}else if (myWorld.isShowingHint()) {
			drawRunning();
			drawPaused();
			drawPaused();
			batcher.begin();
			AssetLoader.font_white.getData().setScale(1);
			// Logged-out players get hints only up to level 4; for example, level 5 shows the
			// connect message instead.
			if(!PrefsLoader.isLoggedIn && myWorld.current_levelNo>4){
				AssetLoader.font_white.draw(batcher, "You need to connect to facebook to access hints & save progress.",200,360, 400, Align.center, true);
			}else if(myWorld.getLevelHint() != null){
				AssetLoader.font_white.draw(batcher, myWorld.getLevelHint(),200,400, 400, Align.center, true);
			}
			else{
				AssetLoader.font_white.draw(batcher, "No hint required in this level",200,400, 400, Align.center, true);
			}
			batcher.end();
			myWorld.getInputStage().draw(batcher, shapeRenderer);
		} else if (myWorld.isMenu()) {
			drawMenuUI();
		} else if (myWorld.isGameOver()) {
			myWorld.getInputStage().draw(batcher, shapeRenderer);
			batcher.begin();
			AssetLoader.font_black.draw(batcher, "" + myWorld.getTime(), 555, 400);
			// The counter i carries over between the loops. For example, 2 stars draw filled stars
			// at x = 570 and 600 and an empty one at 630.
			for(i= 0;i<myWorld.levelStars;i++)
			batcher.draw(AssetLoader.menu_atlas.findRegion("star_on"), 570+i*30, 80);
			for(;i<3;i++)
				batcher.draw(AssetLoader.menu_atlas.findRegion("star_off"), 570+i*30, 80);
				batcher.end();
			drawScore(Color.BLACK);

		} else if (myWorld.isHighScore()) {
			batcher.begin();
			drawScoreboard();
			drawHighScore();
			drawRetry();
			batcher.end();
		}
		drawTransition(delta);
	}

	/**
	 * Blending stays enabled after this returns. The camera projection is restored so later shape
	 * drawing uses screen coordinates.
	 */
	private void drawPaused() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(  GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(debugMatrix);
		shapeRenderer.begin(ShapeType.Filled);
		
		shapeRenderer.setColor(0, 0, 0, .5f);
		shapeRenderer.rect(0, 0, 400, 240);

		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.end();
	}

	/**
	 * The map is drawn with blending off and blending is turned back on for the objects. A dead
	 * player that has landed has its body destroyed and is cleared, so it is drawn no more.
	 */
	private void drawRunning() {
		if(GameWorld.comingSoon){
			batcher.begin();
			batcher.draw(AssetLoader.coming_soon, 200, 120);
			batcher.end();
		}
		else{
		batcher.disableBlending();	
		tiledMapRenderer.render();
		batcher.enableBlending();
		objectsManager.draw(batcher, shapeRenderer, debugMatrix, camera.combined);
		
		batcher.begin();
		myWorld.getParticlesManager().draw(batcher);
		batcher.setProjectionMatrix(camera.combined);
		if (deadPlayer != null) {
			deadPlayer.draw(batcher, shapeRenderer); 
			if(deadPlayer.isPlayerOnGround()){
				myWorld.getWorld().destroyBody(deadPlayer.getBody());
				deadPlayer =null;
						}
		}
		player.draw(batcher,shapeRenderer);
		batcher.end();
		}
	}

	/**
	 * Components from 0 to 255 become 0 to 1; for example, 255 gives 1.0. Alpha starts at 1, fully
	 * covering the screen, and eases to 0 over the duration with a fresh TweenManager.
	 */
	public void prepareTransition(int r, int g, int b, float duration) {
		transitionColor.set(r / 255.0f, g / 255.0f, b / 255.0f, 1);
		alpha.setValue(1);
		Tween.registerAccessor(Value.class, new ValueAccessor());
		manager = new TweenManager();
		Tween.to(alpha, -1, duration).target(0)
				.ease(TweenEquations.easeOutQuad).start(manager);
	}

	/**
	 * The manager advances only while alpha is positive, so a finished fade costs nothing and
	 * draws nothing.
	 */
	private void drawTransition(float delta) {
		if (alpha.getValue() > 0) {
			manager.update(delta);
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			shapeRenderer.begin(ShapeType.Filled);
			shapeRenderer.setColor(transitionColor.r, transitionColor.g, transitionColor.b, alpha.getValue());
			shapeRenderer.rect(0, 0, 800, 480);
			shapeRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
	}

	public void dispose() {
		batcher.dispose();
		shapeRenderer.dispose();
		b2dr.dispose();
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	/**
	 * Disposing the old map renderer also disposes the batch it created, so the new renderer's
	 * batch and debugMatrix must be fetched again. A dead player's physics is destroyed only when
	 * isReset is true; either way it is dropped.
	 */
	public void reset(boolean isReset) {
		if(tiledMapRenderer != null) tiledMapRenderer.dispose();
		tiledMapRenderer = new OrthogonalTiledMapRenderer(myWorld.getTiledMap());
		tiledMapRenderer.setView(camera);
		batcher = (SpriteBatch) tiledMapRenderer.getBatch();
		batcher.setProjectionMatrix(camera.combined);
		debugMatrix = batcher.getProjectionMatrix().cpy().scale(100, 100, 0);
		if(deadPlayer != null && isReset) deadPlayer.destroyPhysics();
		deadPlayer = null;
		objectsManager = myWorld.getObjectsManager();
		
	}

	/**
	 * Any earlier dead player's body is destroyed first, so at most one is kept; then the current
	 * player becomes the dead player.
	 */
	public void setDeadPlayer() {
		if(deadPlayer != null) myWorld.getWorld().destroyBody(deadPlayer.getBody());
		deadPlayer = player;
	}

}
