/*
 * Listener tagged SHARE that opens the system chooser to share a plain-text invitation with a
 * link; unlike ImageShareListener it attaches no image.
 */
package com.zalvevik.listeners;

import android.content.Intent;
import android.net.Uri;

import com.zalvevik.gatepuzzle.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class ShareListener implements Listener {

    AndroidLauncher base;
    Uri image_uri;

    public ShareListener(AndroidLauncher base)
    {
        this.base = base;
    }


    @Override
    public void call() {
        share();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHARE;
    }

    public void share()
    {
        // Posted to the UI thread so the activity can be started whatever thread fires the
        // listener.
        base.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "Play Gate Puzzle, an action + puzzle game:\nhttp://app-link.example/share");
                // createChooser shows the app picker every time instead of a remembered default.
                base.startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
    }

}
