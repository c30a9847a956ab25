/*
 * Defines an attack sprite pictured by the "stone_ball" region of AssetLoader.menu_atlas; draw and
 * setBody defer entirely to AttacksSprite, and attack and dispose run no code of their own.
 */
package com.zalvevik.attacks;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.superclasses.AttacksSprite;

public class StoneBall extends AttacksSprite {

    public StoneBall()
    {
        super(new Sprite(AssetLoader.menu_atlas.findRegion("stone_ball")));
    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);
    }

    @Override
    public void setBody(Body body) {
        super.setBody(body);
    }

    public void attack() {

    }

    @Override
    public void dispose() {

    }
}
