package com.zalvevik;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.ZBHelpers.Constants;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager.ListenerType;
import com.zalvevik.backend.BackendServer;
import com.zalvevik.desktop.DesktopLauncher;
import com.zalvevik.hiddenattacks.MainGame;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs one MainGame per test JVM in an 800x480 LWJGL3 window (under Xvfb) and lets a test act on
 * the game thread the way a player does: taps, keys and frames.
 */
public class GameDriver {

    public static MainGame game;
    public static BackendServer backend;
    /** Every listener call the game makes, in order, and every URI it opens. */
    public static final List<ListenerType> calls = new ArrayList<>();
    public static final List<String> openedURIs = new ArrayList<>();

    public static synchronized void start(boolean testing) throws Exception {
        if (game != null)
            return;
        File prefs = Files.createTempDirectory("prefs").toFile();
        backend = BackendServer.start();
        game = DesktopLauncher.createGame(testing);
        for (ListenerType type : ListenerType.values()) {
            game.addListener(new Listener() {
                public void call() {
                    calls.add(type);
                }

                public ListenerType type() {
                    return type;
                }
            });
        }
        Thread thread = new Thread(() -> {
            Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
            config.setWindowedMode(800, 480);
            config.setForegroundFPS(60);
            config.setPreferencesConfig(prefs.getAbsolutePath() + "/", com.badlogic.gdx.Files.FileType.Absolute);
            new Lwjgl3Application(game, config);
        }, "gdx");
        thread.setDaemon(true);
        thread.start();
        long end = System.currentTimeMillis() + 60000;
        while ((Gdx.app == null || game.getScreen() == null) && System.currentTimeMillis() < end)
            Thread.sleep(50);
        frames(2);
        run(() -> Gdx.net = new NetSpy(Gdx.net, openedURIs));
    }

    public static int count(ListenerType type) {
        return call(() -> (int) calls.stream().filter(t -> t == type).count());
    }

    /** Runs the step on the game thread at the start of the next frame (at once when already there). */
    public static <T> T call(Callable<T> step) {
        if (Thread.currentThread().getName().equals("gdx")) {
            try {
                return step.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(step.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            return result.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e.getCause() != null ? e.getCause() : e);
        }
    }

    public static void run(Runnable step) {
        call(() -> {
            step.run();
            return null;
        });
    }

    public static void frames(int count) {
        for (int i = 0; i < count; i++)
            run(() -> { });
    }

    /** Frames until the condition holds on the game thread, failing after maxFrames. */
    public static void waitFor(String what, BooleanSupplier condition, int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            if (call(condition::getAsBoolean))
                return;
        }
        throw new AssertionError("not reached: " + what);
    }

    private static InputProcessor input() {
        return Gdx.input.getInputProcessor();
    }

    /** Touches the middle of the actor through the input processor, as a finger would. */
    public static void tap(Actor actor) {
        Vector2 p = call(() -> screen(actor, actor.getWidth() / 2, actor.getHeight() / 2));
        run(() -> input().touchDown((int) p.x, (int) p.y, 0, 0));
        run(() -> input().touchUp((int) p.x, (int) p.y, 0, 0));
    }

    public static void press(Actor actor) {
        run(() -> {
            Vector2 p = screen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
            input().touchDown((int) p.x, (int) p.y, 0, 0);
        });
    }

    public static void release(Actor actor) {
        run(() -> {
            Vector2 p = screen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
            input().touchUp((int) p.x, (int) p.y, 0, 0);
        });
    }

    /** The actor's point in window pixels, kept inside the window for a button partly off it. */
    private static Vector2 screen(Actor actor, float x, float y) {
        Stage stage = actor.getStage();
        Vector2 p = actor.localToStageCoordinates(new Vector2(x, y));
        p.x = Math.max(2, Math.min(p.x, stage.getWidth() - 2));
        p.y = Math.max(2, Math.min(p.y, stage.getHeight() - 2));
        return stage.stageToScreenCoordinates(p);
    }

    public static void key(int keycode, boolean down) {
        run(() -> {
            if (down)
                input().keyDown(keycode);
            else
                input().keyUp(keycode);
        });
    }

    /** Touch gestures in window pixels (y down), as the window delivers them. */
    public static void drag(int fromX, int fromY, int toX, int toY) {
        run(() -> input().touchDown(fromX, fromY, 0, 0));
        for (int i = 1; i <= 5; i++) {
            int x = fromX + (toX - fromX) * i / 5, y = fromY + (toY - fromY) * i / 5;
            run(() -> input().touchDragged(x, y, 0));
        }
        run(() -> input().touchUp(toX, toY, 0, 0));
    }

    /** Opens the level's ready screen and taps its play button. */
    public static GameWorld play(String level) {
        GameWorld world = call(() -> {
            GameScreen screen = new GameScreen(level);
            Constants.goToScreen(screen);
            return screen.getWorld();
        });
        tap(actor("13"));
        waitFor("running", world::isRunning, 60);
        return world;
    }

    /** The visible actor of the current input stage with that name (the buttons' ids). */
    public static Actor actor(String name) {
        return call(() -> {
            for (Actor actor : ((Stage) input()).getActors())
                if (name.equals(actor.getName()) && actor.isVisible())
                    return actor;
            return null;
        });
    }

    /** The current world's bodies whose user data is of that type. */
    public static List<Body> bodiesOf(Class<?> type) {
        return call(() -> {
            Array<Body> all = new Array<>();
            GameWorld.world.getBodies(all);
            List<Body> found = new ArrayList<>();
            for (Body body : all)
                if (type.isInstance(body.getUserData()))
                    found.add(body);
            return found;
        });
    }

    /** The user data of that type on the current world's bodies. */
    public static <T> List<T> bodies(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Body body : bodiesOf(type))
            found.add(type.cast(body.getUserData()));
        return found;
    }

    public static float playerX() {
        return call(() -> GameWorld.player.getBody().getPosition().x);
    }

    public static void holdRightUntil(float x) {
        key(Keys.RIGHT, true);
        waitFor("player at " + x, () -> GameWorld.player.getBody().getPosition().x >= x, 1200);
    }

    public static void jump() {
        key(Keys.SPACE, true);
        key(Keys.SPACE, false);
    }
}
