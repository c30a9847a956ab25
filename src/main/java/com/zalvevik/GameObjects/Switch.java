/*
 * A Box2D-bound switch sprite whose on/off state picks its atlas region, tint and sound.
 * getInstance builds one from map properties. It binds the body, centres the sprite on the body's
 * metre position scaled by 100, sets type and direction, and then applies the default status.
 * Contacts reach it through incrementCount and decrementCount. A "toggle" switch flips on the
 * first contact. A "switch" switch is recomputed in update: it is off while anything presses it
 * and on otherwise. isUpdated makes update apply that state once per count change.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.Body;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Switch extends Box2DSprite{
	
	private boolean isSwitchedOn = true;
	/**
	 * Bodies currently pressing the switch; decrementCount can push it below zero, and update
	 * clamps it back to 0 only for the "switch" type.
	 */
	private int contactCount=0;
	private boolean default_Status = false;
	/**
	 * Also the prefix of every atlas region name that setSwitchedOn looks up.
	 */
	private String type = "switch";
	private String direction = "bottom";
	/**
	 * Cleared by every count change and set by update once the new state is applied, so update
	 * does not replay the sound each frame.
	 */
	private boolean isUpdated = false;
	int i=0;
	private Color off_color = Color.DARK_GRAY;
	private Color on_color;
	private Body body;
	
	/**
	 * Starts on the "switch_pressed" region, which setSwitchedOn replaces as soon as getInstance
	 * applies the default status.
	 */
	public Switch(Color color,boolean defaultStatus) {
		super(AssetLoader.menu_atlas.findRegion("switch_pressed"));
		on_color = color.cpy();
		default_Status = defaultStatus;
	}
	
	/**
	 * A status of "off" in any case gives a default of off; any other value, including null, gives
	 * on. For example, a body centre of (2.0, 1.5) with width 40 and height 20 places the sprite
	 * at (180, 140). Type and direction are set before setSwitchedOn because it builds the region
	 * name from both.
	 */
	public static Switch getInstance(Body body,String direction,String switch_type,String status,Color color,Float width,Float height){
		Switch button;
		if(status != null){
			if(status.equalsIgnoreCase("off")) button = new Switch(color,false);
			else
			button = new Switch(color,true);
		}else 
			button = new Switch(color,true);
		button.setOnColor(color);
		button.setBody(body);
		button.setType(switch_type);
		button.setPosition(body.getWorldCenter().x*100 - width/2,  body.getWorldCenter().y*100 - height/2);
		button.setOrigin(width/2, height/2);
		button.setWidth(width);
		button.setHeight(height);
		button.setDirection(direction);
		button.setSwitchedOn(button.default_Status);
		return button;
	}

	/**
	 * "right" and "top" are rotated 180 degrees about the centre origin set in getInstance; other
	 * values stay unrotated.
	 */
	private void setDirection(String direction) {
		this.direction = direction;
		if(direction != null){
			if(direction.equalsIgnoreCase("right")) setRotation(180);
			if(direction.equalsIgnoreCase("top")) setRotation(180);
		}
			
	}

	public void toggleSwitch(){
		// Toggles only when exactly one contact is counted. incrementCount calls this after
		// raising the count, so the first contact toggles.
		if(contactCount == 1){
			boolean status = this.isSwitchedOn()?false:true;
			setSwitchedOn(status);
		}
	}
	public boolean isSwitchedOn() {
		return isSwitchedOn;
	}
	/**
	 * Horizontal-facing switches use the vertical regions. For example, type "toggle", direction
	 * "left" and off gives "toggle_pressed_vertical". The sound plays on every call, even when the
	 * state is unchanged, and the field is assigned last.
	 */
	public void setSwitchedOn(boolean isSwitchedOn) {
		if(direction != null && (direction.equalsIgnoreCase("right") || direction.equalsIgnoreCase("left"))){
			if(isSwitchedOn){
				setRegion(AssetLoader.menu_atlas.findRegion(type+"_vertical"));
				setColor(on_color);
			}else{
				setRegion(AssetLoader.menu_atlas.findRegion(type+"_pressed_vertical"));
				setColor(off_color);
			}
		}else{
			if(isSwitchedOn){
				setRegion(AssetLoader.menu_atlas.findRegion(type));	
				setColor(on_color);
			}
			else {
				setRegion(AssetLoader.menu_atlas.findRegion(type+"_pressed"));	
				setColor(off_color);
			}
		}
		if(isSwitchedOn) Constants.playSound(AssetLoader.switch_on_sound);
		else Constants.playSound(AssetLoader.switch_off_sound);
		this.isSwitchedOn = isSwitchedOn;
	}
	
	public Color getOn_color() {
		return on_color;
	}
	
	public Body getBody() {
		return body;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * The switch becomes the body's user data, so a contact on that body can be traced back to
	 * this switch.
	 */
	public void setBody(Body body) {
		this.body = body;
		if(body != null)
			body.setUserData(this);
		body.getFixtureList().get(0).getFilterData().categoryBits = 14;
	}
	
	public Color getOff_color() {
		return off_color;
	}

	public int getContactCount() {
		return contactCount;
	}

	public void setContactCount(int contactCount) {
		this.contactCount = contactCount;
	}
	
	public void decrementCount(){
		this.contactCount--;
		this.isUpdated = false;
	}
	/**
	 * The count is raised before toggling so that toggleSwitch sees exactly 1 on the first
	 * contact.
	 */
	public void incrementCount(){
		this.isUpdated = false;
		this.contactCount++;
		if(type.equalsIgnoreCase("toggle")) this.toggleSwitch();
	}
	
	public void setOff_color(Color off_color) {
		this.off_color = off_color;
	}
	
	public void setOnColor(Color color) {
		this.on_color = color;
	}
	
	public boolean getDefaultStatus(){
		return this.default_Status;
	}
	
	private void setDefault_Status(boolean default_Status) {
		this.default_Status = default_Status;
	}
	
	/**
	 * For example, two bodies pressing give a count of 2 and the switch goes off; once both leave,
	 * the count is 0 and it goes on.
	 */
	public void update(){
		if(type.equalsIgnoreCase("switch")){
			if(contactCount <=0) contactCount=0;
			if(!isUpdated){
				if(contactCount>=1) setSwitchedOn(false);
				else setSwitchedOn(true);
				isUpdated = true;
			}
		}
	}

}
