/*
 * Camera switch callback that mirrors the local video preview only for the front camera, so the
 * back camera's picture is shown unflipped; switch errors are ignored.
 */
package app.callbacks;

import com.pelrarel.randomchat.VideoCallsActivity;

import org.webrtc.CameraVideoCapturer;

public class CameraSwitchMirrorHandler implements CameraVideoCapturer.CameraSwitchHandler {

    public final VideoCallsActivity activity;

    public CameraSwitchMirrorHandler(VideoCallsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCam) {
        if (isFrontCam) {
            activity.localVideoView.setMirror(true);
            return;
        }
        activity.localVideoView.setMirror(false);
    }

    @Override
    public void onCameraSwitchError(final String errorDescription) {
    }
}
