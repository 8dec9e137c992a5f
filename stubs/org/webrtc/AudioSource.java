// Stand-in for WebRTC's AudioSource: the microphone source of an audio track (no sound here).
package org.webrtc;

public class AudioSource extends MediaSource {
    AudioSource() {
        state = State.LIVE;
    }
}
