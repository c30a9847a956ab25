/*
 * Fetches one advertisement description over HTTP, downloads its image, and shows it as a dimmed
 * pop-up over the main menu with close, open, left and right buttons. requestAd runs the request
 * on a new thread. A successful response is parsed into the static ad, and loadAd is posted back
 * to the app thread to start the image download. Once the download has produced an image,
 * checkAndLoadAd places the image and buttons on the menu's stage, and draw paints the backdrop
 * while the ad is loaded and not closed. The static flags isAdLoaded and isAdRequested are shared
 * by all instances and stop repeated requests.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

public class AdsManager {

    static AdModel ad;
    /**
     * This flag is static, so an ad shown by one instance counts as loaded for every instance
     * until showNews clears it.
     */
    private static boolean isAdLoaded = false;
    static boolean isAdRequested = false;
    Image image;

    private String message = "";
    /**
     * These numbers double as actor names, which the listener parses back with Integer.parseInt to
     * tell which actor was touched.
     */
    private final int BUTTON_CLOSE = 0, BUTTON_PLAY = 1, BUTTON_RIGHT = 2, BUTTON_LEFT = 3;
    private float gameWidth, gameHeight;
    private Stage stage;
    private Button closeButton, tickButton, leftButton, rightButton;
    /**
     * Starts true, so nothing appears until showNews opens the pop-up.
     */
    private boolean isAdClosed = true;

    private MainScreen menuScreen;


    public AdsManager(MainScreen menuScreen) {
        this.menuScreen = menuScreen;
        // All positions below are in this 400 by 240 design space.
        this.gameHeight = 240.0f;
        this.gameWidth = 400.0f;
        initStage();


    }

    /**
     * Arms the pop-up so that the next checkAndLoadAd call with a downloaded image builds and
     * shows it.
     */
    public void showNews() {
        isAdLoaded = false;
        isAdClosed = false;

    }

    public void checkAndLoadAd() {
        // Runs once per showNews, because isAdLoaded becomes true here. The image must already be
        // downloaded.
        if (ad_image.getImage() != null && !isAdLoaded && !isAdClosed) {
            menuScreen.setAllButtonsVisibility(false);
            isAdLoaded = true;

            image = new Image(ad_image.getImage());
            // Named "1", the same as BUTTON_PLAY, so touching the image opens the ad link just as
            // the tick button does.
            image.setName("1");
            // At scale 0.5 the drawn size is half the region, so subtracting a quarter of the
            // region size centres it. For example, a 400-wide region draws 200 wide at x = 200 -
            // 100 = 100, spanning 100 to 300 around the centre 200.
            image.setPosition(gameWidth / 2 - ad_image.getImage().getRegionWidth() / 4, gameHeight / 2 - ad_image.getImage().getRegionHeight() / 4);
            image.setScale(0.5f);
            image.addListener(buttonTouchListener);
            stage.addActor(image);
            // gameWidth minus the image's left x is the image's right edge. Close sits just inside
            // that edge and 30 below the image top, while left and right sit 35 outside the
            // image's sides near its bottom.
            closeButton.setPosition(gameWidth - (tickButton.getWidth() / 2 + 2.5f + gameWidth / 2 - ad_image.getImage().getRegionWidth() / 4), gameHeight / 2 + ad_image.getImage().getRegionHeight() / 4 - 30);
            leftButton.setPosition(-35 + gameWidth / 2 - ad_image.getImage().getRegionWidth() / 4, +gameHeight / 2 + 2.5f - ad_image.getImage().getRegionHeight() / 4);
            rightButton.setPosition(35 + gameWidth - (tickButton.getWidth() / 2 + 2.5f + gameWidth / 2 - ad_image.getImage().getRegionWidth() / 4), +gameHeight / 2 + 2.5f - ad_image.getImage().getRegionHeight() / 4);
            stage.addActor(closeButton);
            stage.addActor(tickButton);
            stage.addActor(leftButton);
            stage.addActor(rightButton);

            closeButton.setVisible(true);
            tickButton.setVisible(true);
            rightButton.setVisible(true);
            leftButton.setVisible(true);
        }
    }


    public void initStage() {
        stage = menuScreen.getStage();

        // Buttons
        closeButton = new Button(AssetLoader.skin, "close");
        closeButton.setName(Integer.toString(BUTTON_CLOSE));
        // Transform is enabled so that setScale(0.5f) actually changes how the button is drawn.
        closeButton.setTransform(true);
        closeButton.setScale(0.5f);
        closeButton.setPosition(20, 10);
        closeButton.setVisible(false);
        closeButton.addListener(buttonTouchListener);


        tickButton = new Button(AssetLoader.skin, "tick");
        tickButton.setName(Integer.toString(BUTTON_PLAY));
        tickButton.setTransform(true);
        tickButton.setScale(0.5f);
        tickButton.setPosition(200, gameHeight - tickButton.getHeight() * Constants.SCALE - 10);
        tickButton.setVisible(false);
        tickButton.addListener(buttonTouchListener);


        leftButton = new Button(AssetLoader.skin, "ad_left");
        leftButton.setName(Integer.toString(BUTTON_LEFT));
        leftButton.setTransform(true);
        leftButton.setScale(0.5f);
        leftButton.setVisible(false);
        leftButton.addListener(buttonTouchListener);


        rightButton = new Button(AssetLoader.skin, "ad_right");
        rightButton.setName(Integer.toString(BUTTON_RIGHT));
        rightButton.setTransform(true);
        rightButton.setScale(0.5f);
        rightButton.setVisible(false);
        rightButton.addListener(buttonTouchListener);

    }


    private InputListener buttonTouchListener = new InputListener() {


        // Returning true claims the touch, which scene2d requires before it delivers touchUp to
        // this listener. The ad link opens on press rather than on release.
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                 int button) {
            int button_name = Integer.parseInt(event.getListenerActor()
                    .getName());

            switch (button_name) {
                case BUTTON_PLAY:
                    Gdx.net.openURI(ad.getUrl());
                    break;
            }
            return true;
        }


        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer,
                            int button) {
            // Every tracked actor plays the click sound on release. Only the close button has
            // further handling, so left and right do nothing else.
            super.touchUp(event, x, y, pointer, button);
            int button_name = Integer.parseInt(event.getListenerActor()
                    .getName());

            Constants.playSound(AssetLoader.click_sound);

            switch (button_name) {
                // Closing hides the actors rather than removing them. isAdClosed then stops both
                // draw and further checkAndLoadAd work until showNews is called.
                case BUTTON_CLOSE:
                    menuScreen.showOnlyMenuButtons();
                    closeButton.setVisible(false);
                    tickButton.setVisible(false);
                    leftButton.setVisible(false);
                    rightButton.setVisible(false);
                    if(image!=null)image.setVisible(false);
                    isAdClosed = true;
                    break;

            }
        }
    };

    public void initRenderer() {

    }

    static TextureDownload ad_image = new TextureDownload();
    static String URL;

    /**
     * Does nothing when ad is null. Otherwise, checkAndLoadAd picks up the download once getImage
     * is non-null.
     */
    static void loadAd() {

        if (ad != null) {
            System.out.println("IMAGE_URL: " + ad.getImage_url());
            ad_image.setURL(ad.getImage_url());
            ad_image.downloadImage();
        }
    }

    public void draw(SpriteBatch batcher, ShapeRenderer shapeRenderer) {


        // Both checks keep the image accessors below from running before the image exists or after
        // the user has closed the pop-up.
        if (!isAdLoaded || isAdClosed)
            return;

        // Blending is enabled so the 0.6-alpha backdrop dims the menu instead of covering it.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);


        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0, 0, 0, 0.6f);
        // Sizes here are doubled from the stage positions. The backdrop spans 800 by 480, and the
        // white frame at gameWidth - regionWidth/2 is the image's stage x (gameWidth/2 -
        // regionWidth/4) doubled, padded so it sits behind the image.
        shapeRenderer.rect(0, 0, gameWidth * 2, gameHeight * 2);

        shapeRenderer.setColor(1, 1, 1, 1);
        shapeRenderer.rect(gameWidth - ad_image.getImage().getRegionWidth() / 2 - 8, -10 + gameHeight - ad_image.getImage().getRegionHeight() / 2, ad_image.getImage().getRegionWidth() + 20, ad_image.getImage().getRegionHeight() + 20);
        shapeRenderer.end();

    }


    /**
     * Builds the request URL from the platform (iOS gives "ios", and any other type keeps
     * "android") plus the fixed orientation and game values. It starts a background request unless
     * an ad is loaded or isAdRequested is still set.
     */
    public static void requestAd() {

        String platform = "android";
        String orientation = "landscape";
        String game="gate_puzzle";

        Application.ApplicationType applicationType = Gdx.app.getType();
        switch (applicationType) {
            case Android:
                platform = "android";
                break;
            case iOS:
                platform = "ios";
                break;
            default:
                break;
        }

        URL = "http://ads-backend.example/Advertisements/rest/adRequest?platform=" + platform + "&orientation=" + orientation+"&game="+game;


        if (!isAdLoaded && !isAdRequested) {

            Thread httpGet = new Thread(new Runnable() {

                @Override
                public void run() {
                    // This flag is set on the new thread. failed and cancelled clear it so a later
                    // call can retry, while a successful response leaves it set.
                    isAdRequested = true;
                    System.out.println("HTTP Tread Running");

                    HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
                    Net.HttpRequest httpRequest = requestBuilder.newRequest().timeout(0).method(Net.HttpMethods.GET).url(URL)
                            .build();
                    Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                        @Override
                        public void handleHttpResponse(Net.HttpResponse httpResponse) {

                            jsonparse(httpResponse.getResultAsString());

                            // Parsing happens on the response thread, but loadAd is posted to the
                            // app thread, where the image download starts.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    loadAd();
                                }
                            });
                            System.out.print("URL: " + URL + "\n\n httpResponse as String:"
                                    + httpResponse.getResultAsString());

                        }

                        private void jsonparse(String result) {

                            try {
                                // Go parse JSON yay

                                Json json = new Json();
                                // On a parse error, ad keeps its previous value, which is null if
                                // no ad was ever parsed; loadAd then skips the download.
                                ad = json.fromJson(AdModel.class, result);


                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.print("AdsManager:Exception" + e.getMessage());


                            }


                        }

                        @Override
                        public void failed(Throwable t) {
                            System.out.print("AdsManager:faied" + t.getMessage());
                            isAdRequested = false;
                        }

                        @Override
                        public void cancelled() {
                            System.out.print("AdsManager:Cancelleds");
                            isAdRequested = false;
                        }
                    });

                }
            });
            httpGet.start();
        }


    }
}
