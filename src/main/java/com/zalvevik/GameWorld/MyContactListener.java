/*
 * Turns Box2D contact events into game reactions by matching the user data on the two fixtures and
 * on their bodies. beginContact runs the private rule method with the fixtures in Box2D's order,
 * then again swapped if the first pass returned false. Each rule treats fB as the object being
 * acted on and fA as what touched it. Player damage goes through setDying with a strength value,
 * and a player touching the "Real_Gate" fixture while alive clears the level through GameWorld.
 * endContact runs both orders every time, releasing what beginContact counted on players and
 * switches.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.zalvevik.GameObjects.Balloon;
import com.zalvevik.GameObjects.BalloonBox;
import com.zalvevik.GameObjects.Boxing;
import com.zalvevik.GameObjects.CanonBomb;
import com.zalvevik.GameObjects.Gate;
import com.zalvevik.GameObjects.Glass;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.GameObjects.GulelStone;
import com.zalvevik.GameObjects.MaceAttack;
import com.zalvevik.GameObjects.Mine;
import com.zalvevik.GameObjects.MortarBomb;
import com.zalvevik.GameObjects.MovingPlatform;
import com.zalvevik.GameObjects.Pin;
import com.zalvevik.GameObjects.Player;
import com.zalvevik.GameObjects.StonesBox;
import com.zalvevik.GameObjects.Switch;
import com.zalvevik.GameObjects.Wall;
import com.zalvevik.GameObjects.WheelAttack;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.attacks.StoneBall;

/**
 * Keeps the GameWorld only so a gate contact can call setLevelCleared.
 */
public class MyContactListener implements ContactListener  {
	GameWorld world;
	public MyContactListener(GameWorld myworld) {
		world = myworld;
	
	}

	/**
	 * Box2D calls this when two fixtures start touching; the rule method below never changes
	 * bodies or joints directly, only flags game objects and the player.
	 */
	@Override
	public void beginContact(Contact contact) {
		
		Fixture fA = contact.getFixtureA();
		Fixture fB = contact.getFixtureB();
		
		// Try both orderings unless the first one fully handled the contact
		if ( beginContact(fA,fB) == false)
			beginContact(fB,fA);
	}
	
	/**
	 * Returns true when a rule has fully used the contact, so the caller skips the swapped pass;
	 * false lets the same rules run with the roles reversed. For example, a GulelStone as A
	 * hitting Glass as B stops at the Glass branch and never gets a second pass.
	 */
	private boolean beginContact(Fixture fA, Fixture fB) {
		
		// Only solid fixtures play the head hit sound, so sensors touching the head stay silent.
		if(fB.getUserData()!=null && fB.getUserData().equals("PlayerHead"))  {
			if(fA.isSensor() == false)
				Constants.playSound(AssetLoader.head_hit_sound,0.1f);
		}

		// A MortarBomb body reacts to any contact, and since nothing returns here the later rules
		// still run for the same pair.
		if(fB.getBody().getUserData() instanceof MortarBomb) {
			((MortarBomb) fB.getBody().getUserData()).setAction();			
		}	
		
		// A stone reacts to everything except the Gulel that holds it.
		if(fB.getBody().getUserData() instanceof GulelStone
				&& !(fA.getBody().getUserData() instanceof Gulel) ) {
			
			// Invisible walls let stones pass through
			if( fA.getBody().getUserData() instanceof Wall && ((Wall)fA.getBody().getUserData()).isVisible == false)	 {
				
						return true;
			}
			((GulelStone)fB.getBody().getUserData()).setAction();
			
			// soundCount stops the hit sound after four plays per stone: counts 0 to 3 play it,
			// and once it reaches 4 it is silent.
			if(((GulelStone)fB.getBody().getUserData()).soundCount < 4)
			{
				Constants.playSound(AssetLoader.ball_hit_sound,1f);
				((GulelStone)fB.getBody().getUserData()).soundCount++;
			}
			
		} 
		
		// Each pair below flags both objects and returns, so no later rule, player rules included,
		// sees this pair.
		if(fB.getBody().getUserData() instanceof Glass && fA.getBody().getUserData() instanceof GulelStone) { 
			((Glass)fB.getBody().getUserData()).setAction();
			((GulelStone) fA.getBody().getUserData()).setAction();
			return true;
			
		} else if(fB.getBody().getUserData() instanceof BalloonBox && fA.getBody().getUserData() instanceof GulelStone) {
			((BalloonBox)fB.getBody().getUserData()).setAction();
			((GulelStone) fA.getBody().getUserData()).setAction();
			return true;
			
		}  else if(fB.getBody().getUserData() instanceof StonesBox && fA.getBody().getUserData() instanceof Gulel) {
			
			// A Gulel that touches a StonesBox adds that box's stones to its maxStones.
			StonesBox sbox  = ((StonesBox)fB.getBody().getUserData());
			sbox.setAction();
			((Gulel) fA.getBody().getUserData()).maxStones += sbox.stones;
			
			return true;
			
		} else if(fB.getBody().getUserData() instanceof Glass && fA.getBody().getUserData() instanceof CanonBomb) {
			((Glass)fB.getBody().getUserData()).setAction();
			((CanonBomb) fA.getBody().getUserData()).setAction();
			return true;
			
		} else if(fB.getBody().getUserData() instanceof BalloonBox && fA.getBody().getUserData() instanceof CanonBomb) {
			((BalloonBox)fB.getBody().getUserData()).setAction();
			((CanonBomb) fA.getBody().getUserData()).setAction();
			return true;
			
		} else if(fB.getBody().getUserData() instanceof Mine && fA.getBody().getUserData() instanceof CanonBomb) {
			((Mine)fB.getBody().getUserData()).setAction();
			((CanonBomb) fA.getBody().getUserData()).setAction();
			return true;
			
		}
		
		// The mortar bomb here is found by its fixture's user data string, not by its body, so it
		// can also break glass or balloon boxes.
		if(fB.getUserData() != null && fB.getUserData().equals("MortarBomb") 
				&& fA.getBody().getUserData() instanceof Glass) {
			((Glass)fA.getBody().getUserData()).setAction();
			
		}
		
		if(fB.getUserData() != null && fB.getUserData().equals("MortarBomb") 
				&& fA.getBody().getUserData() instanceof BalloonBox) {
			((BalloonBox)fA.getBody().getUserData()).setAction();
		}
		
		// A CanonBomb body reacts to any other contact; the invisible wall return also skips every
		// rule after this one.
		if(fB.getBody().getUserData() instanceof CanonBomb) { 
			
			// Invisible walls let bombs pass through
			if( fA.getBody().getUserData() instanceof Wall && ((Wall)fA.getBody().getUserData()).isVisible == false)	 {
				return true;
				
			}
			((CanonBomb)fB.getBody().getUserData()).setAction();
			
		} 
		
		// A mine set off by a balloon or StoneBall ends the pass, but one set off by a GulelStone
		// below does not.
		if(fB.getBody().getUserData() instanceof Mine && fA.getBody().getUserData() instanceof Balloon) {
			((Mine)fB.getBody().getUserData()).setAction();
			((Balloon)fA.getBody().getUserData()).setAction();
			return true;
			
		} else if(fB.getBody().getUserData() instanceof Mine && fA.getBody().getUserData() instanceof StoneBall) {
			((Mine)fB.getBody().getUserData()).setAction();
			return true;
		} 
		
		if(fB.getBody().getUserData() instanceof Mine && fA.getBody().getUserData() instanceof GulelStone) {
			((Mine)fB.getBody().getUserData()).setAction();
			((GulelStone) fA.getBody().getUserData()).setAction();
		}
		
		// Here the roles are reversed: the stone is fA and the mace is fB.
		if(fA.getBody().getUserData() instanceof GulelStone && fB.getBody().getUserData() instanceof MaceAttack) {
			((GulelStone)fA.getBody().getUserData()).setAction();
			((MaceAttack)fB.getBody().getUserData()).setAction();
			return true;
			
		}
		
		// A balloon pops when a pin, mace fixture, cannon or mortar bomb, stone or WheelAttack
		// fixture touches it; WheelAttack is matched on fA's fixture user data, not its body.
		if(fB.getBody().getUserData() instanceof Balloon && (
				fA.getBody().getUserData() instanceof Pin || (fA.getUserData() !=  null && fA.getUserData().equals("MaceAttack"))
				|| fA.getBody().getUserData() instanceof CanonBomb|| fA.getBody().getUserData() instanceof MortarBomb
				|| fA.getBody().getUserData() instanceof GulelStone || fA.getUserData() instanceof WheelAttack)) {
			((Balloon)fB.getBody().getUserData()).setAction();
		}
		
		// Switch keeps a count of touching contacts; endContact decrements it.
		if(fB.getBody().getUserData() instanceof Switch) {
			((Switch)fB.getBody().getUserData()).incrementCount();
		}
		 
		// MovingPlatform is read from the fixture's user data, not the body's.
		if(fB.getUserData() instanceof MovingPlatform) {
			((MovingPlatform) fB.getUserData()).setAction();
		}
		 
		// Player rules: fA is one of the player's fixtures and fB is what hit it; only the first
		// matching branch of the chain runs.
		if(fA.getBody().getUserData() instanceof Player) {
			Player player = ((Player)fA.getBody().getUserData());
			player.contacted();
			
			// A bomb on the face or head sets strength 100, any other part of the player 50.
			if(fB.getBody().getUserData() instanceof CanonBomb) {
				
				if( fA.getUserData().equals("PlayerFace")  || fA.getUserData().equals("PlayerHead"))
				player.setDying(true,100);
				else
					player.setDying(true,50);
				
			}else if(fB.getBody().getUserData() instanceof Gate){
				// Gate contact causes no damage; the level-clear check follows below
				 
			} else if(fB.getBody().getUserData() instanceof Pin) {
				((Pin)fB.getBody().getUserData()).setAction();
				player.setDying(true,100);
			} else if(fB.getBody().getUserData() instanceof GulelStone) {
				
				((GulelStone) fB.getBody().getUserData()).setAction();
				
				// Damage scales with the stone's speed
				float speedSquared = fB.getBody().getLinearVelocity().x * fB.getBody().getLinearVelocity().x + fB.getBody().getLinearVelocity().y * fB.getBody().getLinearVelocity().y;
				// Example: a stone moving at (3, 4) has speed 5 and gives damage 40.
				double speed = Math.sqrt(speedSquared);
				double damage = 8.0 * speed;
				player.setDying(true,(int)damage);
				
			} else if(fB.getBody().getUserData() instanceof Boxing ) {
				((Boxing) fB.getBody().getUserData()).setAction();
				Constants.playSound(AssetLoader.boxing_release_sound);
			} else if(fB.getBody().getUserData() instanceof MaceAttack ) {
				((MaceAttack) fB.getBody().getUserData()).setAction();
			}
			 
			else if(fB.getBody().getUserData() != null && fB.getBody().getUserData().equals("Boxing") ) {
				 
				player.setDying(true,100);
				// Renaming the body's user data to "InactiveBoxing" makes later contacts match
				// none of these branches, so one punch hurts only once.
				fB.getBody().setUserData("InactiveBoxing");
				
				Constants.playSound(AssetLoader.boxing_hit_sound);
					
			} else if(fB.getUserData() != null && fB.getUserData().equals("MaceAttack")) {
				Constants.playSound(AssetLoader.boxing_release_sound,0.5f);
				player.setDying(true,75);
				
			} else if(fB.getUserData() != null && fB.getUserData().equals("MortarBomb")) {
			player.setDying(true,25);
				
			}
			
			else if(fB.getUserData() instanceof WheelAttack) {
				player.setDying(true,100);
				((WheelAttack) fB.getUserData()).attacked();
			}
			else if(fB.getBody().getUserData() instanceof Mine) {
				((Mine)fB.getBody().getUserData()).setAction();
				
				player.setDying(true,100);
				
			} 
			// This check sits outside the chain, so it runs whichever branch matched before it.
			if(fB.getUserData() != null &&  fB.getUserData().equals("Real_Gate") && player.isDying() == false && player.isDead() == false) {
				world.setLevelCleared();
				
			}
		}
		// Returning false lets the caller run the swapped pass.
		return false;

	}

	@Override
	public void endContact(Contact contact) {
		
		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();
		
		// Both orders always run, so player contact_ended and switch decrement fire whichever
		// fixture Box2D lists first.
		endContact(fa,fb);
		endContact(fb,fa);
		
	}
	
	private void endContact(Fixture fA,Fixture fB) {
		
		if(fA.getBody().getUserData() instanceof Player) {
			
			Player player = ((Player)fA.getBody().getUserData());
			player.contact_ended();
			
		}
		
		if(fB.getBody().getUserData() instanceof Switch) {

			((Switch)fB.getBody().getUserData()).decrementCount();
			 
		}
		
	}

	/**
	 * Required by ContactListener; no solving adjustments are made.
	 */
	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		
	}

}
