/*
 * Pairs a video track with a sink; the constructor ignores enabled and leaves sink null until it
 * is assigned.
 */
package com.quickblox.videochat.webrtc;

import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

public class TrackSinkHolder {
    public VideoTrack track;
    public VideoSink sink;

    public TrackSinkHolder(VideoTrack track, boolean enabled) {
        this.track = track;
    }
}
