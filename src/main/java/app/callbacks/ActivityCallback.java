/*
 * Holds the VideoCallActivity it was built with as an ActivityEventListener, but overrides no
 * listener methods.
 */
package app.callbacks;

import com.pelrarel.randomchat.VideoCallActivity;

import app.media.call.client.events.ActivityEventListener;

public class ActivityCallback implements ActivityEventListener {
    public final VideoCallActivity activity;

    public ActivityCallback(VideoCallActivity activity) {
        this.activity = activity;
    }
}
