// Stand-in for WebRTC's MediaSource: where a track's media comes from, with its state.
package org.webrtc;

public class MediaSource {
    public enum State { INITIALIZING, LIVE, ENDED, MUTED }

    State state = State.INITIALIZING;

    public State state() {
        return state;
    }

    public void dispose() {
        state = State.ENDED;
    }
}
