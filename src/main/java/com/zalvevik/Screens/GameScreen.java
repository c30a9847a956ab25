package com.zalvevik.Screens;

import com.badlogic.gdx.ScreenAdapter;
import com.zalvevik.GameWorld.GameRenderer;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.InputStage;

/**
 * Plays one level: joins the world, its renderer and its input stage, opens on the ready screen
 * and drives all three each frame. The game is laid out at 400x240 and drawn at 800x480. Leaving
 * disposes nothing here: the menu button disposes the world, renderer and stage itself.
 */
public class GameScreen extends ScreenAdapter {

    private final GameWorld world;
    private final GameRenderer renderer;
    private float runTime = 0;

    public GameScreen(String level) {
        float gameWidth = 400;
        float gameHeight = 240;
        world = new GameWorld(level, gameWidth, gameHeight);
        renderer = new GameRenderer(world, (int) gameWidth, gameHeight);
        world.setRenderer(renderer);
        InputStage inputStage = new InputStage(world, gameWidth, gameHeight);
        world.setInputStage(inputStage);
        inputStage.readyLevel();
    }

    public GameWorld getWorld() {
        return world;
    }

    @Override
    public void render(float delta) {
        runTime += delta;
        world.update(delta);
        renderer.render(delta, runTime);
    }
}
