/*
 * Plays each level with scripted input: holding right until the player reaches an x, jumping,
 * dragging, or pressing on-screen buttons. It checks the objects each level relies on through the
 * bodies and fixtures in the Box2D world. clears is the shared ending: it waits for game over and
 * then checks what a cleared level saves in prefs. Positions are world units read from bodies,
 * while drags use screen coordinates.
 */
package com.zalvevik;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.GameObjects.*;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.attacks.Box;

import org.junit.Test;

import static com.zalvevik.GameDriver.*;
import static org.junit.Assert.*;

/** Each level cleared the way a player who knows it does, with its objects at work. */
public class PlayLevelsTest extends GameTest {

    /**
     * Game over can also mean losing, so a timeout is rethrown with the player's position, state,
     * dead flag, body type and velocity to show where the run stalled, and a success must still
     * pass isLevelCleared.
     */
    private static void clears(GameWorld world) {
        try {
            waitFor("level cleared", world::isGameOver, 1500);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", player at " + call(() -> GameWorld.player.getBody().getPosition() + " " + world.getCurrentState() + " dead " + GameWorld.player.isDead() + " " + GameWorld.player.getBody().getType() + " " + GameWorld.player.getBody().getLinearVelocity()));
        }
        // The right key may still be held from the run, so it is released before the saved results
        // are checked.
        key(Keys.RIGHT, false);
        assertTrue(call(world::isLevelCleared));
        int level = call(() -> world.current_levelNo);
        // Clearing level n must move saved progress to n + 1 and store stars of 0 or more, a run
        // time under 9999 and a non-empty replay.
        assertEquals(level + 1, (int) call(PrefsLoader::getCurrentLevel));
        assertTrue(call(() -> PrefsLoader.getLevelStars("Level" + level)) >= 0);
        assertTrue(call(() -> PrefsLoader.getRunTime("Level" + level)) < 9999f);
        assertFalse("replay saved", call(() -> PrefsLoader.getReplay("Level" + level)).isEmpty());
    }

    private static Body platform(float x) {
        // Returns the MovingPlatform body whose x lies within 0.01 of the given x, or null, after
        // scanning every fixture in the world.
        return call(() -> {
            Array<Fixture> fixtures = new Array<>();
            GameWorld.world.getFixtures(fixtures);
            for (Fixture fixture : fixtures)
                if (fixture.getUserData() instanceof MovingPlatform && Math.abs(fixture.getBody().getPosition().x - x) < 0.01f)
                    return fixture.getBody();
            return null;
        });
    }

    private static Gulel slingshot(int name) {
        // Matches on the int name field and returns null when no slingshot has it.
        for (Gulel gulel : bodies(Gulel.class))
            if (gulel.name == name)
                return gulel;
        return null;
    }

    @Test
    public void level1HopTheTrapGate() {
        GameWorld world = play("Level1");
        holdRightUntil(2.6f);
        jump();
        clears(world);
        assertEquals(3, (int) call(() -> PrefsLoader.getLevelStars("Level1")));
    }

    @Test
    public void level2BoxOnTheGateSwitchToggleOpensTheWall() {
        GameWorld world = play("Level2");
        Body exit = bodiesOf(Gate.class).get(0);
        // The exit's fixture starts solid and, once the player stops at x 2.6, becomes a sensor,
        // which Box2D bodies pass through.
        assertFalse(call(() -> exit.getFixtureList().get(0).isSensor()));
        holdRightUntil(2.6f);
        key(Keys.RIGHT, false);
        waitFor("gate open", () -> exit.getFixtureList().get(0).isSensor(), 120);
        key(Keys.RIGHT, true);
        jump();
        holdRightUntil(5.0f);
        // Only walls above y 2 are checked, and each must be invisible once the player is past x
        // 5; one Box body is left after the clear.
        for (Body wall : bodiesOf(Wall.class))
            if (wall.getPosition().y > 2)
                assertFalse("wall_1 opened by the toggle", call(() -> ((Wall) wall.getUserData()).isVisible));
        holdRightUntil(5.75f);
        jump();
        clears(world);
        assertEquals(1, bodies(Box.class).size());
    }

    @Test
    public void level3ExplosionsBreakGlassAndBoxes() {
        GameWorld world = play("Level3");
        waitFor("glass and balloon box broken", () -> bodies(Glass.class).isEmpty() && bodies(BalloonBox.class).isEmpty(), 300);
        waitFor("both mines exploded", () -> bodies(Mine.class).isEmpty(), 300);
        holdRightUntil(2.2f);
        jump();
        clears(world);
    }

    @Test
    public void level4PastMaceRodPinAndBoxing() {
        GameWorld world = play("Level4");
        holdRightUntil(2.3f);
        // By x 2.3 the body carrying the "MaceAttack" fixture must have become dynamic.
        assertEquals(BodyDef.BodyType.DynamicBody, call(() -> {
            Array<Fixture> fixtures = new Array<>();
            GameWorld.world.getFixtures(fixtures);
            for (Fixture f : fixtures)
                if ("MaceAttack".equals(f.getUserData()))
                    return f.getBody().getType();
            return null;
        }));
        holdRightUntil(4.43f);
        jump();
        frames(20);
        // Standing still for 90 frames after the jump must cost no life, and the count is still 3
        // after the clear.
        key(Keys.RIGHT, false);
        frames(90);
        assertEquals("no life lost", 3, (int) call(world::getLives));
        key(Keys.RIGHT, true);
        jump();
        clears(world);
        assertEquals(3, (int) call(world::getLives));
    }

    @Test
    public void level5UnderCanonAndMortar() {
        GameWorld world = play("Level5");
        // Holding right clears the level once the first mortar bomb exists.
        waitFor("mortar fires", () -> !bodies(MortarBomb.class).isEmpty(), 300);
        key(Keys.RIGHT, true);
        clears(world);
    }

    @Test
    public void level6SlingshotAndElevator() {
        GameWorld world = play("Level6");
        Gulel gulel2 = slingshot(2);
        GulelStone bomb = call(() -> gulel2.getBombs().get(0));
        // The drag pulls slingshot 2; the stone counts as shot once its body is gone or past x
        // 1.5, and the stones box must then break.
        drag(64, 384, 20, 420);
        waitFor("bomb shot", () -> bomb.getBody() == null || bomb.getBody().getPosition().x > 1.5f, 120);
        waitFor("stones box broken", () -> bodies(StonesBox.class).isEmpty(), 120);
        holdRightUntil(5.0f);
        key(Keys.RIGHT, false);
        Body elevator = platform(6.0f);
        // The jump is timed for when the elevator at x 6 is low and moving down; the player stands
        // on it while it rises past y 2.7, then walks on to clear.
        waitFor("elevator low", () -> elevator.getPosition().y < 0.8f && elevator.getLinearVelocity().y < 0, 600);
        key(Keys.RIGHT, true);
        jump();
        waitFor("on the elevator", () -> GameWorld.player.getBody().getPosition().x > 5.9f, 120);
        key(Keys.RIGHT, false);
        waitFor("elevator high", () -> elevator.getPosition().y > 2.7f, 400);
        key(Keys.RIGHT, true);
        clears(world);
    }

    @Test
    public void aSlingshotStoneIsPickedUpWhereItLies() {
        play("Level6");
        Gulel gulel2 = slingshot(2);
        GulelStone bomb = call(() -> gulel2.getBombs().get(0));
        frames(30);
        // A short pull that stays on the stone, where the world reports the stone before the slingshot.
        drag(64, 365, 58, 372);
        // The stone counts as shot once its body is gone or above y 1.5.
        waitFor("bomb shot up", () -> bomb.getBody() == null || bomb.getBody().getPosition().y > 1.5f, 120);
    }

    @Test
    public void onScreenButtonsMoveJumpAndLaunchABalloon() {
        GameWorld world = play("Level3");
        // Pressing "1" moves right and "0" jumps more than 0.2 units within ten frames; "7" adds
        // exactly one Balloon body and lowers balloonCount by one, and "2" moves left.
        press(actor("1"));
        waitFor("moves right", () -> GameWorld.player.getBody().getPosition().x > 1.2f, 120);
        release(actor("1"));
        float y = call(() -> GameWorld.player.getBody().getPosition().y);
        press(actor("0"));
        release(actor("0"));
        frames(10);
        assertTrue("jumped", call(() -> GameWorld.player.getBody().getPosition().y) > y + 0.2f);
        frames(90);
        int balloons = bodies(Balloon.class).size();
        int left = call(() -> world.getInputStage().balloonCount);
        press(actor("7"));
        assertEquals(balloons + 1, bodies(Balloon.class).size());
        assertEquals(left - 1, (int) call(() -> world.getInputStage().balloonCount));
        release(actor("7"));
        press(actor("2"));
        waitFor("moves left", () -> GameWorld.player.getBody().getPosition().x < 1f, 120);
        release(actor("2"));
    }

    @Test
    public void aLevelWithoutAMapShowsComingSoonAndATouchOpensTheStore() {
        openedURIs.clear();
        play("Level7");
        // Level7 has no map, so comingSoon is set, and a drag that starts and ends on one point
        // acts as a touch that first opens the store page.
        assertTrue(call(() -> GameWorld.comingSoon));
        drag(400, 200, 400, 200);
        assertTrue(openedURIs.get(0).contains("play.google.com"));
    }
}
