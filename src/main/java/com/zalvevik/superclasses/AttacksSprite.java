package com.zalvevik.superclasses;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

/**
 * An attack from the map's attacks layer, drawn over its body by Box2DSprite.draw(batch, world).
 */
public abstract class AttacksSprite extends Box2DSprite {

    protected Body body;
    protected boolean isActionRequired = false;

    public AttacksSprite(Sprite sprite) {
        super(sprite);
    }

    public void setBody(Body body) {
        this.body = body;
        body.setUserData(this);
    }

    public Body getBody() {
        return body;
    }

    public abstract void dispose();
}
