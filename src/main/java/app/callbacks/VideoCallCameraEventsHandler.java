/*
 * Camera event listener for a video call that reacts to one event: a frozen camera ends the call
 * through the activity, while errors, disconnects, opening, first frame and closing are ignored.
 */
package app.callbacks;

import com.pelrarel.randomchat.VideoCallActivity;

import org.webrtc.CameraVideoCapturer;

public class VideoCallCameraEventsHandler implements CameraVideoCapturer.CameraEventsHandler {

    public final VideoCallActivity activity;

    public VideoCallCameraEventsHandler(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraError(String s) {
    }

    @Override
    public void onCameraDisconnected() {
    }

    @Override
    public void onCameraFreezed(String s) {
        this.activity.endCall();
    }

    @Override
    public void onCameraOpening(String s) {
    }

    @Override
    public void onFirstFrameAvailable() {
    }

    @Override
    public void onCameraClosed() {
    }
}
