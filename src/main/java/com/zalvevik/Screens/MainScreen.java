/*
 * Builds and runs the main menu: a scene2d stage of skinned buttons, each tagged with a numeric id
 * in its actor name, all sharing one touch listener that switches on that id to open store or
 * social pages, fire platform callbacks, toggle sound and music, or change screen. Two button sets
 * take turns through currentState: the menu set, and a settings set drawn over a dimmed panel. The
 * constructor must build the buttons before setMenu and the sound and music setters touch them.
 * Render then scrolls the background, draws the ads, and draws the stage on top.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.AdsManager;
import com.zalvevik.hiddenattacks.MainGame;
import com.spells.spellgame.managers.ListenerManager;

import java.util.ArrayList;
import java.util.List;

public class MainScreen implements Screen {
	/**
	 * Button ids. Each is written into a button's actor name as a decimal string and read back by
	 * the listener, so the ids must stay distinct.
	 */
	private static final int BUTTON_RATE = 0;
	private static final int BUTTON_SOUND = 1;
	private static final int BUTTON_SOUNDOFF = 2;
	private static final int BUTTON_MUSICOFF = 3;
	private static final int BUTTON_SHARE = 4;
	private static final int BUTTON_REMOVE_ADS = 5;
	private OrthographicCamera camera;
	private static final int BUTTON_MUSIC = 6;
	private static final int BUTTON_PLAY = 7;
	private static final int BUTTON_GEM = 8;
	private static final int BUTTON_LIKE = 9;
	private static final int BUTTON_CONTINUE = 10;
	private static final int BUTTON_LEADER = 11;
	private static final int BUTTON_NEWS = 12;
	private static final int BUTTON_MAP_STORE = 13;
	private static final int BUTTON_SETTING = 14;
	private static final int BUTTON_CLOSE = 15;
	
	/**
	 * Selects which button set is shown and whether render draws the settings overlay. It is
	 * changed only by setMenu and setSettingMenu.
	 */
	private MenuState currentState;
	
	public enum MenuState{
		MENU,SETTINGS
	};

	private Skin skin;
	Button playButton, rateButton, shareButton, gemButton,musicOffButton;
	Button soundButton, musicButton, likeButton, soundOffButton;
	Button continueButton, newsButton, leaderButton;
	Button removeAdsButton;
	Button settingButton, closeButton;
	private Button mapStoreButton;
	/**
	 * Holds all sixteen buttons so their visibility can be switched in one loop. A button left out
	 * of this list would keep its state when a set is swapped.
	 */
	List<Button> buttons = new ArrayList<Button>();
	/**
	 * Horizontal offset of the scrolling pattern, in camera units. It moves left each frame and
	 * wraps back to zero.
	 */
	float backgroundX = 0.0f;

	ShapeRenderer shapeRenderer;
	SpriteBatch batcher;
	private Stage stage;
	/**
	 * Stage size in virtual units, 400 by 240. The camera used by the batch and the shape renderer
	 * spans twice this size.
	 */
	float gameWidth,gameHeight;
	
	AdsManager adsManager;

	/**
	 * Shared by every button. The id comes from the actor's name, so a button given this listener
	 * without a numeric name would make parseInt throw.
	 */
	private InputListener buttonTouchListener = new InputListener() {

		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			Constants.playSound(AssetLoader.click_sound);
			int button_name = Integer.parseInt(event.getListenerActor()
					.getName());

			// MUSIC and SOUND are the icons shown while that setting is on, so pressing them turns
			// it off. The OFF variants turn it back on.
			switch (button_name) {
			case BUTTON_RATE:
				if (Gdx.app.getType() == Application.ApplicationType.iOS) {
					Gdx.net.openURI("https://userpub.itunes.apple.com/WebObjects/MZUserPublishing.woa/wa/addUserReview?id=YOUR_APP_ID&type=Purple+Software");
				} else {
					Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.gatepuzzle");
				}
				System.out.println("Rate");
				break;
			case BUTTON_MUSIC:

				setMusic(false);
				break;
			case BUTTON_SOUND:
				setSound(false);
				break;
			case BUTTON_SHARE:
				MainGame.listenerManager.call(ListenerManager.ListenerType.SHARE);
				break;
			case BUTTON_LIKE:
				System.out.println("like page!");
				Gdx.net.openURI("https://www.facebook.com/examplestudio");
				break;
			case BUTTON_GEM:
				System.out.println("Gem");
				break;
			case BUTTON_MUSICOFF:
				setMusic(true);
				break;
			case BUTTON_SOUNDOFF:
				setSound(true);
				break;
			case BUTTON_REMOVE_ADS:
				MainGame.listenerManager.call(ListenerManager.ListenerType.PURCHASE_REMOVE_ADS);
				break;
			case BUTTON_PLAY:
				Constants.goToScreen(new Levels());
				break;
			case BUTTON_LEADER:
				MainGame.listenerManager.call(ListenerManager.ListenerType.GAMECENTER_LEADERBOARDS);
				break;
			case BUTTON_CONTINUE:
				// Resumes at the saved level by building its name; level 3, for example, gives
				// "Level3".
				Constants.goToScreen(new GameScreen("Level"+PrefsLoader.getCurrentLevel()));
				break;
			case BUTTON_NEWS:
				System.out.println("News");
				adsManager.showNews();
				break;
			case BUTTON_MAP_STORE:
				System.out.println("Map Store");
				break;
			case BUTTON_SETTING:
				setSettingMenu();
				break;
			case BUTTON_CLOSE:
				setMenu();
				
				break;

			}

			// Returning true claims the touch, so the stage routes the matching touchUp to this
			// listener.
			return true;
		}

		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			super.touchUp(event, x, y, pointer, button);
		}
	};

	/**
	 * Vertical centre of the stage, 120 for a height of 240. The right-hand column of buttons is
	 * placed around it.
	 */
	int midPointY;

	public MainScreen() {
		skin = AssetLoader.skin;

		// Asks the platform layer to show a banner, log out of Facebook and sign in to the game
		// service before any UI is built.
		MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
		MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGOUT);
		MainGame.listenerManager.call(ListenerManager.ListenerType.GAMECENTER_LOGIN);
		
		// For a logged-in user, pushes the id, name and token to the server and syncs. If ads are
		// already off, it also reports that with the id and payload, passing null as the second
		// argument.
		if(PrefsLoader.isLoggedIn)
		{
			Constants.updateUserOnCloud(PrefsLoader.fbid, PrefsLoader.getUserName(), PrefsLoader.token);
			Constants.syncUser(PrefsLoader.fbid);
			if(Constants.isAdsDisabled)
			{
				Constants.requestURL("http://api.example/hiddenattacks/rest/removeAds?fbid="+PrefsLoader.getFBId()+"&payload="+PrefsLoader.getPayLoad(),null);
			}
		}
		gameWidth = 400;
		gameHeight = 240;

		midPointY = (int) (gameHeight / 2);
		camera = new OrthographicCamera();
		// The batch and shape renderer work in an 800 by 480 space, double the stage's 400 by 240.
		// Stage coordinates must therefore be doubled to line up with these drawings.
		camera.setToOrtho(false, gameWidth*2, gameHeight*2);
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(camera.combined);

		batcher = new SpriteBatch();
		batcher.setProjectionMatrix(camera.combined);

		// The stretch viewport fills the window with the 400 by 240 space, ignoring aspect ratio.
		// The stage also takes all input.
		stage = new Stage(new StretchViewport(gameWidth, gameHeight));
		Gdx.input.setInputProcessor(stage);

		// Buttons must exist before setMenu runs, and before render or the listener can run.
		createButtons();
		setMenu();
		// Stops AssetLoader.music and starts the menu track at 0.3 volume. createButtons may
		// already have started the menu track through setMusic.
		AssetLoader.music.stop();
		Constants.playMusic(AssetLoader.menuMusic, 0.3f);
		// adsManager is created last, so render and the news button both depend on the constructor
		// having finished.
		adsManager = new AdsManager(this);
		AdsManager.requestAd();
	}

	/**
	 * Builds a skinned button and stores its id as the name that the shared listener parses.
	 */
	private Button createButton(String name, final int BUTTON_NAME) {
		Button button = new Button(skin, name);
		button.setName(Integer.toString(BUTTON_NAME));
		return button;
	}

	private void createButtons() {

		continueButton = new Button(skin, "continue");
		closeButton = new Button(skin,"close");
		likeButton = new Button(skin, "like");
		leaderButton = new Button(skin, "leaderboards");
		newsButton = new Button(skin, "news");
		soundButton = new Button(skin, "sound");
		musicButton = new Button(skin, "music");
		soundOffButton = new Button(skin, "sound_off");
		musicOffButton = new Button(skin, "music_off");
		shareButton = new Button(skin, "share");
		rateButton = new Button(skin, "rate");
		removeAdsButton = new Button(skin, "remove_ads");
		gemButton = new Button(skin, "gems");
		mapStoreButton = new Button(skin, "map_store");
		settingButton = new Button(skin, "setting");
		
		// Past level 1 the main button uses the level-select style. Both branches place it the
		// same way, 20 units above centre. For a 60-unit scaled width, x is 400 - (60 + 40) = 300.
		if(PrefsLoader.getCurrentLevel() > 1)
		{
			playButton = new Button(skin, "levels");
			playButton.setPosition(gameWidth
					- (playButton.getWidth() * Constants.SCALE + 40), midPointY
					- playButton.getHeight() * Constants.SCALE / 2+20);
		}
		else
		{
			playButton = new Button(skin, "play");
			playButton.setPosition(gameWidth
					- (playButton.getWidth() * Constants.SCALE + 40), midPointY
					- playButton.getHeight() * Constants.SCALE / 2+15+5);
		}
		// The column keys off playButton's size, so playButton must be built first. Relative to
		// it, continue sits 35 units higher, news 35 lower and map store 85 lower.
		continueButton.setPosition(gameWidth
				- (playButton.getWidth() * Constants.SCALE + 40), midPointY
				- playButton.getHeight() * Constants.SCALE / 2+55);
		
		newsButton.setPosition(gameWidth
				- (playButton.getWidth() * Constants.SCALE + 40), midPointY
				- playButton.getHeight() * Constants.SCALE / 2-15);
		mapStoreButton.setPosition(gameWidth
				- (playButton.getWidth() * Constants.SCALE + 40), midPointY
				- playButton.getHeight() * Constants.SCALE / 2-65);
		
		

		

		continueButton.setName(Integer.toString(BUTTON_CONTINUE));
		settingButton.setName(Integer.toString(BUTTON_SETTING));
		mapStoreButton.setName(Integer.toString(BUTTON_MAP_STORE));
		newsButton.setName(Integer.toString(BUTTON_NEWS));
		leaderButton.setName(Integer.toString(BUTTON_LEADER));
		playButton.setName(Integer.toString(BUTTON_PLAY));
		soundButton.setName(Integer.toString(BUTTON_SOUND));
		soundOffButton.setName(Integer.toString(BUTTON_SOUNDOFF));
		musicButton.setName(Integer.toString(BUTTON_MUSIC));
		likeButton.setName(Integer.toString(BUTTON_LIKE));
		musicOffButton.setName(Integer.toString(BUTTON_MUSICOFF));
		gemButton.setName(Integer.toString(BUTTON_GEM));
		rateButton.setName(Integer.toString(BUTTON_RATE));
		removeAdsButton.setName(Integer.toString(BUTTON_REMOVE_ADS));
		shareButton.setName(Integer.toString(BUTTON_SHARE));
		closeButton.setName(Integer.toString(BUTTON_CLOSE));
		

		// setTransform lets a scene2d group draw its scale. Without it, setScale would not change
		// how the button looks.
		playButton.setTransform(true);
		playButton.setScale(Constants.SCALE);
		
		closeButton.setTransform(true);
		closeButton.setScale(Constants.SCALE);
		
		settingButton.setTransform(true);
		settingButton.setScale(Constants.SCALE);
		
		mapStoreButton.setTransform(true);
		mapStoreButton.setScale(Constants.SCALE);
		
		newsButton.setTransform(true);
		newsButton.setScale(Constants.SCALE);
		
		leaderButton.setTransform(true);
		leaderButton.setScale(Constants.SCALE);
		
		continueButton.setTransform(true);
		continueButton.setScale(Constants.SCALE);
		
		soundButton.setTransform(true);
		soundButton.setScale(Constants.SCALE);
		
		musicButton.setTransform(true);
		musicButton.setScale(Constants.SCALE);
		
		musicOffButton.setTransform(true);
		musicOffButton.setScale(Constants.SCALE);
		
		likeButton.setTransform(true);
		// The like button uses a fixed half scale instead of Constants.SCALE.
		likeButton.setScale(0.5f);
		
		soundOffButton.setTransform(true);
		soundOffButton.setScale(Constants.SCALE);
		
		shareButton.setTransform(true);
		shareButton.setScale(Constants.SCALE);
		
		rateButton.setTransform(true);
		rateButton.setScale(Constants.SCALE);
		
		removeAdsButton.setTransform(true);
		removeAdsButton.setScale(Constants.SCALE);
		
		gemButton.setTransform(true);
		gemButton.setScale(Constants.SCALE);
		
		// The top row hangs 10 units below the top edge. The setting button uses the rate button's
		// scaled height for this.
		settingButton.setPosition(30,
				gameHeight- rateButton.getHeight()*Constants.SCALE-10);
		rateButton.setPosition(75,
				gameHeight- rateButton.getHeight()*Constants.SCALE-10);
		shareButton.setPosition(85 + shareButton.getWidth() * Constants.SCALE,
				gameHeight- shareButton.getHeight()*Constants.SCALE-10);
		likeButton.setPosition(130 + shareButton.getWidth() * Constants.SCALE,
				gameHeight- musicButton.getHeight()*Constants.SCALE-10);
		leaderButton.setPosition(
				175 + shareButton.getWidth() * Constants.SCALE,
				gameHeight- soundButton.getHeight()*Constants.SCALE-10);
		
		// Shifts the settings row 70 units below the top row.
		int settingYStep = -70;
		soundButton.setPosition( 200 +
				shareButton.getWidth() * Constants.SCALE,
				gameHeight - soundButton.getHeight() * Constants.SCALE - 10+settingYStep);

		// The off icon shares its on icon's spot, and setSound keeps exactly one of the two
		// visible. The music pair below works the same way.
		soundOffButton
				.setPosition(
						200
								+ shareButton.getWidth() *Constants.SCALE,
						gameHeight - soundButton.getHeight() * Constants.SCALE-10+settingYStep);

		musicButton
				.setPosition(
						155  + shareButton.getWidth() * Constants.SCALE,
						gameHeight - musicButton.getHeight() * Constants.SCALE-10+settingYStep);

		musicOffButton
				.setPosition(
						155
								+ shareButton.getWidth() * Constants.SCALE,
						gameHeight - musicButton.getHeight() * Constants.SCALE-10+settingYStep);

		removeAdsButton
				.setPosition(
						110
								+ shareButton.getWidth() * Constants.SCALE,
						gameHeight - musicButton.getHeight() * Constants.SCALE-10+settingYStep);
		// Fixed spot: 100 + 197 = 297 across and 60 + 132 = 192 up.
		closeButton.setPosition(gameWidth/4+197,gameHeight/4+132);
		

		closeButton.addListener(buttonTouchListener);
		settingButton.addListener(buttonTouchListener);
		continueButton.addListener(buttonTouchListener);
		mapStoreButton.addListener(buttonTouchListener);
		newsButton.addListener(buttonTouchListener);
		leaderButton.addListener(buttonTouchListener);
		playButton.addListener(buttonTouchListener);
		likeButton.addListener(buttonTouchListener);
		musicButton.addListener(buttonTouchListener);
		soundButton.addListener(buttonTouchListener);
		removeAdsButton.addListener(buttonTouchListener);
		rateButton.addListener(buttonTouchListener);
		shareButton.addListener(buttonTouchListener);
		gemButton.addListener(buttonTouchListener);
		soundOffButton.addListener(buttonTouchListener);
		musicOffButton.addListener(buttonTouchListener);

		stage.addActor(closeButton);
		stage.addActor(playButton);
		stage.addActor(settingButton);
		stage.addActor(leaderButton);
		stage.addActor(newsButton);
		stage.addActor(continueButton);
		stage.addActor(likeButton);
		stage.addActor(soundOffButton);
		stage.addActor(musicOffButton);
		stage.addActor(musicButton);
		stage.addActor(soundButton);
		stage.addActor(removeAdsButton);
		stage.addActor(rateButton);
		stage.addActor(shareButton);
		stage.addActor(gemButton);
		stage.addActor(mapStoreButton);
		// Restores the saved toggles. This writes them back to preferences and, with music on,
		// starts the menu music.
		setSound(PrefsLoader.getSound());
		setMusic(PrefsLoader.getMusic());

		buttons.add(closeButton);
		buttons.add(settingButton);
		buttons.add(mapStoreButton);
		buttons.add(playButton);
		buttons.add(newsButton);
		buttons.add(leaderButton);
		buttons.add(continueButton);
		buttons.add(soundButton);
		buttons.add(musicButton);
		buttons.add(soundOffButton);
		buttons.add(musicOffButton);
		buttons.add(shareButton);
		buttons.add(rateButton);
		buttons.add(removeAdsButton);
		buttons.add(gemButton);
		buttons.add(likeButton);
		// Continue is offered only once progress passes level 1.
		if(PrefsLoader.getCurrentLevel() > 1){
			continueButton.setVisible(true);
		}
		else
			continueButton.setVisible(false);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batcher.begin();
		// Scrolls 1.5 units per frame. After one full texture width the offset snaps back to 0,
		// and the second copy drawn one width to the right fills the gap so no seam shows.
		backgroundX -= 1.5f;
		if (backgroundX <= -AssetLoader.pattern_background.getWidth()) {
			backgroundX = 0;
		}
		batcher.draw(AssetLoader.pattern_background, backgroundX, 0);
		batcher.draw(AssetLoader.pattern_background, backgroundX
				+ AssetLoader.pattern_background.getWidth(), 0);
		batcher.draw(AssetLoader.menu_background, 0, 0);
		// The title follows the continue button, with stage units doubled to camera units. A
		// button at (300, 155) puts the title at (560, 390).
		batcher.draw(AssetLoader.menu_atlas.findRegion("name"),
				continueButton.getX()*2-40, continueButton.getY()*2+80);

		batcher.end();
		adsManager.checkAndLoadAd();
		adsManager.draw(batcher,shapeRenderer);
		// Checked each frame before the stage draws, so the remove-ads button stays hidden even
		// after setSettingMenu shows it.
		if(Constants.isAdsDisabled)
		{
			removeAdsButton.setVisible(false);
		}
		if (isSettingsMenu()) {
			// Blending is turned on so the alpha of the dimming layer and the panel takes effect.
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.setProjectionMatrix(camera.combined);
			
			shapeRenderer.setColor(0, 0, 0, 0.5f);
			// Dims the whole 800 by 480 view at half opacity, then draws a 500 by 350 panel at
			// (150, 90), which is stage area (75, 45) to (325, 220). The stage draws afterwards,
			// so the buttons sit on top.
			shapeRenderer.rect(0, 0, gameWidth*2, gameHeight*2);
			
			shapeRenderer.setColor(1, 1, 1, 0.75f);
			shapeRenderer.rect(150, 90, 500, 350);
			
			
			shapeRenderer.end();
		}
		stage.draw();

	}

	/**
	 * Updates the global flag, saves the choice and shows whichever of the two sound icons matches
	 * it.
	 */
	private void setSound(boolean ON) {
		Constants.isSoundOn = ON;
		PrefsLoader.setSound(ON);
		if (ON) {
			soundButton.setVisible(true);
			soundOffButton.setVisible(false);
		} else {
			soundButton.setVisible(false);
			soundOffButton.setVisible(true);
		}
	}

	private void setMusic(boolean ON) {
		Constants.isMusicOn = ON;
		PrefsLoader.setMusic(ON);
		if (ON) {
			musicButton.setVisible(true);
			musicOffButton.setVisible(false);
		} else {
			musicButton.setVisible(false);
			musicOffButton.setVisible(true);
		}
		// Stops the menu track only if it is playing. Turning music on calls playMusic every time,
		// including each time settings opens.
		if (ON == false) {
			if (AssetLoader.menuMusic.isPlaying()) {
				AssetLoader.menuMusic.stop();
			}
		} else {
			Constants.playMusic(AssetLoader.menuMusic, 0.3f);
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {
		// Releases the stage, batch and shape renderer on hide, so this instance must not be
		// rendered after it is hidden.
		this.dispose();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		stage.dispose();
		batcher.dispose();
		shapeRenderer.dispose();
	}

	public Stage getStage() {
		return stage;
	}

	public void setAllButtonsVisibility(boolean visibility) {
		for (Button button : buttons) {
			button.setVisible(visibility);
		}
	}
	
	
	/**
	 * Hides every button, then shows the menu set; sound, music, remove-ads and close stay hidden.
	 * Because everything was hidden first, continue stays hidden at level 1 or below.
	 */
	public void showOnlyMenuButtons(){
		setAllButtonsVisibility(false);
		playButton.setVisible(true);
		rateButton.setVisible(true);
		shareButton.setVisible(true);
		gemButton.setVisible(true);
		likeButton.setVisible(true);
		newsButton.setVisible(true);
		leaderButton.setVisible(true);
		settingButton.setVisible(true);
		mapStoreButton.setVisible(true);
		if(PrefsLoader.getCurrentLevel() > 1){
			continueButton.setVisible(true);
		}
	}
	
	private void setMenu(){
		currentState = MenuState.MENU;
		showOnlyMenuButtons();
	}
	
	private void setSettingMenu(){
		currentState = MenuState.SETTINGS;
		setAllButtonsVisibility(false);
		removeAdsButton.setVisible(true);
		// Re-applies the saved toggles so only the matching icon of each sound and music pair
		// returns after everything was hidden.
		setSound(PrefsLoader.getSound());
		setMusic(PrefsLoader.getMusic());
		closeButton.setVisible(true);
	}
	
	private boolean isMenu(){
		return currentState == MenuState.MENU;
	}
	
	private boolean isSettingsMenu(){
		return currentState == MenuState.SETTINGS;
	}

}
