/*
 * Adds each frame's delta to a timer and draws the background and the name region. Once more than
 * two seconds have passed, it hands control to a new MainScreen; hiding then disposes the batch.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zalvevik.ZBHelpers.AssetLoader;

/**
 * Shows the game's name over the background for two seconds, then the main menu.
 */
public class SplashScreen extends ScreenAdapter {

    private static final float DURATION = 2f;

    private final Game game;
    private final SpriteBatch batcher = new SpriteBatch();
    private float time = 0;

    public SplashScreen(Game game) {
        this.game = game;
        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho(false, 800, 480);
        batcher.setProjectionMatrix(camera.combined);
    }

    @Override
    public void render(float delta) {
        time += delta;
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        TextureRegion name = AssetLoader.menu_atlas.findRegion("name");
        batcher.begin();
        batcher.draw(AssetLoader.pattern_background, 0, 0);
        // The region is drawn at twice its size and centred: a 200x50 region goes to (200, 190) at
        // 400x100, so its centre lands on (400, 240).
        batcher.draw(name, 400 - name.getRegionWidth(), 240 - name.getRegionHeight(),
                name.getRegionWidth() * 2, name.getRegionHeight() * 2);
        batcher.end();
        // setScreen hides this screen, which disposes the batch; this frame's drawing has already
        // ended by then.
        if (time > DURATION)
            game.setScreen(new MainScreen());
    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        batcher.dispose();
    }
}
