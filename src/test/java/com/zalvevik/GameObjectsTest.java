/*
 * Plays Level2, Level4 and Level5 through GameDriver and checks level objects by inspecting the
 * Box2D world and, through GameRulesTest.get, private fields of the objects manager and its
 * objects. Every read and change runs on the game thread through call() or run(). Each world is
 * inspected only after play() has seen it running. The tolerances, 0.05 m or 0.15 m for positions
 * and 0.001 for a radius, allow for frame-step timing.
 */
package com.zalvevik;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.zalvevik.GameObjects.*;
import com.zalvevik.GameWorld.GameWorld;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.zalvevik.GameDriver.*;
import static com.zalvevik.GameRulesTest.get;
import static org.junit.Assert.*;

/** The rules the level objects rest on: the boxing punch, a canon bomb's smoke, the mortar's aim, a toggle switch. */
public class GameObjectsTest extends GameTest {

    /**
     * Punches are found by the text of their user data, a String ending in Boxing.userData, not by
     * class.
     */
    private static List<Body> punches() {
        List<Body> found = new ArrayList<>();
        for (Body body : bodiesOf(String.class))
            if (String.valueOf(body.getUserData()).endsWith(Boxing.userData))
                found.add(body);
        return found;
    }

    @Test
    public void theBoxingPunchStartsInItsTrapAndAFiredPunchReplacesIt() {
        play("Level4");
        List<Body> punches = punches();
        assertEquals(1, punches.size());
        // cpy() takes a snapshot, because getPosition() returns a vector the body reuses on later
        // steps.
        Vector2 at = call(() -> punches.get(0).getPosition().cpy());
        assertTrue("inside the trap, 5.6 to 6.24 m: " + at, at.x > 5.5f && at.x < 6.24f);
        assertEquals(0.96f, at.y, 0.05f);
        assertEquals("width / 4.5", 0.142f, call(() -> punches.get(0).getFixtureList().get(0).getShape().getRadius()), 0.001f);
        Boxing boxing = bodies(Boxing.class).get(0);
        // setAction fires the punch, and two frames let the world step. A single punch body
        // afterwards means the fired punch took the resting one's place instead of adding a
        // second.
        run(boxing::setAction);
        frames(2);
        assertEquals("the fired punch replaces it", 1, punches().size());
    }

    @Test
    public void anExplodedCanonBombKeepsItsSmokeWhereItBurst() throws Exception {
        GameWorld world = play("Level5");
        // The canons list and the bullets list are private, so they are read through reflection
        // with unchecked casts.
        Canon canon = call(() -> ((List<Canon>) get(world.getObjectsManager(), "canons")).get(0));
        List<CanonBomb> bullets = (List<CanonBomb>) get(canon, "bullets");
        // Up to 600 frames, about 10 s at 60 FPS, for the first bomb to burst.
        waitFor("a canon bomb burst", () -> !bullets.isEmpty() && bullets.get(0).isExploded(), 600);
        CanonBomb burst = call(() -> bullets.get(0));
        // The burst's center is copied before a second bomb is created, so the comparison below
        // shows whether creating it moved the first bomb's smoke.
        Vector2 at = call(() -> ((Vector2) get(burst, "center")).cpy());
        // A new bomb made at (1, 1) must leave the earlier burst's center where it was.
        run(() -> new CanonBomb().createBomb(GameWorld.world, 1f, 1f, 4f));
        assertEquals(at, call(() -> get(burst, "center")));
    }

    @Test
    public void theMortarShootsFromItsMuzzleOnAnArcThroughThePlayer() throws Exception {
        GameWorld world = play("Level5");
        Mortar mortar = call(() -> ((List<Mortar>) get(world.getObjectsManager(), "mortars")).get(0));
        // The first shot goes off while the player still falls; the next one aims at the player at rest.
        waitFor("first shot", () -> !bodies(MortarBomb.class).isEmpty(), 60);
        // Waiting out the first bomb and then for a new one gives a shot aimed at a player who has
        // settled.
        waitFor("first shot burst", () -> bodies(MortarBomb.class).isEmpty(), 600);
        waitFor("next shot", () -> !bodies(MortarBomb.class).isEmpty(), 600);
        float[] shot = call(() -> {
            Body bomb = bodiesOf(MortarBomb.class).get(0);
            // Position, velocity and target are read in one call, so all three come from the same
            // step.
            Vector2 p = bomb.getPosition(), v = bomb.getLinearVelocity(), c = GameWorld.player.getBody().getWorldCenter();
            return new float[]{p.x, p.y, v.x, v.y, c.x, c.y};
        });
        // bombY is read right after the bomb appears, so it should be within 0.15 m of the bomb's
        // height.
        assertEquals("smoke at the muzzle the bomb has just left", shot[1], (float) get(mortar, "bombY"), 0.15f);
        // Where the arc comes down to the aim's height, 0.2 m below the player's centre, it is 0.2 m right of it.
        float g = 4.8f, rise = shot[5] - 0.2f - shot[1];
        float t = (shot[3] + (float) Math.sqrt(shot[3] * shot[3] - 2 * g * rise)) / g;
        // Horizontal speed is constant, so x at time t is x0 + vx t, which must be 0.2 m past the
        // player's centre, within 0.15 m.
        assertEquals(shot[4] + 0.2f, shot[0] + shot[2] * t, 0.15f);
    }

    @Test
    public void aToggleSwitchFlipsOnItsFirstContact() {
        play("Level2");
        Switch toggle = null;
        for (Switch button : bodies(Switch.class))
            if (button.getType().equals("toggle"))
                toggle = button;
        // Copied to a final local so the lambdas below can capture it; if Level2 had no toggle
        // switch it would stay null and the calls below would fail.
        Switch pressed = toggle;
        boolean before = call(pressed::isSwitchedOn);
        // One incrementCount call must flip a toggle; the state is read on the game thread before
        // and after.
        run(pressed::incrementCount);
        assertEquals(!before, call(pressed::isSwitchedOn));
    }
}
