/*
 * Builds the whole level-select stage once, in the constructor, from the saved progress: a
 * scrolling grid, six cells to a row, plus a back button that returns to MainScreen. Tapping an
 * unlocked cell starts a GameScreen for "LevelN". Each frame clears to white, draws the pattern
 * background in an 800x480 space and then draws the 400x240 stage over it. Hiding the screen
 * disposes it.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;

/**
 * The level select: one cell per level with its number and, once played, its stars. Levels up
 * to the current one are blue and open on a tap; later ones are grey and locked.
 */
public class Levels extends ScreenAdapter {

    private final Stage stage = new Stage(new StretchViewport(400, 240));
    private final SpriteBatch batcher = new SpriteBatch();

    public Levels() {
        OrthographicCamera camera = new OrthographicCamera();
        // The background batch works in 800x480, twice the size of the stage's 400x240 viewport.
        camera.setToOrtho(false, 800, 480);
        batcher.setProjectionMatrix(camera.combined);
        // The stage takes all input, so the cell and back-button listeners receive touches.
        Gdx.input.setInputProcessor(stage);

        Table grid = new Table();
        int currentLevel = PrefsLoader.getCurrentLevel();
        for (int n = 1; n <= PrefsLoader.getTotalLevels(); n++) {
            // "LevelN" is both the key for the saved stars and the level name passed to
            // GameScreen; it is final so the click listener can capture it.
            final String level = "Level" + n;
            // Levels 1 through the saved current level are open; with a current level of 3, levels
            // 1 to 3 unlock.
            boolean unlocked = n <= currentLevel;
            Table cell = new Table();
            cell.setName(level);
            cell.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion(unlocked ? "blue_color" : "gray_color")));
            // colspan(3) puts the number on its own row, above the three star columns.
            cell.add(new Label("" + n, AssetLoader.skin)).colspan(3).row();
            // An unplayed level has -1 stars and shows none.
            int stars = PrefsLoader.getLevelStars(level);
            // A level with 2 stars shows star_on, star_on, star_off.
            for (int i = 0; stars >= 0 && i < 3; i++)
                cell.add(new Image(AssetLoader.menu_atlas.findRegion(i < stars ? "star_on" : "star_off"))).size(10);
            if (unlocked) {
                cell.setTouchable(Touchable.enabled);
                cell.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        Constants.playSound(AssetLoader.click_sound);
                        Constants.goToScreen(new GameScreen(level));
                    }
                });
            }
            // Each cell is 50x40 with 4 px padding on every side, so a row of six is 6 × 58 = 348
            // px, which fits in the 360 px pane.
            grid.add(cell).size(50, 40).pad(4);
            if (n % 6 == 0)
                grid.row();
        }
        ScrollPane scrollPane = new ScrollPane(grid);
        // The pane starts at x 40, leaving the left strip for the back button.
        scrollPane.setBounds(40, 0, 360, 240);
        stage.addActor(scrollPane);

        Button backButton = new Button(AssetLoader.skin, "back");
        backButton.setTransform(true);
        backButton.setScale(Constants.SCALE);
        // getHeight is the unscaled height, so it is multiplied by SCALE to place the button 10 px
        // below the top.
        backButton.setPosition(5, 240 - backButton.getHeight() * Constants.SCALE - 10);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Constants.playSound(AssetLoader.click_sound);
                Constants.goToScreen(new MainScreen());
            }
        });
        stage.addActor(backButton);
    }

    public Stage getStage() {
        return stage;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batcher.begin();
        batcher.draw(AssetLoader.pattern_background, 0, 0);
        batcher.end();
        stage.act(delta);
        // The stage is drawn after the background batch has ended, so it appears on top.
        stage.draw();
    }

    @Override
    public void hide() {
        // The stage and batch are freed as soon as another screen replaces this one, so each visit
        // needs a new Levels.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
        batcher.dispose();
    }
}
