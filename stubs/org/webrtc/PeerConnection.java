// Stand-in for WebRTC's PeerConnection. Offers and answers are SDP text built from the tracks
// added; setting the remote description announces the remote tracks it names; setting the local
// description gathers one loopback host candidate per media section; ICE counts as connected once
// both descriptions are set and a remote candidate has been added. No media flows. Everything runs
// in order on the connection's own signalling thread, as the real one does.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerConnection {

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    public static class IceServer {
        public final List<String> urls;

        private IceServer(List<String> urls) {
            this.urls = urls;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static class Builder {
            private final List<String> urls;

            Builder(List<String> urls) {
                this.urls = urls;
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final AtomicInteger PORTS = new AtomicInteger(50000);

    private final Observer observer;
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<String> streams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private final long sessionId = System.nanoTime() & 0xffffffffL;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (signalingState == SignalingState.CLOSED) {
            throw new IllegalStateException("PeerConnection is closed");
        }
        String stream = streamIds == null || streamIds.isEmpty() ? "-" : streamIds.get(0);
        RtpSender sender = new RtpSender(track);
        synchronized (senders) {
            senders.add(sender);
            streams.add(stream);
        }
        return sender;
    }

    public List<RtpSender> getSenders() {
        synchronized (senders) {
            return new ArrayList<>(senders);
        }
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> {
            if (signalingState == SignalingState.CLOSED) {
                sdpObserver.onCreateFailure("PeerConnection is closed");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildSdp(null)));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> {
            if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called when no remote offer is set");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildSdp(remoteDescription.description)));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        run(() -> {
            SignalingState next = next(sdp.type, true);
            if (next == null) {
                sdpObserver.onSetFailure("Called in wrong state: " + signalingState);
                return;
            }
            localDescription = sdp;
            changeSignaling(next);
            sdpObserver.onSetSuccess();
            gatherCandidates(sdp);
            updateIce();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        run(() -> {
            SignalingState next = next(sdp.type, false);
            if (next == null) {
                sdpObserver.onSetFailure("Called in wrong state: " + signalingState);
                return;
            }
            remoteDescription = sdp;
            changeSignaling(next);
            sdpObserver.onSetSuccess();
            announceRemoteTracks(sdp.description);
            updateIce();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (signalingState == SignalingState.CLOSED) {
            return false;
        }
        run(() -> {
            if (remoteDescription == null) {
                return;
            }
            synchronized (remoteCandidates) {
                remoteCandidates.add(candidate);
            }
            updateIce();
        });
        return true;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public void close() {
        signalingState = SignalingState.CLOSED;
        iceConnectionState = IceConnectionState.CLOSED;
    }

    public void dispose() {
        close();
        signalingThread.shutdown();
    }

    private void run(Runnable task) {
        if (!signalingThread.isShutdown()) {
            signalingThread.execute(() -> {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /** The state after setting a description of this type, or null when it may not be set now. */
    private SignalingState next(SessionDescription.Type type, boolean local) {
        switch (signalingState) {
            case STABLE:
                if (type == SessionDescription.Type.OFFER) {
                    return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
                }
                return null;
            case HAVE_LOCAL_OFFER:
                return !local && type == SessionDescription.Type.ANSWER ? SignalingState.STABLE : null;
            case HAVE_REMOTE_OFFER:
                return local && type == SessionDescription.Type.ANSWER ? SignalingState.STABLE : null;
            default:
                return null;
        }
    }

    private void changeSignaling(SignalingState state) {
        signalingState = state;
        observer.onSignalingChange(state);
    }

    /** SDP for the local tracks; for an answer, in the order of the offer's media sections. */
    private String buildSdp(String offer) {
        List<RtpSender> unused = getSenders();
        List<String> unusedStreams;
        synchronized (senders) {
            unusedStreams = new ArrayList<>(streams);
        }
        List<String> kinds = new ArrayList<>();
        if (offer != null) {
            for (String line : offer.split("\r?\n")) {
                if (line.startsWith("m=")) {
                    kinds.add(line.substring(2, line.indexOf(' ')));
                }
            }
        } else {
            for (RtpSender sender : unused) {
                kinds.add(sender.track().kind());
            }
        }
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n").append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n").append("t=0 0\r\n");
        for (int mid = 0; mid < kinds.size(); mid++) {
            String kind = kinds.get(mid);
            sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ")
                    .append(kind.equals(MediaStreamTrack.VIDEO_TRACK_KIND) ? "96" : "111").append("\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\n").append("a=mid:").append(mid).append("\r\n");
            int index = -1;
            for (int i = 0; i < unused.size(); i++) {
                if (unused.get(i).track().kind().equals(kind)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                RtpSender sender = unused.remove(index);
                String stream = unusedStreams.remove(index);
                sdp.append("a=sendrecv\r\n").append("a=msid:").append(stream).append(' ')
                        .append(sender.track().id()).append("\r\n");
            } else {
                sdp.append("a=recvonly\r\n");
            }
            sdp.append(kind.equals(MediaStreamTrack.VIDEO_TRACK_KIND) ? "a=rtpmap:96 VP8/90000\r\n" : "a=rtpmap:111 opus/48000/2\r\n");
        }
        return sdp.toString();
    }

    private void announceRemoteTracks(String sdp) {
        String kind = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2, line.indexOf(' '));
            } else if (line.startsWith("a=msid:") && kind != null) {
                String[] ids = line.substring("a=msid:".length()).split(" ");
                MediaStream stream = new MediaStream(ids[0]);
                MediaStreamTrack track;
                if (kind.equals(MediaStreamTrack.VIDEO_TRACK_KIND)) {
                    VideoTrack video = new VideoTrack(ids.length > 1 ? ids[1] : ids[0]);
                    stream.videoTracks.add(video);
                    track = video;
                } else {
                    AudioTrack audio = new AudioTrack(ids.length > 1 ? ids[1] : ids[0]);
                    stream.audioTracks.add(audio);
                    track = audio;
                }
                observer.onAddTrack(new RtpReceiver(track), new MediaStream[]{stream});
            }
        }
    }

    private void gatherCandidates(SessionDescription sdp) {
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        int index = 0;
        for (String line : sdp.description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                observer.onIceCandidate(new IceCandidate(String.valueOf(index), index,
                        "candidate:" + (index + 1) + " 1 udp 2122260223 127.0.0.1 " + PORTS.incrementAndGet() + " typ host"));
                index++;
            }
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    private void updateIce() {
        if (localDescription == null || remoteDescription == null || signalingState == SignalingState.CLOSED) {
            return;
        }
        boolean haveRemote;
        synchronized (remoteCandidates) {
            haveRemote = !remoteCandidates.isEmpty();
        }
        IceConnectionState state = haveRemote ? IceConnectionState.CONNECTED : IceConnectionState.CHECKING;
        if (state != iceConnectionState) {
            iceConnectionState = state;
            observer.onIceConnectionChange(state);
        }
    }
}
