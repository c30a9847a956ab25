/*
 * Runs one level session: loads a Tiled map, builds a Box2D world with the player, map bodies and
 * objects, steps them each frame through a state machine, and on game over turns the run time into
 * stars that are saved and uploaded. The session has a set order: construct, call setRenderer and
 * setInputStage, then startLevel, then update every frame. startLevel and restart rebuild the
 * world; nextLevel disposes it and starts the next level. The player, world, screenshot image and
 * screenshot handle are static, so every instance shares them, and each level start or restart
 * replaces the player's world and the world.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ScreenUtils;
import com.zalvevik.GameObjects.Player;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.AttacksManager;
import com.zalvevik.aManagers.ObjectsManager;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.hiddenattacks.MainGame;
import com.spells.spellgame.managers.ListenerManager;

import java.io.File;

public class GameWorld {

    /**
     * update acts only on MENU, READY, RUNNING, REPLAY and RESTART; HINT and every other state
     * leave the world frozen while the input stage keeps updating.
     */
    public enum GameState {
        MENU, READY, RUNNING, HINT, REPLAY, GAMEOVER, HIGHSCORE, PAUSE, RESTART
    }

    public static Player player;
    public static Image screenShot;

    private InputStage inputStage;
    public static FileHandle screenshot_fh;

    public static World world;
    /**
     * Counts restarts since construction; restart raises it and shows an interstitial on every
     * fifth one, then starts again from zero.
     */
    private static int restartCount = 0;
    private GameRenderer renderer;

    // helpers
    MapAttacksManager mapAttacksManager;
    MapBodyManager mapBodyManager;

    /**
     * Set once when the class loads and again in resetObjects whenever a level starts or restarts.
     */
    public static float startTime = System.currentTimeMillis();
    /**
     * Set when the level's map file is missing; updateRunning then skips the whole simulation.
     */
    public static boolean comingSoon = false;

    private TiledMap tiledMap;

    private String time;
    private float elapsedTime = 0;

    private String level_path = "map/test.tmx";
    private String TEST_MAP = "levelBuilder.tmx";
    public int current_levelNo;

    private String currentLevel = "";
    private Vector2 gate_position;
    private boolean levelCleared = false;

    int levelBalloons = 0;
    int lives = 1;
    private final int MAX_SCORE = 10000;

    private int score = 0;
    private String levelHint = null;
    private ParticlesManager particlesManager = new ParticlesManager(this);
    private ObjectsManager objectsManager = new ObjectsManager(this);
    /**
     * Advances by a fixed 0.017 per RUNNING update, not by delta, so 60 updates give 1.02 whatever
     * the frame rate.
     */
    private float runTime = 0;
    /**
     * Overwritten by loadMap from the map's minTime property, which defaults to 5.
     */
    private float minTime = 2f;

    public int levelStars = 0;
    private Replay replay;


    private MyContactListener contactListener;
    private GameState currentState;

    /**
     * Does not load a level: startLevel must follow, and setRenderer must come before it because
     * startLevel calls the renderer without a null check.
     */
    public GameWorld(String level, float gameWidth, float gameHeight) {
        Constants.initColors();
        restartCount = 0;

        replay = new Replay(this);
        comingSoon = false;

        currentLevel = level;
        contactListener = new MyContactListener(this);
        currentState = GameState.READY;
        Constants.playMusic(AssetLoader.music, 0.5f);
        AssetLoader.menuMusic.stop();

        MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);

    }

    public void startLevel(String level) {
        AttacksManager.gameWorld = this;

        // Level names have the form "LevelN": "Level12" becomes 12; any other text makes parseInt
        // throw NumberFormatException.
        String levelNumber = level.replace("Level", "");
        current_levelNo = Integer.parseInt(levelNumber);


        PrefsLoader.saveCurrentLevel(Integer.parseInt(levelNumber));

        // Reads currentLevel before the level argument is stored in it below. The skip time is set
        // only on the first play of a level, when its number matches the stored current level that
        // was just saved above.
        if(!PrefsLoader.isLevelPlayed(currentLevel)) {
            if(Integer.parseInt(levelNumber) == PrefsLoader.getCurrentLevel()) {
                PrefsLoader.setSkipTime();
            }
        }
        PrefsLoader.setLevelPlayed(currentLevel);

        currentLevel = level;
        if (Constants.isTestingLevels) {
            File imagePath = new File(Gdx.files.getLocalStoragePath(),"map");
            File newFile = new File(imagePath, "level0.tmx");
            level_path = newFile.getAbsolutePath();
        } else {
            // "Level3" loads map/level3.tmx.
            level_path = "map/" + level.toLowerCase() + ".tmx";
        }
        // Gravity of -4.8 on y; the true flag lets resting bodies sleep.
        world = new World(new Vector2(0, -4.8f), true);
        world.setContactListener(contactListener);

        // A level without a map file loads the builder map and is flagged comingSoon, so it shows
        // but never simulates.
        if (Gdx.files.internal(level_path).exists()) {
            tiledMap = new TmxMapLoader().load(level_path);
        } else {
            tiledMap = new TmxMapLoader().load("map/" + TEST_MAP);
            comingSoon = true;
        }

        // Must run before resetObjects, because it creates the two map managers that resetObjects
        // fills.
        loadMap();
        if(inputStage != null)
            inputStage.setBalloonCount(levelBalloons);

        // The player is built before initPlayer, so the renderer and input stage receive the new
        // instance.
        setupPlayer();

        resetObjects();
        initPlayer();

        replay.reset();

        setRunning();
        levelCleared = false;
        renderer.reset(true);

    }

    /**
     * Builds a new Player on each call, also when a life is lost. Its spawn point is the "player"
     * object on the "objects" layer, whose x and y properties must hold Float values for the casts
     * to succeed.
     */
    private void setupPlayer() {
        player = new Player(new Sprite(AssetLoader.char_anim_atlas.findRegion("2")));

        MapObject spawn = tiledMap.getLayers().get("objects").getObjects().get("player");
        float spawnX = (float) spawn.getProperties().get("x");
        float spawnY = (float) spawn.getProperties().get("y");

        player.setScale(0.33f);
        player.setPosition(spawnX, spawnY);
        player.createPhysics(world);
        player.reset(world, spawnX, spawnY);

    }


    /**
     * For each visible tile layer, switches every non-empty tile to alpha blending and hands its
     * texture region to Constants.fixBleeding.
     */
    private void fixBleeding() {

        for (MapLayer mapLayer : tiledMap.getLayers()) {
            if (!mapLayer.isVisible()) continue;
            if (mapLayer instanceof TiledMapTileLayer) {
                TiledMapTileLayer tileLayer = (TiledMapTileLayer) mapLayer;

                for (int row = 0; row < tileLayer.getWidth(); row++) {
                    for (int col = 0; col < tileLayer.getHeight(); col++) {
                        TiledMapTileLayer.Cell cell = tileLayer.getCell(col, row);

                        if (cell == null || cell.getTile() == null) continue;
                        cell.getTile().setBlendMode(TiledMapTile.BlendMode.ALPHA);

                        Constants.fixBleeding(cell.getTile().getTextureRegion());

                    }
                }
            }
        }
    }

    /**
     * AttacksManager is reset before the new managers are built. The level settings come from
     * string properties on the "objects" layer, which must exist: balloons default 0, minTime 5,
     * hint null, lives 1.
     */
    private void loadMap() {
        AttacksManager.reset();
        mapBodyManager = new MapBodyManager(100, Gdx.files.internal("map/materials.json"), 1);
        mapAttacksManager = new MapAttacksManager(100, Gdx.files.internal("map/materials.json"), 1);
        levelBalloons = Integer.parseInt(tiledMap.getLayers().get("objects").getProperties().get("balloons", "0", String.class));
        minTime = Float.parseFloat(tiledMap.getLayers().get("objects").getProperties().get("minTime", "5", String.class));
        levelHint = tiledMap.getLayers().get("objects").getProperties().get("hint", null, String.class);
        lives = Integer.parseInt(tiledMap.getLayers().get("objects").getProperties().get("lives", "1", String.class));


    }


    public void showHint() {
        currentState = GameState.HINT;
    }

    // ---Updates---

    public void update(float delta) {
        // Runs in every state, so the input stage must be set before the first update.
        inputStage.update(delta);
        switch (currentState) {
            case MENU:
            case READY:
                updateReady(delta);
                break;

            case RUNNING:
                runTime += 0.017f;
                updateRunning(delta);
                replay.update(delta);
                break;

            case REPLAY:
                // The recording drives the player, then the same simulation as a live run steps;
                // runTime does not advance here.
                replay.play(delta);
                updateRunning(delta);
                break;

            case HINT:
                break;

            case RESTART:
                // A pending restart runs at the start of the next frame, through this state.
                restart();
                break;

            default:
                break;
        }

    }


    private void updateReady(float delta) {

    }

    public void updateRunning(float delta) {
        // Caps delta at 0.15 s, so after a 0.4 s stall the objects and particles advance by only
        // 0.15.
        if (delta > .15f) {
            delta = .15f;
        }

        // A comingSoon level leaves time, objects, physics and player untouched.
        if (!comingSoon) {
            time = Constants.getTime(runTime);
            objectsManager.update(delta);
            particlesManager.update(delta);
            // Fixed 60 Hz step with 6 velocity and 2 position iterations; a replay uses its own
            // step, which forward and backward change.
            world.step(isReplay() ? replay.getWorldStep() : 0.0167f, 6, 2);

            // Updating Stars; a replay whose recording ran out this frame has already ended the game.
            if (levelCleared && !isGameOver()) {
                setGameOver();
                if (replay.isPlaying()) {
                    replay.endReplay();
                }
            }

            // Updated after the step, so the player reads this frame's physics.
            player.update(world, delta);
            // With lives 3, the first two deaths spawn a fresh player and keep the dead one for
            // the renderer; the third death, at lives 1, waits until the body is on the ground,
            // then restarts the level.
            if (player.isDead() && lives > 1) {
                renderer.setDeadPlayer();
                setupPlayer();
                initPlayer();
                lives -= 1;
            } else if (player.isDead() && lives <= 1 && player.isPlayerOnGround()) {
                restart();
            }
        }
    }

    /**
     * Shows the current frame buffer as a 160x96 image and writes the full screen as a PNG to
     * screenshots/screenshot.png in local storage, freeing the pixmap after writing.
     */
    private void saveScreenshot() {
        screenShot = new Image(ScreenUtils.getFrameBufferTexture());
        screenShot.setSize(160, 96);
        // y = 100 - 20*SCALE - 20.
        screenShot.setPosition(30, 100 - 80 * Constants.SCALE / 4 - 20);

        new Thread(new Runnable() {
            @Override
            public void run() {
                File imagePath = new File(Gdx.files.getLocalStoragePath(),"screenshots");
                File newFile = new File(imagePath, "screenshot.png");

                screenshot_fh = Gdx.files.getFileHandle(newFile.getAbsolutePath(), Files.FileType.Absolute);
                Pixmap screenPixmap = Constants.getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
                PixmapIO.writePNG(screenshot_fh, screenPixmap);
                screenPixmap.dispose();
            }
        }).run();
    }

    public String getTime() {
        return time;
    }

    public void addScore(int increment) {
        this.score += increment;
    }


    // ---Game States---
    public void setRunning() {
        // Also prints the world's body, contact, fixture, joint and proxy counts and its gravity
        // to the console.
        MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
        currentState = GameState.RUNNING;
        System.out.println("World Properties: bodyCount=" + world.getBodyCount()
                + ", contactCount=" + world.getContactCount()
                + ", fixtureCount=" + world.getFixtureCount()
                + ", jointCount=" + world.getJointCount()
                + ", proxyCount=" + world.getProxyCount()
                + ", veloctyThreshold=" + World.getVelocityThreshold()
                + ", Gravity=" + world.getGravity() );
    }

    public void ready() {
        currentState = GameState.READY;
        // Starts the renderer's transition with the values 0, 0, 0 and 1.
        renderer.prepareTransition(0, 0, 0, 1);
    }

    public void setRestart() {
        currentState = GameState.RESTART;
    }

    public void setGameOver() {
        // Only a live run is saved, so a replay, which ends here from REPLAY,
        // overwrites neither the stored replay nor the best time, stars and uploaded score.
        boolean liveRun = isRunning();
        AssetLoader.screenshot_sound.play();
        inputStage.gameover();
        String levelNumber = currentLevel.replace("Level", "");

        // Stores the next level number on every game over, whether the level was cleared or not.
        PrefsLoader.saveCurrentLevel(Integer.parseInt(levelNumber) + 1);
        currentState = GameState.GAMEOVER;


        if (levelCleared && liveRun) {
            PrefsLoader.saveRunTime(currentLevel, runTime);
            // With minTime 5: a run of 5 or less gives 3 stars, up to 6 gives 2, up to 7.5 gives
            // 1, and anything longer gives 0.
            if (runTime <= minTime) {
                levelStars = 3;
                PrefsLoader.saveLevelStars(currentLevel, 3);
            } else if (runTime <= minTime*1.2f) {
                PrefsLoader.saveLevelStars(currentLevel, 2);
                levelStars = 2;
            } else if (runTime <= minTime*1.5f) {
                levelStars = 1;
                PrefsLoader.saveLevelStars(currentLevel, 1);
            } else {
                levelStars = 0;
                PrefsLoader.saveLevelStars(currentLevel, 0);
            }

            // Uploads the run time and stars read back from preferences after they were saved
            // above.
            Constants.uploadScore(PrefsLoader.getFBId(), PrefsLoader.getUserName(), PrefsLoader.getAccessToken(),
                    PrefsLoader.getRunTime(currentLevel),
                    Integer.parseInt(levelNumber), PrefsLoader.getLevelStars(currentLevel));

            replay.save();
        }

        // From level 4 on, every game over shows an interstitial.
        if (Integer.parseInt(levelNumber) >= 4) {
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_INTERSTITIAL_AD);
        }

        MainGame.listenerManager.call(ListenerManager.ListenerType.GAMECENTER_POST_SCORE);
    }

    public boolean isShowingHint() {
        return currentState == GameState.HINT;
    }


    // ---Clear---

    public void dispose() {
        // Frees the world, the static attack data, the particles and the map; the map bodies must
        // already be destroyed through clearAll.
        world.dispose();
        AttacksManager.dispose();
        particlesManager.dispose();

        tiledMap.dispose();
    }

    public void clearAll() {
        // Clear Game world
        mapAttacksManager.destroyattacks();
        mapBodyManager.destroyPhysics();
        objectsManager.clearAll();
    }

    /**
     * The old bodies are destroyed through clearAll before the world is replaced, so they are
     * never destroyed against the wrong world; the old world is disposed once the player's bodies
     * have left it. Lives are read again from the map, because loadMap
     * is not rerun.
     */
    public void restart() {
        Constants.playMusic(AssetLoader.music);

        levelCleared = false;
        inputStage.setBalloonCount(levelBalloons);
        clearAll();
        World oldWorld = world;
        world = new World(new Vector2(0, -4.8f), true);
        world.setContactListener(contactListener);

        resetObjects();

        // Unlike a lost life, the existing player is reset at the spawn point rather than rebuilt.
        MapObject spawn = tiledMap.getLayers().get("objects").getObjects().get("player");
        float spawnX = (float) spawn.getProperties().get("x");
        float spawnY = (float) spawn.getProperties().get("y");
        player.reset(world, spawnX, spawnY);

        lives = Integer.parseInt(tiledMap.getLayers().get("objects").getProperties().get("lives", "1", String.class));

        // The renderer is reset before the old world is freed.
        renderer.reset(true);
        // The player and the dead player have left the old world, so it is freed now.
        oldWorld.dispose();

        restartCount += 1;
        if(restartCount > 4) {
            restartCount = 0;
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_INTERSTITIAL_AD);
        }
        // Always ends in RUNNING; replay then switches the state to REPLAY.
        setRunning();
    }

    /**
     * Map attacks and bodies are built into the current world before the objects manager is reset
     * and refilled; the timer, time text and score then start again.
     */
    private void resetObjects() {
        mapAttacksManager.createAttacks(tiledMap,"attacks_obj");
        mapBodyManager.createPhysics(tiledMap, "physics_obj");

        objectsManager.reset(this);
        objectsManager.createObjects();

        startTime = System.currentTimeMillis();
        particlesManager.reset();

        time = "0.0";
        runTime = 0;
        // The score starts at MAX_SCORE, 10000, and addScore changes it from there.
        score = MAX_SCORE;
    }

    /**
     * Either collaborator may be unset; the one that is missing simply does not get the player.
     */
    public void initPlayer() {
        if (renderer != null) {
            renderer.setPlayer(player);
        }
        if (inputStage!= null) {
            inputStage.setPlayer(player);
        }
    }


    public void nextLevel() {
        // Bodies are destroyed before dispose frees their world; startLevel then builds a new
        // world and map.
        clearAll();
        dispose();

        String next_level = currentLevel.replace("Level", "");
        // "Level3" becomes "Level4".
        currentLevel = "Level" + (Integer.parseInt(next_level) + 1);

        startLevel(getCurrentLevel());
        // Runs after startLevel, which already reset the renderer with true.
        renderer.reset(false);
    }

    /*
        * ---Checkers---
     */
    public boolean isReady() {
        return currentState == GameState.READY;
    }

    public boolean isReplay() {
        return currentState == GameState.REPLAY;
    }

    public boolean isGameOver() {
        return currentState == GameState.GAMEOVER;
    }

    public boolean isHighScore() {
        return currentState == GameState.HIGHSCORE;
    }

    public boolean isMenu() {
        return currentState == GameState.MENU;
    }

    public boolean isRunning() {
        return currentState == GameState.RUNNING;
    }

    public boolean isPaused() {
        return currentState == GameState.PAUSE;
    }

    /*
        * ---Getters---
     */
    public void setRenderer(GameRenderer renderer) {
        this.renderer = renderer;
    }

    public Player getPlayer() {
        return player;
    }

    public TiledMap getTiledMap() {
        return tiledMap;
    }

    public World getWorld() {
        return world;
    }

    public InputStage getInputStage() {
        return inputStage;
    }

    public void setInputStage(InputStage inputStage) {
        this.inputStage = inputStage;
    }

    public void pause() {
        currentState = GameState.PAUSE;
    }

    public GameRenderer getRenderer() {
        return renderer;
    }

    public Vector2 getGate_position() {
        return gate_position;
    }

    public void setGate_position(Vector2 gate_position) {
        this.gate_position = gate_position;
    }

    public void setLevelCleared() {
        this.levelCleared = true;
    }

    public String getLevelHint() {
        return levelHint;
    }

    public MapBodyManager getMapBodyManager() {
        return mapBodyManager;
    }

    public int getLives() {
        return lives;
    }

    public ObjectsManager getObjectsManager() {
        return objectsManager;
    }

    public void replay() {
        // restart puts the world back at the spawn point, then the recording is prepared and
        // REPLAY overrides the RUNNING state that restart set.
        restart();
        replay.init();
        currentState = GameState.REPLAY;
    }

    public Replay getReplay() {
        return replay;
    }

    public GameState getCurrentState() {
        return currentState;
    }

    public void setReplay() {
        // Switches the state only; unlike replay, it neither restarts nor initialises the
        // recording.
        currentState = GameState.REPLAY;
    }

    public boolean isLevelCleared() {
        return levelCleared;
    }

    public int getScore() {
        return score;
    }

    public ParticlesManager getParticlesManager() {
        return particlesManager;
    }

    public String getCurrentLevel() {
        return currentLevel;
    }

    public void skipLevel() {
        // Stores the next level and uploads the stored run time with -1 stars, then moves on
        // through nextLevel.
        PrefsLoader.setSkipTime();
        String levelNumber = currentLevel.replace("Level", "");
        PrefsLoader.saveCurrentLevel(Integer.parseInt(levelNumber) + 1);
        Constants.uploadScore(PrefsLoader.getFBId(), PrefsLoader.getUserName(),
                PrefsLoader.getAccessToken(), PrefsLoader.getRunTime(currentLevel), Integer.parseInt(levelNumber), -1);
        nextLevel();
    }
}
