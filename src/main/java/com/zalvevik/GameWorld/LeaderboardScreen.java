/*
 * Builds and draws an in-game leaderboard panel for the current level on a shared scene2d Stage.
 * show fixes the virtual size, starts the player's picture download when logged in, creates the
 * buttons and requests either the friends or the global board. Each reply is handed to the render
 * thread, where jsonparse fills scoreboardEntriesList and setupLayout turns it into a ScrollPane
 * of ranked rows that replaces any ScrollPane on the stage. draw paints white panels and the top
 * entry's picture and time, and swaps the friends and login buttons by login state each frame,
 * while taps on the buttons start new fetches.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.TextureDownload;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.leaderboard.LeaderboardJSONModel;
import com.zalvevik.leaderboard.ScoreboardEntry;
import com.zalvevik.leaderboard.SingleEntry;
import com.spells.spellgame.managers.ListenerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class LeaderboardScreen {
	private String NO_INTERNET = "NO INTERNET CONNECTION...";
	protected static final String NO_FACEBOOK = "NOT CONNECTED TO FACEBOOK...";
	private String topper_score = "";
	private static final String TITLE_GLOBAL = "TOP 101 OF WEEK", TITLE_FRIENDS = "FRIENDS HIGHSCORES";

	/**
	 * Button ids are stored as actor names in createButtons and parsed back in the touch listener
	 * to pick a branch.
	 */
	private  static final int BUTTON_REFRESH = 1, BUTTON_FRIENDS = 2, BUTTON_GLOBAL = 3, BUTTON_FACEBOOK = 4, BUTTON_PLAY_LEVEL = 5;
	Skin skin = AssetLoader.skin;
	BitmapFont font = new BitmapFont();
	ArrayList<ScoreboardEntry> scoreboardEntriesList;
	float gameWidth,gameHeight;
	Button refreshButton,friendsButton,globalButton,facebookButton,button_playLevel;
	List<Table> list;
	private String global_url = "http://leaderboard.example/hiddenattacks/rest/fetchGlobalLeaderboard?level_no=";
	/**
	 * The id is read once, when this object is built; the level number is appended per request.
	 */
	private String friends_url = "http://leaderboard.example/hiddenattacks/rest/fetchFriendsLeaderboard?fbid=" + PrefsLoader.getFBId() + "&level_no=";
	/**
	 * Static, so it is shared by all instances and each call to show replaces it.
	 */
	public static TextureDownload profile_image; 
	private boolean isLoaded = false;
	private String message = "LOADING HIGHSCORES";
	private String title = TITLE_GLOBAL;
	ScrollPane scrollPane;
	public boolean isVisible = true;
	/**
	 * Set by setupLayout to the first row's download; draw shows the leader only once this is
	 * non-null.
	 */
	TextureDownload topper_image;
	GameWorld gameworld;
	private Stage stage;
	float backgroundX = 0;
	public LeaderboardScreen(GameWorld gameworld, Stage stage) {
		this.gameworld = gameworld;
		this.stage = stage;
		
	}

	public void show(){
		
		// Every button and panel position is computed from this fixed size, so createButtons must
		// run after these assignments.
		gameWidth = 400;
		gameHeight = 240;
		// The picture object is built even when logged out; only its download depends on login.
		profile_image = new TextureDownload(PrefsLoader.profile_url);
		if(PrefsLoader.isLoggedIn)
		 profile_image.downloadImage();
		
		createButtons();
		
		
		// The level name loses its Level prefix, so Level7 requests level_no=7.
		if(PrefsLoader.isLoggedIn)
		fetchLeaderboard(friends_url + gameworld.getCurrentLevel().replace("Level", ""));
		else
		fetchLeaderboard(global_url + gameworld.getCurrentLevel().replace("Level", ""));
	}
	
	private void fetchLeaderboard(final String URL) {
		// In level-testing mode nothing is requested, so no list is built or replaced.
		if(!Constants.isTestingLevels){
		// Calling run() executes this body on the calling thread; sendHttpRequest returns at once
		// and reports through the listener.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequestBuilder requestBuilder = new HttpRequestBuilder(); 
				// A timeout of 0 lets the request wait until it completes.
				Net.HttpRequest request =  requestBuilder.newRequest().timeout(0).method("GET").url(URL).build();
				Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
					@Override
					public void handleHttpResponse(Net.HttpResponse httpResponse) {
						
						// The response listener may be called off the render thread. Parsing and
						// setupLayout are posted back, so one fetch never fills the list another lays out.
						final String result = httpResponse.getResultAsString();
						Gdx.app.postRunnable(new Runnable() {						
							@Override
							public void run() {
								jsonparse(result);
								setupLayout();
							}
						});
						System.out.print("getLeaders:" + result);
	
					}
	
					@Override
					public void failed(Throwable t) {
						// A failed or cancelled request only changes message; any ScrollPane
						// already on the stage stays.
						message = NO_INTERNET; 
						System.out.print("getLeaders:faied" + t.getMessage());
	
					}
	
					@Override
					public void cancelled() {
						message =  "Cancelled";
						System.out.print("getLeaders:cancelleds");
	
					}
				});
	
			}
		}).run();
	}
		
	}

	/**
	 * Needs jsonparse to have run first, since it iterates scoreboardEntriesList; the rank shown
	 * is the row's position after sorting, starting at 1.
	 */
	private void setupLayout(){
		
		list = new List<Table>(AssetLoader.skin);
		
		Table innerContainer = new Table();
		
		int i=1;
		
		Label space = new Label("", skin);
		
		float fontScale = 0.8f;
		for (Iterator<ScoreboardEntry> iterator = scoreboardEntriesList.iterator(); iterator
				.hasNext();) {
			ScoreboardEntry currentScoreboardEntry = iterator.next();
			
				Table rowLayout = new Table(skin);
					Label rank = new Label(""+ i,skin);
					 rank.setAlignment(Align.center);
					 rank.setFontScale(fontScale);
					
					//Fetch Image of user
					 final TextureDownload td = new TextureDownload("https://graph.facebook.com/" + currentScoreboardEntry.getId() + "/picture?type=square");
					 td.downloadImage();
					 // Row 1 after sorting is the leader, whose picture and formatted time draw
					 // shows beside the list.
					 if(i==1) {
						 topper_image = td;
						 topper_score = Constants.getTime(currentScoreboardEntry.getScore());
					 }
					// The override re-reads td's texture on every act, so a texture td returns
					// later appears without rebuilding the row.
					Image image = new Image(td.getTexture()){
						TextureRegionDrawable tDrawable = new TextureRegionDrawable(td.getTexture());
						@Override
						public void act(float delta) {
							super.act(delta);
							tDrawable.setRegion(td.getTexture());
							this.setDrawable(tDrawable);
						}
					};
					
			
					// Set score label
					Label score = new Label(
							Constants.getTime(currentScoreboardEntry.getScore()),skin);
					
					// Set name
					Label nameLabel = new Label(
							currentScoreboardEntry.getName(),skin);
					nameLabel.setFontScale(fontScale);
					score.setFontScale(fontScale);
					
					// Columns are rank 50 wide, spacer, 50 by 50 picture, spacer, name taking
					// spare width on the left, spacer, then score pushed right.
					rowLayout.add(rank).width(50).right();
					
					rowLayout.add(space).width(10);
					rowLayout.add(image).fill().height(50).width(50);
					
					rowLayout.add(space).width(10);
					rowLayout.add(nameLabel).expand().left().padLeft(1);
					
					rowLayout.add(space).width(10);
					rowLayout.add(score).expand().right().padRight(5);
					
					// Alternate row background colour
					if (i%2 == 0) {
						
											// Even ranks (2, 4, ...) get the blue region; odd
											// ranks, including the leader, get the gray one.
											rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("blue_color")));
					} else {
						
						rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("gray_color")));
					}
					
					// Each row is padded 2 above and below and stretched to the container width,
					// then row() starts the next line.
					innerContainer.add(rowLayout).pad(2, 0, 2, 0).expandX().fillX();
					innerContainer.row();
					
				i++;
			}
						
			 scrollPane = new ScrollPane(innerContainer);
			 scrollPane.setBounds(0, 0, 360, 260);
			 scrollPane.setSmoothScrolling(true);
			 // y = gameHeight / 2 - 260 * SCALE / 2 - 20; with gameHeight 240 that is 100 - 130 *
			 // SCALE.
			 scrollPane.setPosition(30, gameHeight / 2 - scrollPane.getHeight() * Constants.SCALE / 2 - 20);
			 // A group's scale only affects drawing when transform is on, so this must stay
			 // enabled for setScale to work.
			 scrollPane.setTransform(true);
			 scrollPane.setScale(Constants.SCALE);
			 
			 // Every ScrollPane on the stage is removed, not only one this screen added, before
			 // the new one goes in.
			 for (Actor actor : stage.getActors()) {
				if(actor instanceof ScrollPane)
				{
					actor.remove();
				}
					
			}
		// While hidden the pane is built but not attached; setVisible(true) starts a fetch whose
		// layout attaches a fresh one.
		if(isVisible)	 
			stage.addActor(scrollPane);
		isLoaded = true;
}
	/**
	 * Depends on gameWidth and gameHeight set in show; each button is drawn at half scale and
	 * named with its id constant for the listener.
	 */
	private void createButtons() {
		refreshButton = new Button(skin, "restart") ;
		refreshButton.setName(Integer.toString(BUTTON_REFRESH));
		refreshButton.setTransform(true);
		refreshButton.setScale(0.5f);
		 // The facebook button uses the same formula, so both sit 20 from the right edge and 10
		 // from the top.
		 refreshButton.setPosition(gameWidth - refreshButton.getWidth() * Constants.SCALE - 20, gameHeight - refreshButton.getHeight() * Constants.SCALE - 10);
		refreshButton.addListener(buttonTouchListener);
		
		friendsButton = new Button(skin, "friends") ;
		friendsButton.setName(Integer.toString(BUTTON_FRIENDS));
		friendsButton.setTransform(true);
		friendsButton.setScale(0.5f);
		 // Global and friends buttons share one row at x 60 and 130, lowered by 65 * SCALE plus
		 // the button's scaled height.
		 friendsButton.setPosition(130, gameHeight - 65 * Constants.SCALE - friendsButton.getHeight() * Constants.SCALE - 10);
		friendsButton.addListener(buttonTouchListener);
		stage.addActor(friendsButton);
		
		globalButton = new Button(skin, "global") ;
		globalButton.setName(Integer.toString(BUTTON_GLOBAL));
		globalButton.setTransform(true);
		globalButton.setScale(0.5f);
		 globalButton.setPosition(60, gameHeight - 65 * Constants.SCALE - globalButton.getHeight() * Constants.SCALE - 10);
		globalButton.addListener(buttonTouchListener);
		stage.addActor(globalButton);
		
		facebookButton = new Button(skin, "facebook") ;
		facebookButton.setName(Integer.toString(BUTTON_FACEBOOK));
		facebookButton.setTransform(true);
		facebookButton.setScale(0.5f);
		 facebookButton.setPosition(gameWidth - facebookButton.getWidth() * Constants.SCALE - 20, gameHeight - facebookButton.getHeight() * Constants.SCALE - 10);
		facebookButton.addListener(buttonTouchListener);
		stage.addActor(facebookButton);

		 
		button_playLevel = new Button(skin, "play");
		button_playLevel.setName(Integer.toString(BUTTON_PLAY_LEVEL));
		button_playLevel.setTransform(true);
		button_playLevel.setScale(0.5f);
		 // x = 400 - 60 - half the width, and y = 240 / 1.5 - 100 = 60.
		 button_playLevel.setPosition(gameWidth - 60 - button_playLevel.getWidth() * 0.5f, gameHeight / 1.5f - 100);
		 button_playLevel.addListener(buttonTouchListener);
		 
	 }
	
	 /**
	  * One listener serves all buttons and tells them apart by actor name.
	  */
	 private InputListener buttonTouchListener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// Returning true claims the touch, which scene2d requires before it delivers touchUp
			// to this listener.
			return true;
			}
			

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// The name was set from the id constant, so for example globalButton's "3" selects
				// BUTTON_GLOBAL.
				int button_name = Integer.parseInt(event.getListenerActor().getName());
				Constants.playSound(AssetLoader.click_sound);
				switch(button_name) {
				case BUTTON_FACEBOOK:	
					System.out.println("IsLoggedin:" + PrefsLoader.isLoggedIn);
					// A login is started only when logged out; login state is read from
					// PrefsLoader on each tap.
					if(!PrefsLoader.isLoggedIn) {
						MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGIN);
						System.out.println("Logging to facebook........");
					}
					
					break;
				case BUTTON_GLOBAL:
					title = TITLE_GLOBAL;
					message = "LOADING GLOBAL HIGHSCORES...";
					// isLoaded stays false until setupLayout finishes the next layout.
					isLoaded = false;
					fetchLeaderboard(global_url + gameworld.getCurrentLevel().replace("Level", ""));
				break;
				case BUTTON_FRIENDS:
					message = "LOADING FRIENDS HIGHSCORES...";
					title = TITLE_FRIENDS;
					isLoaded = false;
					// Without a login no request is sent, and all lists are taken off the stage so
					// no earlier board shows under the friends title.
					if(PrefsLoader.isLoggedIn)
					fetchLeaderboard(friends_url + gameworld.getCurrentLevel().replace("Level", ""));
					else{
						message = "NOT CONNECTED TO FACEBOOK...";
						for (Actor actor : stage.getActors()) {
							if(actor instanceof ScrollPane)
							{
								actor.remove();
							}
								
						}
						
					}
					break;
				case BUTTON_PLAY_LEVEL:
					
					break;
				// Refresh requests the global board URL for the current level.
				case BUTTON_REFRESH:	
					message = "LOADING HIGHSCORES...";
					isLoaded = false;
					fetchLeaderboard(global_url + gameworld.getCurrentLevel().replace("Level", ""));
					break;
				default: break;
				}
			}
		};
	/**
	 * Requires show to have run, since the buttons toggled here are created there. Showing also
	 * starts a fetch, friends when logged in and global otherwise; hiding only hides actors.
	 */
	public void setVisible (boolean visible) {
		isVisible = visible;
		if(visible) {
			facebookButton.setVisible(true);
			globalButton.setVisible(true);
			friendsButton.setVisible(true);
			if(scrollPane != null)
				scrollPane.setVisible(true);
			if(PrefsLoader.isLoggedIn)
				fetchLeaderboard(friends_url + gameworld.getCurrentLevel().replace("Level", ""));
				else
				fetchLeaderboard(global_url + gameworld.getCurrentLevel().replace("Level", ""));
		} else { 
			facebookButton.setVisible(false);
			globalButton.setVisible(false);
			friendsButton.setVisible(false);
			if(scrollPane != null)
				scrollPane.setVisible(false);
		}
	}

	/**
	 * Does nothing while hidden. The filled shapes are ended before the SpriteBatch begins,
	 * because the two renderers cannot draw at the same time.
	 */
	public void draw(SpriteBatch batcher, ShapeRenderer shapeRenderer) {
		if(isVisible){
		
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(Color.WHITE);
		// The first panel sits behind the leader's picture and time; the second sits behind the
		// list, at y = 120 - 180 * SCALE + 40.
		shapeRenderer.rect(542, 210, 142, 155);
		shapeRenderer.rect(60, gameHeight / 2 - Constants.SCALE * 360 / 2 + 40, 360, 260);
		shapeRenderer.end();
		
		
		batcher.begin();
		// Null until a layout has had at least one entry.
		if(topper_image!= null) {
			AssetLoader.font_black.draw(batcher, "Target", 570,  360);
			batcher.draw(topper_image.getTexture(), 575,  250, 75, 75);
			// The shared font goes back to its own scale after the 0.85 score.
			AssetLoader.font_black.getData().setScale(0.85f);
			AssetLoader.font_black.draw(batcher, topper_score, 550,  230);
			AssetLoader.font_black.getData().setScale(1);
		}
		batcher.end();
		// Button visibility follows login state on every frame, so a login made elsewhere swaps
		// the login button for the friends button with no further call.
		if(PrefsLoader.isLoggedIn) {
			friendsButton.setVisible(true);
			facebookButton.setVisible(false);
			if(profile_image != null) profile_image.render(batcher);
		} else { 
			friendsButton.setVisible(false);
			facebookButton.setVisible(true);
		}
		}
		
	}

	
	/**
	 * The list is replaced before parsing, so after any exception it holds only entries added
	 * before the failure, possibly none, and setupLayout still gets a non-null list.
	 */
	public void jsonparse(String result) {
		try {
			scoreboardEntriesList = new ArrayList<ScoreboardEntry>();
			
			Json json = new Json();
			LeaderboardJSONModel entries = json.fromJson(LeaderboardJSONModel.class, result);

			
			ArrayList<SingleEntry> jArray = entries.getScores();
			for (int i = 0; i < jArray.size(); i++) {
				SingleEntry oneObject = jArray.get(i);
				ScoreboardEntry currentUserScoreboardEntry = new ScoreboardEntry(
						oneObject.getFbid(), oneObject.getFname(), oneObject.getScore());
				scoreboardEntriesList.add(currentUserScoreboardEntry);
			}
			
			// reverseOrder reverses ScoreboardEntry's own Comparable ordering, so the entry that
			// compares greatest becomes rank 1.
			Comparator<ScoreboardEntry> comparator = Collections.reverseOrder();
			Collections.sort(scoreboardEntriesList, comparator);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
