/*
 * Holds the VideoCallActivity it was built with as an ActivityStateListener, but overrides no
 * listener methods.
 */
package app.callbacks;

import com.pelrarel.randomchat.VideoCallActivity;

import app.media.call.client.events.ActivityStateListener;

public class ActivityStateCallback implements ActivityStateListener {
    public final VideoCallActivity activity;

    public ActivityStateCallback(VideoCallActivity activity) {
        this.activity = activity;
    }
}
