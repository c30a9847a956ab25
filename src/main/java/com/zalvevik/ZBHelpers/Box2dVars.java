package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Box2D helpers; 100 px make one metre.
 */
public class Box2dVars {

    private static final float PPM = 100f;

    /**
     * Tiled turns an object clockwise about its top-left corner. x, y, width and height are the
     * loader's y-up pixel box, so that corner is (x, y + height); the body, centred on the box,
     * moves with the turn.
     */
    public static void rotateObject(Body body, float x, float y, float width, float height, float rotation) {
        Vector2 centre = new Vector2(width / 2, -height / 2).rotateDeg(-rotation).add(x, y + height);
        body.setTransform(centre.x / PPM, centre.y / PPM, -rotation * MathUtils.degreesToRadians);
    }
}
