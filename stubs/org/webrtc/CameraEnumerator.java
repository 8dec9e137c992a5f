// Stand-in for WebRTC's CameraEnumerator: the device's cameras by name and facing.
package org.webrtc;

/**
 * This stub lacks WebRTC's getSupportedFormats.
 */
public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    boolean isBackFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
