/*
 * Fetches an image by HTTP GET and turns it into a drawable region, with a grey atlas region shown
 * until then. downloadImage() sends the request through libGDX's network layer. On a 200 response
 * the bytes are handed to the game thread through postRunnable, where the Pixmap and Texture are
 * built, because GL objects must be created on the rendering thread. A success sets both texture
 * and image. A non-200 status, a network failure, a cancellation or undecodable bytes only print a
 * line, or nothing, and keep the placeholder. render() calls begin and end itself, so it must be
 * called outside any other begin/end on that batch.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.net.HttpStatus;
import com.zalvevik.ZBHelpers.AssetLoader;

/**
 * An image fetched over HTTP into a texture on the game thread. getTexture() gives a grey
 * placeholder until the download succeeds; getImage() stays null until then.
 */
public class TextureDownload {

    private String url;
    private TextureRegion image;
    /**
     * Built when the object is constructed, so AssetLoader.menu_atlas must already be loaded;
     * gray_color is what getTexture() and render() show until a download lands.
     */
    private TextureRegion texture = new TextureRegion(AssetLoader.menu_atlas.findRegion("gray_color"));

    public TextureDownload() {
    }

    public TextureDownload(String url) {
        this.url = url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void downloadImage() {
        // No request is sent for a null or empty URL, so the placeholder stays.
        if (url == null || url.isEmpty())
            return;
        // Captured so the log lines name the URL this request used, even if setURL() changes url
        // while the request is in flight.
        final String requested = url;
        Gdx.net.sendHttpRequest(new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET)
                .url(requested).build(), new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Only status 200 counts; any other status, a redirect included, is logged and the
                // placeholder kept.
                if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) {
                    System.out.println("TextureDownload " + requested + ": " + httpResponse.getStatus().getStatusCode());
                    return;
                }
                // The body is read here on the network thread; only the Pixmap and Texture work
                // below is moved to the game thread.
                final byte[] bytes = httpResponse.getResult();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                            // Both fields get the same new region in one step, so getImage()
                            // becomes non-null exactly when getTexture() stops returning the grey
                            // region.
                            texture = image = new TextureRegion(new Texture(pixmap));
                            // The pixels are already uploaded into the texture, so the Pixmap can
                            // be freed.
                            pixmap.dispose();
                        } catch (Exception e) {
                            System.out.println("TextureDownload " + requested + ": " + e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void failed(Throwable t) {
                System.out.println("TextureDownload " + requested + " failed: " + t.getMessage());
            }

            @Override
            public void cancelled() {
            }
        });
    }

    public TextureRegion getTexture() {
        return texture;
    }

    public TextureRegion getImage() {
        return image;
    }

    /** Draws the picture in the top-right corner of the 800x480 drawing space. */
    public void render(SpriteBatch batch) {
        batch.begin();
        // Covers x 660 to 760 and y 360 to 460 of the 800x480 space, leaving 40 units to the right
        // edge and 20 to the top.
        batch.draw(texture, 660, 360, 100, 100);
        batch.end();
    }
}
