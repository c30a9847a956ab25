/*
 * Drives the running game against the BackendServer in the backend field and checks what reaches
 * it and what the game shows back. It covers leaderboard rows read off the stage, scores uploaded
 * after a clear or a skip, user syncs and remove-ads reports after sign-in, and the news ad
 * opening its page. Each test starts from a signed-out player with ads on and empty backend lists,
 * seeds what it needs, then polls, because uploads and board answers arrive asynchronously.
 * Private game state is read through the reflection helpers, and the board helpers assume the
 * current screen is a GameScreen.
 */
package com.zalvevik;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.sun.net.httpserver.HttpServer;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.InputStage;
import com.zalvevik.GameWorld.LeaderboardScreen;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.zalvevik.GameDriver.*;
import static org.junit.Assert.*;

/** Leaderboards, score uploads, user sync and the house ad, against the backend stand-in. */
public class OnlineTest extends GameTest {

    @Before
    public void emptyBackend() {
        // Static flags live across tests, so the signed-out id and the ads flag are reset before
        // each one.
        run(() -> {
            PrefsLoader.fbid = null;
            Constants.isAdsDisabled = false;
        });
        // Emptying all four lists lets each test count scores, users, syncs and remove-ads reports
        // from zero, as the size checks below expect.
        backend.scores.clear();
        backend.users.clear();
        backend.syncs.clear();
        backend.removeAds.clear();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about five seconds, and stops early once the
     * condition holds; the final check runs once more so a timeout fails with the given message.
     */
    private static void eventually(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * getDeclaredField only sees fields declared on type itself, so an inherited field must be
     * asked for on its declaring class; a null target reads a static field, as the ad image lookup
     * does.
     */
    private static Object field(Object target, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static LeaderboardScreen leaderboard(GameWorld world) throws Exception {
        // The leaderboard screen sits in a private field of InputStage, hence the reflective read.
        return (LeaderboardScreen) field(world.getInputStage(), InputStage.class, "leaderboard");
    }

    /** The board's rows as "rank name time", once the stage holds it; null while it has none. */
    private static List<String> rows() {
        // Takes the first ScrollPane on the stage and treats its content as a Table whose children
        // are row Tables; any other layout throws ClassCastException. Empty labels are skipped, so
        // cells "1", "", "Bob", "4.2" give "1 Bob 4.2" with single spaces. A pane with no rows
        // gives an empty list, which tests tell apart from null.
        return call(() -> {
            for (Actor actor : world().getInputStage().getStage().getActors())
                if (actor instanceof ScrollPane) {
                    List<String> rows = new ArrayList<>();
                    for (Actor row : ((Table) ((ScrollPane) actor).getActor()).getChildren()) {
                        StringBuilder text = new StringBuilder();
                        for (Actor cell : ((Table) row).getChildren())
                            if (cell instanceof Label && ((Label) cell).getText().length() > 0)
                                text.append(text.length() > 0 ? " " : "").append(((Label) cell).getText());
                        rows.add(text.toString());
                    }
                    return rows;
                }
            return null;
        });
    }

    private static GameWorld world() {
        // Casts the current screen, so this throws while a MainScreen is showing.
        return ((GameScreen) game.getScreen()).getWorld();
    }

    private static GameWorld ready(String level) {
        // Builds a fresh GameScreen for the level and switches to it, returning the new world
        // rather than the one shown before.
        return call(() -> {
            GameScreen screen = new GameScreen(level);
            Constants.goToScreen(screen);
            return screen.getWorld();
        });
    }

    private static void seed() throws InterruptedException {
        // Bob uploads twice, 4.2 then 6, and the board lists him once at 4.2, so four stored
        // scores make three rows; only Bob is stored as a user, and only his row shows on the
        // signed-in friends board.
        Constants.uploadScore("1", "Ann", "t", 5.5f, 1, 3);
        Constants.uploadScore("2", "Bob", "t", 4.2f, 1, 3);
        Constants.uploadScore("3", "Cy", "t", 7f, 1, 1);
        Constants.uploadScore("2", "Bob", "t", 6f, 1, 2);
        Constants.updateUserOnCloud("2", "Bob", "t");
        // Waits for all four scores and the one user, since the uploads finish asynchronously.
        eventually("seeded", () -> backend.scores.size() == 4 && backend.users.size() == 1);
    }

    @Test
    public void leaderboardIsGlobalWhenSignedOutAndFriendsWhenSignedIn() throws Exception {
        seed();
        GameWorld world = ready("Level1");
        waitFor("board", () -> rows() != null, 300);
        // Signed out, the board is global and ordered by ascending time, 4.2 then 5.5 then 7.0,
        // and the best time is kept as topper_score.
        assertEquals(List.of("1 Bob 4.2", "2 Ann 5.5", "3 Cy 7.0"), rows());
        assertEquals("4.2", field(leaderboard(world), LeaderboardScreen.class, "topper_score"));

        // Saving Bob's id and marking the player signed in, then rebuilding the screen, switches
        // the board to friends only.
        run(() -> {
            PrefsLoader.saveUser("Bob", "2", "t");
            PrefsLoader.isLoggedIn = true;
        });
        ready("Level1");
        waitFor("friends board", () -> rows() != null, 300);
        assertEquals(List.of("1 Bob 4.2"), rows());
        frames(2);
        // Tapping "3" brings back the three-row global board, and tapping "2" returns to the
        // single friends row.
        tap(actor("3"));
        waitFor("global board", () -> rows() != null && rows().size() == 3, 300);
        tap(actor("2"));
        waitFor("friends board again", () -> rows() != null && rows().size() == 1, 300);
    }

    @Test
    public void anEmptyBoardAFailedRequestAndAMalformedAnswerLeaveTheBoardEmpty() throws Exception {
        // With no scores for Level2 the board still appears, as an empty list rather than null,
        // and no topper image is set.
        GameWorld world = ready("Level2");
        waitFor("board", () -> rows() != null, 300);
        assertTrue(rows().isEmpty());
        assertNull(field(leaderboard(world), LeaderboardScreen.class, "topper_image"));

        // Port 0 lets the system pick a free port; every path answers 200 with JSON cut off
        // mid-array, which the game must show as an empty board.
        HttpServer malformed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        malformed.createContext("/", exchange -> {
            byte[] body = "{\"scores\": [oops".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        malformed.start();
        // The test relies on the game's HTTP going through the proxy port named by this property,
        // so repointing it routes board requests here; the old value is kept to restore in
        // finally.
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", Integer.toString(malformed.getAddress().getPort()));
            ready("Level1");
            waitFor("board", () -> rows() != null, 300);
            assertTrue(rows().isEmpty());
            int closed;
            // Opening a ServerSocket on port 0 and closing it at once yields a port nothing
            // listens on, so requests to it fail to connect.
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                closed = socket.getLocalPort();
            }
            System.setProperty("http.proxyPort", Integer.toString(closed));
            world = ready("Level1");
            frames(60);
            // With a failed request no ScrollPane is added even after 60 frames, so rows() stays
            // null, and tapping "13" still leaves the world running.
            assertNull("no board without an answer", rows());
            tap(actor("13"));
            assertTrue("the game goes on", call(world::isRunning));
        } finally {
            System.setProperty("http.proxyPort", port);
            malformed.stop(0);
        }
    }

    @Test
    public void clearingUploadsTheRunAndSkippingUploadsMinusOneStar() throws Exception {
        // Holding right to x 2.6 and jumping clears Level1; the right key is released once the
        // game is over.
        GameWorld world = play("Level1");
        holdRightUntil(2.6f);
        jump();
        waitFor("cleared", world::isGameOver, 600);
        key(Keys.RIGHT, false);
        // The single upload carries level 1, the stars the world awarded and the run time saved in
        // prefs, matched within 0.001.
        eventually("score uploaded", () -> backend.scores.size() == 1);
        BackendServer.Score score = backend.scores.get(0);
        assertEquals(1, score.level);
        assertEquals((int) call(() -> world.levelStars), score.stars);
        assertEquals(call(() -> PrefsLoader.getRunTime("Level1")), score.score, 0.001f);

        GameWorld next = play("Level2");
        tap(actor("3"));
        // Zeroing skipTime puts the countdown start far in the past, like the six-day-old time
        // PauseHintTest sets, so the skip actor "21" accepts the tap.
        run(() -> PrefsLoader.skipTime = 0);
        frames(2);
        tap(actor("21"));
        eventually("skip uploaded", () -> backend.scores.size() == 2);
        // A skip uploads the skipped level with stars -1 and moves the world on to Level3.
        assertEquals(2, backend.scores.get(1).level);
        assertEquals(-1, backend.scores.get(1).stars);
        assertEquals("Level3", call(next::getCurrentLevel));
    }

    @Test
    public void signingInSyncsTheUserAndTheMenuSyncsAgain() throws Exception {
        // With ads already disabled, signing in also reports the remove-ads purchase, so each sync
        // comes with one removeAds entry.
        run(() -> Constants.isAdsDisabled = true);
        ready("Level1");
        frames(2);
        tap(actor("4"));
        assertTrue(call(() -> PrefsLoader.isLoggedIn));
        eventually("user updated, synced and ads removed", () -> "Local Player".equals(backend.users.get("100000000000001"))
                && backend.syncs.size() == 1 && backend.removeAds.size() == 1);
        // Opening the main menu while signed in syncs a second time, again with a remove-ads
        // report.
        run(() -> Constants.goToScreen(new MainScreen()));
        eventually("synced again from the menu", () -> backend.syncs.size() == 2 && backend.removeAds.size() == 2);
    }

    @Test
    public void newsShowsTheHouseAdWhoseImageAndTickOpenItsPage() throws Exception {
        // The game's URI opens land in openedURIs, which is cleared so only this test's two opens
        // are counted.
        openedURIs.clear();
        run(() -> Constants.goToScreen(new MainScreen()));
        // AdsManager is loaded by name and its static ad_image read with a null target, and the
        // test waits until that download holds an image.
        Class<?> ads = Class.forName("com.zalvevik.aManagers.AdsManager");
        Object adImage = field(null, ads, "ad_image");
        waitFor("ad image downloaded", () -> ((com.zalvevik.aManagers.TextureDownload) adImage).getImage() != null, 300);
        tap(actor("12"));
        frames(2);
        // Opening the ad with "12" hides the menu actor "7" and adds the actors "3" and "2".
        assertNull("menu hidden under the ad", actor("7"));
        assertNotNull("left", actor("3"));
        assertNotNull("right", actor("2"));
        tap(actor("1"));
        // More than one actor can carry the name "1", so the tick is found as the visible Button
        // with that name rather than through actor("1").
        Actor tick = call(() -> {
            for (Actor actor : ((MainScreen) game.getScreen()).getStage().getActors())
                if ("1".equals(actor.getName()) && actor.isVisible() && actor instanceof Button)
                    return actor;
            return null;
        });
        tap(tick);
        // The image tap and the tick tap each open AD_URL, so the list holds it twice.
        assertEquals(List.of(BackendServer.AD_URL, BackendServer.AD_URL), openedURIs);
        // Tapping "0" closes the ad and brings the menu actor "7" back.
        tap(actor("0"));
        assertNotNull("menu back", actor("7"));
    }
}
