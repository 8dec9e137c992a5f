// Stand-in for WebRTC's Camera1Enumerator: this host's device has one back and one front camera.
package org.webrtc;

public class Camera1Enumerator implements CameraEnumerator {
    static final String BACK = "Camera 0, Facing back, Orientation 90";
    static final String FRONT = "Camera 1, Facing front, Orientation 270";

    public Camera1Enumerator() {
        this(true);
    }

    /**
     * captureToTexture is ignored here, whereas WebRTC uses it to choose texture frames or
     * byte-buffer frames.
     */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        return new String[]{BACK, FRONT};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return FRONT.equals(deviceName);
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return BACK.equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Camera1Capturer(this, deviceName, eventsHandler);
    }
}
