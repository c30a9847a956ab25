/*
 * Holds the current level's attack sprites in one shared static list and creates attacks by class
 * name through reflection. dispose releases the four listed sprite types before clearing the list,
 * while reset only clears it. draw renders only the Falling entries.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.attacks.Box;
import com.zalvevik.attacks.Falling;
import com.zalvevik.attacks.StoneBall;
import com.zalvevik.attacks.StoneV;
import com.zalvevik.superclasses.AttacksSprite;

import java.util.ArrayList;
import java.util.List;

public class AttacksManager {

	public static List<AttacksSprite> level_attacks = new ArrayList<AttacksSprite>();
	public static String[] animations ={"Gate"};
	
	
	
	
	public static GameWorld gameWorld;


	
	
	public static AttacksSprite getNewAttack(String material) {
		
		try {
			// A material such as "StoneBall" loads com.zalvevik.attacks.StoneBall. Any of the
			// three reflective failures below is printed and a Box is returned instead, so a
			// failed lookup still yields a sprite.
			return (AttacksSprite) Class.forName("com.zalvevik.attacks."+ material).newInstance();
		} catch (InstantiationException e) {
			
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			
			e.printStackTrace();
		}
        return new Box();
	}

	

	
	public static void dispose() {

		// Only Falling, Box, StoneV and StoneBall instances are disposed. Other entries are just
		// dropped by the clear.
		for (AttacksSprite object : level_attacks) {

			if (object instanceof Falling) {
				object.dispose();
			}
			if (object instanceof Box) {
				object.dispose();
			}
			if (object instanceof StoneV) {
				object.dispose();
			}
			if (object instanceof StoneBall) {
				object.dispose();
			}
		}
		
		level_attacks.clear();
	}
	public static void reset() {

	
	
		// Unlike dispose, this drops entries without releasing them.
		level_attacks.clear();
	}
	

	public static void draw(SpriteBatch batcher) {
		
		for (int i = 0; i < level_attacks.size(); i++) {
			
			if (level_attacks.get(i) instanceof Falling){
				level_attacks.get(i).draw(batcher);
			
			}
			
	
		}
		
	}


	/**
	 * The match ignores case, so "gate" matches the single entry "Gate".
	 */
	public static boolean isAnimation(String material) {

		for(int i=0;i<animations.length;i++)
		
			if (animations[i].equalsIgnoreCase(material))
				return true;
		
		return false;
	}
	
}
