package com.zalvevik.superclasses;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/**
 * A sprite that draws itself over a Box2D body built by the subclass from bdef and fdef.
 */
public class PhysicalSprite extends Sprite {

    protected Body body;
    protected BodyDef bdef = new BodyDef();
    protected FixtureDef fdef = new FixtureDef();
    protected int maskBits;
    protected float runTime = 0;

    public PhysicalSprite(Sprite sprite) {
        super(sprite);
    }
}
