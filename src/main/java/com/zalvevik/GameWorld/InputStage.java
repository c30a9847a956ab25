/*
 * Builds the scene2d input layer over a running GameWorld. A Stage with a stretched viewport holds
 * every on-screen button and becomes the input processor. Touches and keys are routed to the
 * player, to the world's state changes and to a Replay recorder. Each button carries a numeric id
 * in its actor name, and one shared listener switches on that id on press and on release. pause,
 * showHint, gameover and readyLevel rearrange which buttons are visible, touchable and where they
 * sit, and resume puts back the in-game layout. Drags and releases anywhere on the stage move or
 * release a Gulel stone.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.GameObjects.Player;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.hiddenattacks.MainGame;
import com.spells.spellgame.managers.ListenerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the Stage it creates, and dispose releases it; the fields below are shared between the
 * layout methods and the listeners.
 */
public class InputStage {

	/**
	 * Each BUTTON_ value is written into its button's actor name and read back by the listener
	 * switches, so every id must be distinct and a new button needs an unused value.
	 */
	private static final int BUTTON_BACK = 19;
	private Button likeButton;
	protected Button button_share;
	protected Button button_replay;
	protected Button button_backward;
	protected Button button_forward;
	protected Button button_playLevel;
	protected Button button_musicOff;
	protected Button button_music;
	protected Button button_soundOff;
	protected Button button_sound;
	protected Button button_fbconnect;
	protected Button button_hint;
	/**
	 * Set by showHint when it had to mute music, so that resume turns music back on only after a
	 * hint.
	 */
	boolean musicEnabled = false;
	protected Button button_jump;
	protected Button button_right;
	protected Button button_left;
	protected Button button_pause;
	protected Button button_resume;
	protected Button button_menu;
	private static final int BUTTON_LIKE = 20;
	private static final int BUTTON_REPLAY = 10;
	private static final int BUTTON_BACKWARD = 12;
	private static final int BUTTON_FORWARD = 11;
	private static final int BUTTON_SHARE = 18;
	private static final int BUTTON_PLAY_LEVEL = 13;
	private static final int BUTTON_MUSIC = 16;
	private static final int BUTTON_MUSICOFF = 15;
	private static final int BUTTON_SOUND = 17;
	private static final int BUTTON_SOUNDOFF = 14;
	private static final int BUTTON_HINT = 8;
	private static final int BUTTON_FBCONNECT = 9;
	private static final int BUTTON_BALLOON = 7;
	private static final int BUTTON_LEFT = 2;
	private static final int BUTTON_RIGHT = 1;
	private static final int BUTTON_PAUSE = 3;
	private static final int BUTTON_RESUME = 4;
	private static final int BUTTON_MENU = 5;
	private static final int BUTTON_RESTART = 6;
	protected Button button_restart;
	private static final int BUTTON_JUMP = 0;
	protected Button button_balloon;
	/**
	 * Read from AssetLoader when the object is built, so the loader's skin must already be loaded
	 * before an InputStage is constructed.
	 */
	private Skin skin = AssetLoader.skin;
	private float gameWidth;
	private float gameHeight;
	private Player player;
	private GameWorld gameWorld;
	/**
	 * Buttons that setAllVisibility toggles together; a button left out of this list keeps its
	 * visibility when everything is hidden or shown.
	 */
	private List<Button> buttons = new ArrayList<Button>();
	LeaderboardScreen leaderboard;
	/**
	 * Balloons left for the level; set from GameWorld.levelBalloons and decremented only after a
	 * launch while it is positive, so the launch paths never take it below zero.
	 */
	public int balloonCount = 0;
	private Replay replay;
	private Button backButton;
	private static final int BUTTON_SKIP = 21;
	private Button skipButton;
	/**
	 * Countdown text built in update; it becomes null once the wait is over, which also stops draw
	 * from printing it.
	 */
	private String remainingSkipTime;
	/**
	 * Recomputed on every update from the stored skip time, so the values never persist between
	 * frames.
	 */
	long seconds;
	long minutes;
	long hours;
	long days;

	public InputStage(GameWorld world, float gameWidth, float gameHeight) {
		this.gameWorld = world;
		this.gameWidth = gameWidth;
		this.gameHeight = gameHeight;
		this.player = world.getPlayer();
		// The stage must exist before createButtons, which adds every actor to it; StretchViewport
		// maps the game size onto the whole screen, stretching it if the aspect ratios differ.
		stage = new Stage(new StretchViewport(gameWidth, gameHeight));

		// Making the stage the input processor replaces any processor set before, so touches and
		// keys reach only this stage's listeners.
		Gdx.input.setInputProcessor(stage);

		createButtons();

		// The listeners read replay only when an event fires, so fetching it after createButtons
		// still sets it before any input is handled.
		replay = gameWorld.getReplay();

		setBalloonCount(world.levelBalloons);

		// The leaderboard shares this stage; gameover makes it visible when there is no
		// screenshot, and resume hides it again.
		leaderboard = new LeaderboardScreen(world, stage);
		leaderboard.show();

	}

	/**
	 * Swaps only the player reference; the listeners read player at event time, so later input
	 * drives the new player while the buttons and replay stay as they are.
	 */
	public void reset(GameWorld world) {
		this.player = world.getPlayer();
	}

	/**
	 * Paints in three passes: the skip countdown, then the stage, then the balloon count, so stage
	 * actors cover the countdown text and the count sits on top of the balloon button. The shared
	 * white font gets its scale set before each pass because the other pass changes it.
	 */
	public void draw(SpriteBatch batch, ShapeRenderer renderer) {
		leaderboard.draw(batch, renderer);

		batch.begin();
		// Matches the pause branch that shows the skip button: text appears only while paused, on
		// the level equal to PrefsLoader's current level, and while time is left.
		if (gameWorld.isPaused() && remainingSkipTime != null
				&& (gameWorld.current_levelNo == PrefsLoader.getCurrentLevel())) {
			AssetLoader.font_white.getData().setScale(1);
			AssetLoader.font_white.setColor(Color.BLACK);
			AssetLoader.font_white.draw(batch, remainingSkipTime + " left",
					(gameWidth / 2) - skipButton.getWidth() / 4 + 235,
					(gameHeight / 2 - skipButton.getHeight() / 2) + 60, 15, 1,
					false);
			// Restores white so that later users of the shared font are not left drawing black.
			AssetLoader.font_white.setColor(Color.WHITE);
		}
		batch.end();

		stage.draw();

		batch.begin();
		// Nothing is printed at zero; update also hides the balloon button in that case.
		if (balloonCount > 0) {
			AssetLoader.font_white.getData().setScale(0.6f);
			AssetLoader.font_white.draw(batch, "" + balloonCount, button_balloon.getX() + 335,
					button_balloon.getY() + 40);
		}
		batch.end();
	}

	/**
	 * Advances stage actions, then refreshes the visibility that depends on login, balloons and
	 * run state, and recomputes the skip countdown that draw prints.
	 */
	public void update(float delta) {
		stage.act(delta);
		if (PrefsLoader.isLoggedIn)
			button_fbconnect.setVisible(false);

		// Hidden while comingSoon is set, when no balloons remain, or while the world is not
		// running; it reappears on the first update after all three allow it.
		if (!GameWorld.comingSoon && balloonCount > 0 && gameWorld.isRunning())
			button_balloon.setVisible(true);
		else
			button_balloon.setVisible(false);

		// the skip button unlocks five days after the last skip
		seconds = 432000L
				- (System.currentTimeMillis() - PrefsLoader.skipTime)
				/ 1000;
		// Truncating division splits the remainder. With 95400 seconds left, minutes = 1590, hours
		// = 26 and days = 1, which gives "1d:2h" below. Once more than the full wait has passed,
		// seconds is negative and every unit is zero or negative.
		minutes = seconds / 60;
		hours = minutes / 60;
		days = hours / 24;

		// Only the two largest units are shown. With 3700 seconds left, minutes = 61, hours = 1
		// and days = 0, so the text is "1h:1m".
		if (days > 0) {
			remainingSkipTime = days + "d:" + (hours % 24) + "h";
		} else if (hours > 0) {
			remainingSkipTime = (hours % 24) + "h:" + (minutes % 60) + "m";
		} else if (minutes > 0) {
			remainingSkipTime = (minutes % 60) + "m:" + (seconds % 60) + "s";
		} else if (seconds > 0) {
			remainingSkipTime = (seconds % 60) + "s";
		} else
			remainingSkipTime = null;

		// While time remains, the skip button is faded to 0.4 alpha and ignores touches; at zero
		// or below it is fully opaque and touchable again.
		if (seconds > 0) {
			skipButton.setColor(1, 1, 1, 0.4f);
			skipButton.setTouchable(Touchable.disabled);
		} else {
			skipButton.setColor(1, 1, 1, 1);
			skipButton.setTouchable(Touchable.enabled);
		}
	}

	/**
	 * Builds every button from the skin by style name and tags it with its id. Each gets the
	 * shared touch listener, a scale and a position, and is added to the stage and the buttons
	 * list. The stage-wide key listener and the drag listener are added last.
	 */
	private void createButtons() {
		backButton = new Button(skin, "back");
		backButton.setName(Integer.toString(BUTTON_BACK));
		// setTransform(true) lets setScale change how the button draws, and the same pair comes
		// before each scale below. getWidth and getHeight return the unscaled size, so placements
		// scale them by hand, for example width * 0.35f for button_fbconnect at scale 0.35.
		backButton.setTransform(true);
		backButton.setScale(0.5f);
		backButton.setPosition(20, gameHeight - backButton.getHeight()
				* Constants.SCALE - 10);
		backButton.addListener(buttonTouchListener);
		stage.addActor(backButton);

		buttons.add(backButton);

		skipButton = new Button(skin, "skip_level");
		skipButton.setName(Integer.toString(BUTTON_SKIP));
		skipButton.setTransform(true);
		skipButton.setScale(0.5f);
		skipButton.addListener(buttonTouchListener);
		stage.addActor(skipButton);

		buttons.add(skipButton);

		// Kept hidden until pause shows it on the level that matches PrefsLoader's current level.
		skipButton.setVisible(false);

		likeButton = new Button(skin, "like");
		button_pause = new Button(skin, "pause");
		button_share = new Button(skin, "share");
		button_playLevel = new Button(skin, "play");

		button_forward = new Button(skin, "forward");

		button_backward = new Button(skin, "backward");

		button_hint = new Button(skin, "hint");
		button_replay = new Button(skin, "replay");
		button_left = new Button(skin, "move_left");
		button_right = new Button(skin, "move_right");
		button_jump = new Button(skin, "jump");
		button_resume = new Button(skin, "resume");
		button_menu = new Button(skin, "menu");
		button_restart = new Button(skin, "restart");
		button_balloon = new Button(skin, "balloon");
		button_fbconnect = new Button(skin, "fbconnect");
		button_sound = new Button(skin, "sound");
		button_music = new Button(skin, "music");
		button_soundOff = new Button(skin, "sound_off");
		button_musicOff = new Button(skin, "music_off");

		// the actor name holds the button id read back by the listeners

		button_sound.setName(Integer.toString(BUTTON_SOUND));
		button_share.setName(Integer.toString(BUTTON_SHARE));
		button_soundOff.setName(Integer.toString(BUTTON_SOUNDOFF));
		button_music.setName(Integer.toString(BUTTON_MUSIC));
		button_musicOff.setName(Integer.toString(BUTTON_MUSICOFF));
		likeButton.setName(Integer.toString(BUTTON_LIKE));
		button_forward.setName(Integer.toString(BUTTON_FORWARD));
		button_playLevel.setName(Integer.toString(BUTTON_PLAY_LEVEL));
		button_backward.setName(Integer.toString(BUTTON_BACKWARD));
		button_hint.setName(Integer.toString(BUTTON_HINT));
		button_replay.setName(Integer.toString(BUTTON_REPLAY));
		button_fbconnect.setName(Integer.toString(BUTTON_FBCONNECT));
		button_restart.setName(Integer.toString(BUTTON_RESTART));
		button_balloon.setName(Integer.toString(BUTTON_BALLOON));
		button_menu.setName(Integer.toString(BUTTON_MENU));
		button_pause.setName(Integer.toString(BUTTON_PAUSE));
		button_left.setName(Integer.toString(BUTTON_LEFT));
		button_right.setName(Integer.toString(BUTTON_RIGHT));
		button_jump.setName(Integer.toString(BUTTON_JUMP));
		button_resume.setName(Integer.toString(BUTTON_RESUME));

		// add listener to button
		button_share.addListener(buttonTouchListener);
		button_sound.addListener(buttonTouchListener);
		button_soundOff.addListener(buttonTouchListener);
		button_music.addListener(buttonTouchListener);
		button_musicOff.addListener(buttonTouchListener);
		likeButton.addListener(buttonTouchListener);
		button_playLevel.addListener(buttonTouchListener);
		button_forward.addListener(buttonTouchListener);
		button_backward.addListener(buttonTouchListener);
		button_fbconnect.addListener(buttonTouchListener);
		button_replay.addListener(buttonTouchListener);
		button_hint.addListener(buttonTouchListener);
		button_balloon.addListener(buttonTouchListener);
		button_restart.addListener(buttonTouchListener);
		button_menu.addListener(buttonTouchListener);
		button_pause.addListener(buttonTouchListener);
		button_left.addListener(buttonTouchListener);
		button_right.addListener(buttonTouchListener);
		button_jump.addListener(buttonTouchListener);
		button_resume.addListener(buttonTouchListener);

		// scale button, position button
		button_sound.setTransform(true);
		button_sound.setScale(0.5f);
		// The sound, sound-off, music and music-off buttons start in the same spot; pause moves
		// them apart before any of them is shown.
		button_sound
				.setPosition((gameWidth / 2) - 20, 5);

		button_share.setTransform(true);
		button_share.setScale(0.5f);

		likeButton.setTransform(true);
		likeButton.setScale(0.5f);

		button_soundOff.setTransform(true);
		button_soundOff.setScale(0.5f);
		button_soundOff.setPosition((gameWidth / 2)
				- 20, 5);

		button_music.setTransform(true);
		button_music.setScale(0.5f);
		button_music.setPosition((gameWidth / 2) - 20,
				5);

		button_musicOff.setTransform(true);
		button_musicOff.setScale(0.5f);
		button_musicOff.setPosition((gameWidth / 2)
				- 20, 5);

		button_menu.setTransform(true);
		button_menu.setScale(.5f);
		button_menu.setPosition(gameWidth - button_menu.getWidth() * 1.5f
				- 50, gameHeight - 10 - button_menu.getHeight() / 2);

		button_fbconnect.setTransform(true);
		button_fbconnect.setScale(.35f);
		button_fbconnect.setPosition((gameWidth / 2)
				- (button_fbconnect.getWidth() * 0.35f) / 2,
				(gameHeight / 2)
						- (button_fbconnect.getWidth() * 0.35f) / 2 + 20);

		button_replay.setTransform(true);
		button_replay.setScale(.51f);
		button_replay.setPosition((gameWidth / 2)
				- (button_replay.getWidth() * 0.4f) / 2,
				(gameHeight / 2)
						- (button_replay.getWidth() * 0.4f) / 2);

		button_hint.setTransform(true);
		button_hint.setScale(.5f);
		button_hint
				.setPosition(10, gameHeight - 10 - button_hint.getHeight() / 2);

		button_restart.setTransform(true);
		button_restart.setScale(.4f);
		button_restart.setPosition(gameWidth / 2 - 20, 5);

		button_forward.setTransform(true);
		button_forward.setScale(.4f);
		button_forward.setPosition(gameWidth / 2 - 80, 5);

		button_backward.setTransform(true);
		button_backward.setScale(.4f);
		button_backward.setPosition(gameWidth / 2 + 40, 5);

		button_pause.setTransform(true);
		button_pause.setScale(.5f);
		button_pause.setPosition(gameWidth - button_pause.getWidth() / 2 - 18,
				gameHeight - 10 - button_pause.getHeight() / 2);

		button_resume.setTransform(true);
		button_resume.setScale(.5f);
		button_resume.setPosition(
				gameWidth - button_resume.getWidth() / 2 - 18, gameHeight - 10
						- button_resume.getHeight() / 2);

		button_left.setTransform(true);
		button_left.setScale(.6f);
		button_left.setPosition(button_left.getWidth() / 2.6f - 65, -5);

		button_right.setTransform(true);
		button_right.setScale(.6f);
		// Placed from button_left's width, so the right button shifts if the left button's style
		// size changes.
		button_right.setPosition(60 + button_left.getWidth() / 2.6f - 55, -5);

		button_jump.setTransform(true);
		button_jump.setScale(.6f);
		button_jump.setPosition(gameWidth - button_jump.getWidth() / 2,
				-10);

		button_balloon.setTransform(true);
		button_balloon.setScale(.4f);
		// Uses button_jump's width, so the balloon button stays placed relative to the jump
		// button's size.
		button_balloon.setPosition(gameWidth - button_jump.getWidth() / 2.66f
				- 70, 0);

		button_playLevel.setTransform(true);
		button_playLevel.setScale(.5f);
		button_playLevel.setPosition(gameWidth - 60 - button_playLevel.getWidth()*.5f, gameHeight/1.5f - 100);

		// The play button is shown and the buttons listed after it are hidden. The back, movement,
		// pause, hint, restart and balloon buttons keep their default visibility until update or
		// resume changes them.
		button_playLevel.setVisible(true);
		likeButton.setVisible(false);
		button_share.setVisible(false);
		button_resume.setVisible(false);
		button_replay.setVisible(false);
		button_menu.setVisible(false);
		button_forward.setVisible(false);
		button_backward.setVisible(false);
		button_fbconnect.setVisible(false);
		button_sound.setVisible(false);
		button_soundOff.setVisible(false);
		button_music.setVisible(false);
		button_musicOff.setVisible(false);
		// The order in which actors are added sets draw order and hit order: actors added later
		// draw on top and are tested first for touches.
		stage.addActor(button_musicOff);
		stage.addActor(button_share);
		stage.addActor(button_sound);
		stage.addActor(button_soundOff);
		stage.addActor(button_music);
		stage.addActor(likeButton);
		stage.addActor(button_replay);
		stage.addActor(button_forward);
		stage.addActor(button_backward);
		stage.addActor(button_playLevel);
		stage.addActor(button_hint);
		stage.addActor(button_fbconnect);
		stage.addActor(button_left);
		stage.addActor(button_balloon);
		stage.addActor(button_right);
		stage.addActor(button_jump);
		stage.addActor(button_pause);
		stage.addActor(button_resume);
		stage.addActor(button_menu);
		stage.addActor(button_restart);

		// Only buttons added to this list are switched by setAllVisibility; back and skip were
		// added earlier, right after they were created.
		buttons.add(button_share);
		buttons.add(button_balloon);
		buttons.add(button_replay);
		buttons.add(button_forward);
		buttons.add(button_backward);
		buttons.add(likeButton);
		buttons.add(button_playLevel);
		buttons.add(button_hint);
		buttons.add(button_fbconnect);
		buttons.add(button_left);
		buttons.add(button_balloon);
		buttons.add(button_right);
		buttons.add(button_jump);
		buttons.add(button_pause);
		buttons.add(button_resume);
		buttons.add(button_menu);
		buttons.add(button_restart);
		buttons.add(button_music);
		buttons.add(button_musicOff);
		buttons.add(button_soundOff);
		buttons.add(button_sound);

		// Added on the stage root, so the key events the stage fires reach this listener.
		stage.addListener(stageKeyListener);

		stage.addListener(new ClickListener() {

			@Override
			public void touchDragged(final InputEvent event, final float x,
					final float y, int pointer) {
				List<Gulel> gulels = gameWorld.getObjectsManager().getGulels();
				if (gulels != null) {
					for (Gulel gulel : gulels) {
						// A stone that is already held is dragged first and the method returns, so
						// one drag event moves at most one held stone and no query runs.
						if (gulel.isStoneHeld()) {
							gulel.dragStone(gameWorld.getWorld(), x, y);
							return;
						}
					}
					for (final Gulel gulel : gulels) {

						// With no stone held, each Gulel queries a zero-size box at the touch
						// point scaled by 2/100, so x = 250 becomes 5.0. A fixture matches when
						// its body's user data is a Gulel and its own user data equals this
						// gulel's name.
						gameWorld.getWorld().QueryAABB(new QueryCallback() {

							@Override
							public boolean reportFixture(Fixture fixture) {
								if (fixture.getBody().getUserData() instanceof Gulel
										&& (Integer) fixture.getUserData() == gulel.name) {
									gulel.dragStone(gameWorld.getWorld(), x, y);
									// Returning false ends the query once the stone is held.
									return false;
								}
								return true;
							}
						}, (x * 2) / 100f, (y * 2) / 100f,
								(x * 2) / 100f, (y * 2) / 100f);

					}

				}

			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// While comingSoon is set and the world runs, any touch on the stage opens a store
				// page, one URI on iOS and another elsewhere. The touch is still passed on to
				// ClickListener.
				if (GameWorld.comingSoon && gameWorld.isRunning()) {
					// goto app page url
					if (Gdx.app.getType() == Application.ApplicationType.iOS)
						Gdx.net.openURI("https://userpub.itunes.apple.com/WebObjects/MZUserPublishing.woa/wa/addUserReview?id=APP_STORE_ID&type=Purple+Software");
					else
						Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.puzzlegame");
					System.out.println("Rate");
				}

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Release goes to the first held stone only, at the touch-up point; with no stone
				// held, a touch-up does nothing more.
				super.touchUp(event, x, y, pointer, button);
				List<Gulel> gulels = gameWorld.getObjectsManager().getGulels();
				if (gulels != null)
					for (Gulel gulel : gulels) {
						if (gulel.isStoneHeld()) {
							gulel.release(gameWorld.getWorld(), x, y);
							return;
						}
					}
			}
		});
	}

	/**
	 * Writes the choice to Constants and to the preferences, then shows exactly one of the on and
	 * off buttons; pause calls it with the stored value to sync the buttons.
	 */
	private void setSound(boolean isSoundOn) {
		Constants.isSoundOn = isSoundOn;
		PrefsLoader.setSound(isSoundOn);
		if (isSoundOn) {
			button_sound.setVisible(true);
			button_soundOff.setVisible(false);
		} else {
			button_sound.setVisible(false);
			button_soundOff.setVisible(true);
		}
	}

	/**
	 * Works like setSound but also starts or stops the shared music track, so calling it with the
	 * stored value brings playback in line with the preference.
	 */
	private void setMusic(boolean isMusicOn) {
		Constants.isMusicOn = isMusicOn;
		PrefsLoader.setMusic(isMusicOn);
		if (isMusicOn) {
			button_music.setVisible(true);
			button_musicOff.setVisible(false);
		} else {
			button_music.setVisible(false);
			button_musicOff.setVisible(true);
		}

		// stop is called only when the track reports that it is playing.
		if (!isMusicOn) {
			if (AssetLoader.music.isPlaying())
				AssetLoader.music.stop();
		} else {
			Constants.playMusic(AssetLoader.music);
		}
	}

	/**
	 * Shared by every button. getListenerActor is the button the listener is attached to, not the
	 * child that was hit, so the id comes from the name set in createButtons. touchDown returns
	 * true for every id, so scene2d delivers the matching touchUp here; release actions and
	 * buttons that act only on release depend on that.
	 */
	private InputListener buttonTouchListener = new InputListener() {
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			// parseInt throws NumberFormatException on a name that is not a number, so any actor
			// given this listener needs a numeric name.
			int button_name = Integer.parseInt(event.getListenerActor()
					.getName());

			switch (button_name) {
			case BUTTON_REPLAY:
				replay();
				break;

			case BUTTON_SKIP:
				// resume runs after the skip to bring back the in-game controls in place of the
				// pause panel.
				gameWorld.skipLevel();
				resume();
				break;

			case BUTTON_BACK:
				Constants.goToScreen(new MainScreen());
				break;

			case BUTTON_BALLOON:
				// Replay actions come in press/release (DOWN/UP) pairs. The keyboard listener
				// records the same actions, so touch and key input replay the same way.
				replay.addToReplay(Replay.BALLOON_DOWN);

				// The press is recorded even when no balloons are left, so a replay sees the same
				// input; only the launch and the decrement depend on the count.
				if (balloonCount > 0) {
					player.launchBalloon(gameWorld);
					balloonCount--;
				}
				break;

			case BUTTON_FBCONNECT:
				System.out.println("fbconnect");
				MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGIN);
				break;

			case BUTTON_SHARE:
				MainGame.listenerManager.call(ListenerManager.ListenerType.SHARE);
				break;

			case BUTTON_LIKE:
				System.out.println("like page!");
				Gdx.net.openURI("https://social.example/studio-page");
				break;

			case BUTTON_HINT:
				showHint();
				System.out.print("hint");
				break;

			case BUTTON_MENU:
				menu();
				break;

			case BUTTON_RESUME:
				// resume resets the layout first, then the world state is chosen: replay playback
				// if a replay is playing, the next level if this one is cleared, otherwise running
				// again.
				resume();

				if (replay.isPlaying()) {
					gameWorld.setReplay();
				} else if(gameWorld.isLevelCleared()){
					gameWorld.nextLevel();		
				}else {				
					gameWorld.setRunning();
				}

				break;

			case BUTTON_RIGHT:
				// Each press is recorded before the player acts, and the release path stops the
				// player before recording, so each DOWN/UP pair brackets the action.
				replay.addToReplay(Replay.RIGHT_DOWN);
				player.moveRight(true);
				break;

			case BUTTON_LEFT:
				replay.addToReplay(Replay.LEFT_DOWN);
				player.moveLeft(true);
				break;

			case BUTTON_JUMP:
				replay.addToReplay(Replay.JUMP_DOWN);
				player.jump();
				break;

			case BUTTON_PAUSE:
				pause();
				break;

			// While the world is in replay state, restart replays again instead of clearing the
			// recording.
			case BUTTON_RESTART:
				if (gameWorld.isReplay())
					replay();
				else
					restart();
				break;

			}
			return true;
		}

		// Starts world playback, then calls resume and overrides part of its result. resume makes
		// the movement buttons touchable at 0.7 alpha, so these lines must come after it to
		// disable them and dim them to 0.3. Pause, forward and backward are left as the only
		// controls.
		private void replay() {

			gameWorld.replay();
			resume();

			button_hint.setVisible(false);
			button_jump.setTouchable(Touchable.disabled);
			button_balloon.setTouchable(Touchable.disabled);
			button_left.setTouchable(Touchable.disabled);
			button_right.setTouchable(Touchable.disabled);
			button_pause.setTouchable(Touchable.enabled);
			button_forward.setVisible(true);
			button_backward.setVisible(true);

			button_balloon.setColor(1, 1, 1, 0.3f);
			button_left.setColor(1, 1, 1, 0.3f);
			button_right.setColor(1, 1, 1, 0.3f);
			button_jump.setColor(1, 1, 1, 0.3f);
		}

		// Called for the release that follows a touchDown handled above, even when the pointer has
		// left the button by then.
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			super.touchUp(event, x, y, pointer, button);
			int button_name = Integer.parseInt(event.getListenerActor()
					.getName());

			switch (button_name) {
			case BUTTON_BACKWARD:
				replay.backward();
				break;

			case BUTTON_FORWARD:
				replay.forward();
				break;

			// Starts the level that GameWorld reports as current, then switches to the in-game
			// layout.
			case BUTTON_PLAY_LEVEL:
				gameWorld.startLevel(gameWorld.getCurrentLevel());
				resume();
				break;

			// Each toggle sets the opposite state: tapping the off button turns sound on, and
			// setSound then swaps it for the on button.
			case BUTTON_SOUNDOFF:
				setSound(true);
				
				break;
			case BUTTON_MUSICOFF:
				setMusic(true);
				break;
			case BUTTON_MUSIC:
				setMusic(false);
				break;
			case BUTTON_SOUND:
				setSound(false);
				break;

			case BUTTON_RIGHT:
				player.moveRight(false);
				replay.addToReplay(Replay.RIGHT_UP);
				break;

			case BUTTON_LEFT:
				player.moveLeft(false);
				replay.addToReplay(Replay.LEFT_UP);
				break;

			case BUTTON_BALLOON:
				replay.addToReplay(Replay.BALLOON_UP);
				// destroyJoint is called on every balloon release, whether or not the press
				// launched a balloon.
				player.destroyJoint(gameWorld.getWorld());
				break;
			// Jump has no release action apart from recording JUMP_UP.
			case BUTTON_JUMP:
				replay.addToReplay(Replay.JUMP_UP);
				break;

			}

		}

	};

	/**
	 * Assigned in the constructor. The field initializers, including both listeners, run before
	 * the constructor body, so createButtons can attach them.
	 */
	protected Stage stage;

	/**
	 * Tears down the stage, the world and its renderer, then switches to MainScreen; after this
	 * the InputStage must not be drawn or updated again.
	 */
	private void menu() {

		dispose();
		gameWorld.dispose();
		gameWorld.getRenderer().dispose();

		Constants.goToScreen(new MainScreen());
	}

	public Stage getStage() {
		return stage;
	}

	/**
	 * Disposing the stage ends its use; menu calls this before leaving the screen.
	 */
	public void dispose() {
		stage.dispose();
	}

	/**
	 * Shows a banner ad and pauses the world, then lays out the pause panel in one of two
	 * arrangements and hides the gameplay controls.
	 */
	private void pause() {
		MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
		gameWorld.pause();

		// Vertical offset added to every pause-panel position below.
		int khushiShift = 10;

		// Levels below PrefsLoader's current level get resume, menu and the audio toggles with no
		// skip button. Otherwise the skip button sits at the centre, with menu and resume side by
		// side above it and the audio toggles 45 units higher still.
		if (gameWorld.current_levelNo < PrefsLoader.getCurrentLevel()) {
			button_resume.setPosition(
					(gameWidth / 2) - button_resume.getWidth() / 4,
					(gameHeight / 1.5f) - 10 - button_resume.getHeight() / 2 + khushiShift);
			
			button_sound.setPosition((gameWidth / 2)
					- button_sound.getWidth() - 10,
					(gameHeight / 2) - button_sound.getHeight() / 2 - 20 + khushiShift);
			
			button_soundOff.setPosition((gameWidth / 2)
					- button_soundOff.getWidth() - 10,
					(gameHeight / 2) - button_soundOff.getHeight() / 2 - 20 + khushiShift);
			
			button_menu.setPosition((gameWidth / 2) - button_menu.getWidth() / 4,
					(gameHeight / 2) - button_musicOff.getHeight() / 2 - 20 + khushiShift);
			
			button_musicOff.setPosition((gameWidth / 2) + button_musicOff.getWidth()* 0.5f + 10,
					(gameHeight / 2) - button_musicOff.getHeight() / 2 - 20 + khushiShift);
			
			button_music.setPosition((gameWidth / 2) + button_musicOff.getWidth()* 0.5f + 10,
					(gameHeight / 2) - button_musicOff.getHeight() / 2 - 20 + khushiShift);
		} else
		{
			skipButton.setVisible(true);
			skipButton.setPosition(
					(gameWidth / 2) - skipButton.getWidth() / 4,
					(gameHeight / 2) - skipButton.getHeight() / 2 - 15 + khushiShift);
		
			button_menu.setPosition((gameWidth / 2) - button_resume.getWidth() / 4 - 20,
					(gameHeight / 1.5f) - 10 - button_resume.getHeight() / 2 + khushiShift);
			
			button_resume.setPosition(
					(gameWidth / 2) + 20 - button_resume.getWidth() / 4,
					(gameHeight / 1.5f) - 10 - button_resume.getHeight() / 2 + khushiShift);
			int space = 45;
			
			button_sound.setPosition(-20 + (gameWidth / 2)
					- button_sound.getWidth() - 10,
					(gameHeight / 1.5f) - 10 - button_resume.getHeight() / 2 + khushiShift + space);
			
			button_soundOff.setPosition(-20 + (gameWidth / 2)
					- button_soundOff.getWidth() - 10,
					(gameHeight / 1.5f) - 10 - button_resume.getHeight() / 2 + khushiShift + space);
			
			button_musicOff.setPosition(25 +(gameWidth / 2) + button_musicOff.getWidth()* 0.5f + 10,
					(gameHeight / 1.5f) - 10 - button_resume.getHeight() / 2 + khushiShift + space);
			
			button_music.setPosition(25 +(gameWidth / 2) + button_musicOff.getWidth()* 0.5f + 10,
					(gameHeight / 1.5f) - 10 - button_resume.getHeight() / 2 + khushiShift + space);
		}
		// Re-applies the stored preferences so that only one button of each on/off pair is
		// visible; setMusic also starts or stops the track to match.
		setSound(PrefsLoader.getSound());
		setMusic(PrefsLoader.getMusic());

		// The controls hidden here are shown again by resume, or by update for the balloon button.
		button_pause.setVisible(false);
		button_resume.setVisible(true);
		button_menu.setVisible(true);
		button_restart.setVisible(false);
		button_hint.setVisible(true);
		button_jump.setVisible(false);
		button_balloon.setVisible(false);
		button_left.setVisible(false);
		button_right.setVisible(false);
		button_forward.setVisible(false);
		button_backward.setVisible(false);

	}

	/**
	 * Clears the recorded inputs before the world restarts, so the next replay covers only the new
	 * attempt.
	 */
	private void restart() {
		replay.reset();
		gameWorld.setRestart();
		resume();
	}

	/**
	 * Builds on the pause layout: pauses and requests a video ad, hides the panel buttons except
	 * resume, which moves to the bottom centre, and asks the world to show the hint.
	 */
	private void showHint() {
		pause();
		MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_VIDEO_AD);

		if (PrefsLoader.isLoggedIn)
			button_fbconnect.setVisible(false);
		else
		{
			// When not logged in, button_fbconnect shows only from level 5 onward.
			if (gameWorld.current_levelNo <= 4)
				button_fbconnect.setVisible(false);
			else
				button_fbconnect.setVisible(true);
		}

		// setMusic(false) also writes false to the preferences, so musicEnabled is the only record
		// that music was on; resume turns it back on while the world is still showing the hint.
		if (PrefsLoader.getMusic()) {
			setMusic(false);
			musicEnabled = true;
		} else {
			musicEnabled = false;
		}
		
		button_resume
				.setPosition((gameWidth / 2) - 20, 45);

		button_menu.setVisible(false);
		skipButton.setVisible(false);
		button_restart.setVisible(false);
		button_hint.setVisible(false);
		button_sound.setVisible(false);
		button_music.setVisible(false);
		button_musicOff.setVisible(false);
		button_soundOff.setVisible(false);

		gameWorld.showHint();
	}

	/**
	 * Starts from pause, then swaps the panel for the end-of-level set: screenshot or leaderboard,
	 * share, like, replay and restart, with back shown and menu, hint and the audio toggles
	 * hidden.
	 */
	public void gameover() {
		pause();

		if (GameWorld.screenShot != null)
			stage.addActor(GameWorld.screenShot);
		else
			leaderboard.setVisible(true);

		skipButton.setVisible(false);
		backButton.setVisible(true);

		button_share.setVisible(true);
		likeButton.setVisible(true);

		button_replay.setVisible(true);
		button_restart.setVisible(true);

		button_hint.setVisible(false);
		
		button_fbconnect.setVisible(false);
		
		button_sound.setVisible(false);
		button_soundOff.setVisible(false);
		button_music.setVisible(false);
		button_musicOff.setVisible(false);

		// Restart grows to 0.5 here, and resume sets it back to 0.4.
		button_restart.setScale(0.5f);

		button_menu.setVisible(false);

		button_menu.setPosition(gameWidth / 1.5f + 20 - button_menu.getWidth()
				* 1.5f - 50,
				(gameHeight / 1.5f) - 10 - button_menu.getHeight() / 2);
		button_resume.setPosition(100f + gameWidth / 1.5f + 20
				- button_resume.getWidth() / 2 - 18,
				(gameHeight / 1.5f) - 10 - button_resume.getHeight() / 2 - 60);
		button_restart.setPosition(100f + gameWidth / 2 - 12,
				(gameHeight / 1.5f) - 10 - button_resume.getHeight() / 2 - 60);
		likeButton.setPosition(60f + gameWidth / 2 - 17,
				(gameHeight / 1.5f) - 10 - button_resume.getHeight() / 2 - 60);
		button_share.setPosition(40f + gameWidth / 2 - 17,
				(gameHeight / 1.5f) - 10 - button_resume.getHeight() / 2 - 15);
		button_replay.setPosition(85f + (gameWidth / 2)
				- (button_replay.getWidth() * 0.4f) / 2, (gameHeight / 1.5f)
				- 100 - 30);

	}

	/**
	 * Hides every listed button, then shows only play and back, so the level waits for the play
	 * button.
	 */
	public void readyLevel() {
		setAllVisibility(false);
		button_playLevel.setVisible(true);
		backButton.setVisible(true);
	}

	/**
	 * Changes only the buttons in the list, which includes back and skip, so callers re-show what
	 * they need after hiding everything.
	 */
	public void setAllVisibility(boolean setVisible) {
		for (Button b : buttons) {
			b.setVisible(setVisible);
		}
	}

	/**
	 * Returns to the in-game layout. It clears the screenshot and the leaderboard, hides
	 * everything and shows the play controls again. It also re-enables and re-tints those controls
	 * and moves menu, resume and restart back to the spots that pause, showHint and gameover
	 * change.
	 */
	public void resume() {
		// musicEnabled is not cleared here, so it keeps its value until the next showHint.
		if(musicEnabled && gameWorld.isShowingHint())
			setMusic(true);
		
		//remove screen shot
		if(stage.getActors().contains(GameWorld.screenShot, true))
			GameWorld.screenShot.remove();
		
		button_share.setVisible(false);
		Constants.videoAdShown = false;
		skipButton.setVisible(false);
		leaderboard.setVisible(false);
		likeButton.setVisible(false);
		setAllVisibility(false);
		button_restart.setScale(0.4f);

		button_pause.setVisible(true);
		button_hint.setVisible(true);
		button_restart.setVisible(true);
		button_left.setVisible(true);
		button_right.setVisible(true);
		button_jump.setVisible(true);
		backButton.setVisible(false);

		// Undoes replay(), which disables and dims these same buttons.
		button_balloon.setTouchable(Touchable.enabled);
		button_jump.setTouchable(Touchable.enabled);
		button_left.setTouchable(Touchable.enabled);
		button_right.setTouchable(Touchable.enabled);
		button_pause.setTouchable(Touchable.enabled);

		button_balloon.setColor(1, 1, 1, 0.7f);
		button_left.setColor(1, 1, 1, 0.7f);
		button_right.setColor(1, 1, 1, 0.7f);
		button_jump.setColor(1, 1, 1, 0.7f);

		button_menu.setPosition(gameWidth - button_menu.getWidth() * 1.5f - 50,
				gameHeight - 10 - button_menu.getHeight() / 2);

		button_resume.setPosition(
				gameWidth - button_resume.getWidth() / 2 - 18, gameHeight - 10
						- button_resume.getHeight() / 2);

		button_restart.setPosition(gameWidth / 2 - 20, 5);

		// With comingSoon set, only the pause button stays visible, and update keeps the balloon
		// button hidden.
		if (GameWorld.comingSoon) {
			setAllVisibility(false);
			button_pause.setVisible(true);
		}
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	public void setBalloonCount(int count) {
		this.balloonCount = count;
	}

	/**
	 * Mirrors the touch controls from the keyboard: the arrows move, space or up jumps, and left
	 * shift launches a balloon, recording the same Replay codes as the buttons. Keys do nothing
	 * unless the world is running, yet the event is still reported as handled.
	 */
	private InputListener stageKeyListener = new InputListener() {
		public boolean keyDown(InputEvent event, int keycode) {
			if (gameWorld.isRunning()) {
				switch (keycode) {
				case Keys.LEFT:
					replay.addToReplay(Replay.LEFT_DOWN);
					player.moveLeft(true);

					break;
				case Keys.RIGHT:
					replay.addToReplay(Replay.RIGHT_DOWN);
					player.moveRight(true);

					break;
				case Keys.SPACE:
					replay.addToReplay(Replay.JUMP_DOWN);
					player.jump();

					break;
				case Keys.SHIFT_LEFT:
					replay.addToReplay(Replay.BALLOON_DOWN);
					if (balloonCount > 0) {
						player.launchBalloon(gameWorld);
						balloonCount--;
					}
					break;
				// UP jumps like space but records JUMP_DOWN after the jump, and keyUp has no UP
				// case.
				case Keys.UP:
					player.jump();
					replay.addToReplay(Replay.JUMP_DOWN);
					break;
				}
			}
			return true;
		}

		// Release codes are recorded before the player stops, the reverse of the touch path, and
		// only while the world is running.
		public boolean keyUp(InputEvent event, int keycode) {
			if (gameWorld.isRunning()) {
				switch (keycode) {
				case Keys.LEFT:
					replay.addToReplay(Replay.LEFT_UP);
					player.moveLeft(false);

					break;
				case Keys.RIGHT:
					replay.addToReplay(Replay.RIGHT_UP);
					player.moveRight(false);

					break;

				case Keys.SHIFT_LEFT:
					replay.addToReplay(Replay.BALLOON_UP);
					player.destroyJoint(gameWorld.getWorld());
					break;

				case Keys.SPACE:
					replay.addToReplay(Replay.JUMP_UP);
					break;
				}
			}
			return super.keyUp(event, keycode);
		}
	};
}
