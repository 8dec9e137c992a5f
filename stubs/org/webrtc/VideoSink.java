// Stand-in for WebRTC's VideoSink: anything that receives a video track's frames.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
