/*
 * Makes the remote video view visible and adds it as a sink of the given track so its frames
 * render there. Any exception from either step is printed and swallowed.
 */
package app.callbacks;

import android.view.View;

import com.pelrarel.randomchat.VideoCallsActivity;

import org.webrtc.VideoTrack;

public class SinkAttachRunnable implements Runnable {
    public final VideoCallsActivity activity;
    public final VideoTrack track;

    public SinkAttachRunnable(VideoCallsActivity activity, VideoTrack track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public void run() {
        try {
            activity.remoteVideoView.setVisibility(View.VISIBLE);
            track.addSink(activity.remoteVideoView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
