/*
 * Listener tagged SHARE_IMAGE that shares the file at GameWorld.screenshot_fh as a PNG through the
 * system share chooser, together with a subject and message. The work runs on the UI thread, and
 * any failure ends in a short toast.
 */
package com.zalvevik.listeners;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class ImageShareListener implements Listener {

    AndroidLauncher base;
    /**
     * Overwritten on each share with the content URI of the screenshot file.
     */
    Uri image_uri;

    public ImageShareListener(AndroidLauncher base)
    {
        this.base = base;
    }

    @Override
    public void call() {
        shareScreenShot();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHARE_IMAGE;
    }

    public void shareScreenShot()
    {
        base.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // FileProvider turns the file into a content URI; it throws if the authority
                    // or the file's location does not match a provider set up for the app, which
                    // the catch below handles.
                    image_uri = FileProvider.getUriForFile(base,
                            "com.zalvevik.gatepuzzle.fileprovider",
                            GameWorld.screenshot_fh.file());

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Hey Gate Puzzle is finally available!!");
                    intent.putExtra(Intent.EXTRA_TEXT, "Hey! check out Gate Puzzle, http://app-link.example/share");
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_STREAM, image_uri);
                    // Grants the receiving app read access to that content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    base.startActivity(Intent.createChooser(intent, "Gate Puzzle - Share Via"));
                }
                catch(Exception e){
                    Toast.makeText(base, "Unable to take screenshot at this time.", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
}
