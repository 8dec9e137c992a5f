/*
 * Sends the open search screen back to MainActivity and closes it.
 */
package com.pelrarel.randomchat;

import android.content.Intent;

/**
 * Back on the video-call search screen: that screen was opened on a cleared task, so it returns to
 * the home screen and closes (its pause and destroy steps leave the queue and delete the user).
 */
public class BackPressHandler {

    public static void handle() {
        VideoCallSearchOpponent screen = MainApplication.instance.searchOpponent;
        // With no open screen, or one already closing, there is nothing to do, so a second press
        // cannot start MainActivity twice.
        if (screen == null || screen.isFinishing()) {
            return;
        }
        screen.startActivity(new Intent(screen, MainActivity.class));
        screen.finish();
    }
}
