/*
 * Holds two particle effect sets in static fields and forwards draw, update, dispose and reset to
 * both, in the same order. Because each constructor call replaces the statics, every instance and
 * every static reader uses whichever effects the most recent constructor created.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalvevik.GameObjects.ParticleEffects;
import com.zalvevik.GameWorld.GameWorld;

public class ParticlesManager {
	
	GameWorld gameWorld;
	/**
	 * Public static, so other code can reach these effects without a ParticlesManager reference;
	 * they stay null until the first constructor call.
	 */
	public static ParticleEffects glass_particlesManager;
	public static ParticleEffects stone_particlesManager;

	public ParticlesManager(GameWorld gameWorld) {
		this.gameWorld = gameWorld;
		ParticlesManager.glass_particlesManager = new ParticleEffects("glass_break.p");
		ParticlesManager.stone_particlesManager = new ParticleEffects("glass_break.p");
	}
	
	public void draw(SpriteBatch batcher) {
		ParticlesManager.glass_particlesManager.draw(batcher);
		ParticlesManager.stone_particlesManager.draw(batcher);
	}
	
	public void update(float delta) {
		ParticlesManager.glass_particlesManager.update(delta);
		ParticlesManager.stone_particlesManager.update(delta);
	}
	
	public void dispose() {
		ParticlesManager.glass_particlesManager.dispose();
		ParticlesManager.stone_particlesManager.dispose();
	}

	public void reset() {
		ParticlesManager.glass_particlesManager.reset();
		ParticlesManager.stone_particlesManager.reset();
	}
	
	public ParticleEffects getStoneParticlesManager()
	{
		return ParticlesManager.stone_particlesManager;
	}
	
	public ParticleEffects getGlassParticlesManager()
	{
		return ParticlesManager.glass_particlesManager;
	}
}
