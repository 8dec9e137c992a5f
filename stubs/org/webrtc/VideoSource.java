// Stand-in for WebRTC's VideoSource: the source a capturer feeds; live once capture has started.
package org.webrtc;

public class VideoSource extends MediaSource {
    private final boolean isScreencast;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            state = success ? State.LIVE : State.ENDED;
        }

        @Override
        public void onCapturerStopped() {
            state = State.ENDED;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
        }
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
