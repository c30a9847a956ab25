package com.zalvevik.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.ZBHelpers.AssetLoader;

/**
 * One particle effect from particles/, started at any number of places at once. Its images come
 * from the menu atlas, so the effect owns no texture.
 */
public class ParticleEffects {

    private final ParticleEffect prototype = new ParticleEffect();
    private final ParticleEffectPool pool;
    private final Array<PooledEffect> effects = new Array<PooledEffect>();

    public ParticleEffects(String effectFile) {
        prototype.load(Gdx.files.internal("particles/" + effectFile), AssetLoader.menu_atlas);
        pool = new ParticleEffectPool(prototype, 2, 10);
    }

    /** Starts the effect at x, y in pixels. */
    public void setParticleEffect(float x, float y) {
        PooledEffect effect = pool.obtain();
        effect.setPosition(x, y);
        effect.start();
        effects.add(effect);
    }

    public void update(float delta) {
        for (int i = effects.size - 1; i >= 0; i--) {
            PooledEffect effect = effects.get(i);
            effect.update(delta);
            if (effect.isComplete()) {
                effect.free();
                effects.removeIndex(i);
            }
        }
    }

    public void draw(SpriteBatch batch) {
        for (PooledEffect effect : effects)
            effect.draw(batch);
    }

    public void reset() {
        for (PooledEffect effect : effects)
            effect.free();
        effects.clear();
    }

    public void dispose() {
        reset();
        prototype.dispose();
    }
}
