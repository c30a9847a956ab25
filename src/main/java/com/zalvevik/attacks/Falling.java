/*
 * Defines an attack sprite, pictured by the "button" region of the menu atlas, whose attack
 * launches its Box2D body upward once and then clears isActionRequired.
 */
package com.zalvevik.attacks;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.superclasses.AttacksSprite;

public class Falling extends AttacksSprite {

    public Falling() {
        super(new Sprite(AssetLoader.menu_atlas.findRegion("button")));
    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);
    }

    public void attack() {
        // Made dynamic first, because Box2D ignores impulses on static and kinematic bodies.
        body.setType(BodyDef.BodyType.DynamicBody);
        // An upward impulse of 20 applied at the centre of mass, so it adds no spin.
        body.applyLinearImpulse(0, 20, body.getWorldCenter().x, body.getWorldCenter().y, true);
        isActionRequired = false;
    }

    @Override
    public void dispose() {

    }
}
