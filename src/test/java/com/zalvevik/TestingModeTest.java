/*
 * Starts the game in testing mode and checks that it opens Level0 from a map in local storage. The
 * test writes that map itself by copying the level2 map and its ground tileset into map/ under the
 * working directory, and deletes both afterwards.
 */
package com.zalvevik;

import com.badlogic.gdx.Gdx;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.GameScreen;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static com.zalvevik.GameDriver.*;
import static org.junit.Assert.*;

/** MainGame(true) opens Level0 from local storage. */
public class TestingModeTest {

    @Test
    public void testingModeOpensLevel0FromLocalStorage() throws Exception {
        Path map = Paths.get("map", "level0.tmx");
        Files.createDirectories(map.getParent());
        Path tiles = map.resolveSibling("ground.png");
        // REPLACE_EXISTING lets a copy left over from an earlier run be overwritten.
        Files.copy(Paths.get(getClass().getResource("/map/level2.tmx").toURI()), map,
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Paths.get(getClass().getResource("/map/ground.png").toURI()), tiles,
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        try {
            start(true);
            GameWorld world = call(() -> ((GameScreen) game.getScreen()).getWorld());
            assertEquals("Level0", call(world::getCurrentLevel));
            tap(actor("13"));
            assertTrue(call(world::isRunning));
            assertFalse(call(() -> GameWorld.comingSoon));
            // The objects layer's minTime of "15" comes from the copied level2 map, which shows
            // the local file was the one loaded; the local storage path must end in a slash.
            assertEquals("level2's box is there", "15", call(() -> world.getTiledMap().getLayers().get("objects").getProperties().get("minTime")));
            assertTrue(call(() -> Gdx.files.getLocalStoragePath()).endsWith("/"));
        } finally {
            Files.delete(map);
            Files.delete(tiles);
        }
    }
}
