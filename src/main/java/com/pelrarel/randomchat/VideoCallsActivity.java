/*
 * Runs one video call with a single partner, from start to teardown. onCreate reads the partner
 * from the intent and builds the screen. startMedia then creates the factory, camera, tracks and
 * peer connection. Only after that does the activity register with ChatApiClient for signals and,
 * on the caller side, create the offer. Incoming messages go to onSignal, while the
 * PeerConnection.Observer callbacks relay local candidates and show the partner's track. Skip,
 * back, a bye from the partner, ICE failure and destroy all lead to endCall, whose ended flag
 * makes teardown run once and drops late signals.
 */
package com.pelrarel.randomchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;

import app.callbacks.AnswerSdpObserver;
import app.callbacks.CameraSwitchMirrorHandler;
import app.callbacks.IronSourceActivity;
import app.callbacks.OfferSdpObserver;
import app.callbacks.ReportUserListener;
import app.callbacks.SinkAttachRunnable;
import app.callbacks.network.ChatApiClient;
import app.chat.callbacks.sdp.SdpObserverBase;

import net.idik.lib.cipher.so.CipherClient;

/**
 * The WebRTC video call with the partner the search found (caller) or the server announced
 * (callee). The local camera and the partner's video show in two renderers; the caller's offer,
 * the callee's answer and both sides' candidates go through ChatApiClient. Switch changes camera,
 * Report sends a report with a reason and skips, and Skip (or back) ends the call for both sides.
 */
public class VideoCallsActivity extends IronSourceActivity implements ChatApiClient.SignalListener, PeerConnection.Observer {

    /**
     * The position of the chosen reason, not its text, is what the report click passes on: picking
     * "Sexual content" sends index 1.
     */
    private static final String[] REPORT_REASONS = {"Incorrect information", "Sexual content",
            "Harassing or repulsive", "Unreasonable demands"};

    public PeerConnectionFactory peerConnectionFactory;
    public PeerConnection peerConnection;
    public EglBase eglBase;
    public SurfaceViewRenderer localVideoView;
    public SurfaceViewRenderer remoteVideoView;
    public CameraVideoCapturer videoCapturer;
    public SurfaceTextureHelper surfaceTextureHelper;
    public VideoSource videoSource;
    public VideoTrack localVideoTrack;
    public AudioTrack localAudioTrack;
    public VideoTrack remoteVideoTrack;
    /** The partner's user id on the signalling server. */
    public int remoteUser = -1;
    public String remoteName = "";
    /** The partner's id as the report request sends it. */
    public String opponentUuid;
    /**
     * Read from the intent with a default of false, so a launch without the flag acts as the
     * callee and waits for an offer instead of creating one.
     */
    public boolean initiator;
    /**
     * Set once by endCall, or by onCreate when there is no partner. While set, it makes endCall a
     * no-op and stops camera switching, signal handling and candidate sending.
     */
    public boolean ended;
    public TextView statusView;
    public Button switchButton;
    public Button reportButton;
    public Button skipButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        // The partner comes from one of two sources: direct id and name extras, or a JSON message
        // whose "from" and "name" fields are read. With neither, or with JSON that fails to parse,
        // remoteUser stays -1.
        initiator = intent.getBooleanExtra(CipherClient.ivcall(), false);
        if (intent.hasExtra(CipherClient.cuid())) {
            remoteUser = intent.getIntExtra(CipherClient.cuid(), -1);
            remoteName = intent.getStringExtra(CipherClient.cuname());
        } else if (intent.hasExtra(CipherClient.rtcjsn())) {
            try {
                JSONObject partner = new JSONObject(intent.getStringExtra(CipherClient.rtcjsn()));
                remoteUser = partner.getInt("from");
                remoteName = partner.optString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The report id is just the numeric id as decimal text, so partner 42 becomes "42".
        opponentUuid = String.valueOf(remoteUser);

        // The layout is set before the partner check, so the toast and finish below happen on a
        // built screen.
        buildViews();
        if (remoteUser < 0) {
            Toast.makeText(this, "No partner to call", Toast.LENGTH_SHORT).show();
            // Setting ended before finish makes the later onDestroy call to endCall(true) return
            // at once. Without it, a bye would go to user -1 and the renderers, never initialised
            // by startMedia, would be released.
            ended = true;
            finish();
            return;
        }
        // startMedia must come first: onSignal and the offer below both use peerConnection, so it
        // has to exist before signals can be delivered to this activity.
        startMedia();
        ChatApiClient.getInstance().attachCall(remoteUser, this);
        if (initiator) {
            // Only the caller creates an offer; the callee answers in the "offer" case of
            // onSignal.
            peerConnection.createOffer(new OfferSdpObserver(this, "createoffer", "video"), new MediaConstraints());
        }
    }

    /** The partner's video filling the screen, the local preview in a corner, and the buttons. */
    private void buildViews() {
        setContentView(R.layout.videocallsactivity);
        remoteVideoView = findViewById(R.id.remote_video_view);
        localVideoView = findViewById(R.id.local_video_view);
        // The preview shares the screen with the full-size remote surface; this makes it draw on
        // top instead of being hidden behind it.
        localVideoView.setZOrderMediaOverlay(true);
        statusView = findViewById(R.id.call_status);
        statusView.setText("Connecting with " + remoteName + "...");
        switchButton = findViewById(R.id.switch_camera);
        reportButton = findViewById(R.id.report_user);
        skipButton = findViewById(R.id.skip_call);

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored when no front camera was opened, and after endCall, which disposes the
                // capturer.
                if (videoCapturer != null && !ended) {
                    videoCapturer.switchCamera(new CameraSwitchMirrorHandler(VideoCallsActivity.this));
                }
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(VideoCallsActivity.this)
                        .setTitle("Report " + remoteName)
                        .setItems(REPORT_REASONS, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index into REPORT_REASONS of the tapped item.
                                new ReportUserListener(VideoCallsActivity.this).sendReport(which);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The partner is told first. The onDestroy that follows finish calls endCall
                // again, but ended makes that call do nothing, so only one bye is sent.
                endCall(true);
                finish();
            }
        });
    }

    /** Camera, microphone and the peer connection carrying both tracks. */
    private void startMedia() {
        // The static initialisation has to happen before any PeerConnectionFactory is built.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(getApplicationContext()).createInitializationOptions());
        peerConnectionFactory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        eglBase = EglBase.create();
        // Both renderers and the capture texture helper share one EGL context, which endCall
        // releases only after the renderers are released.
        localVideoView.init(eglBase.getEglBaseContext(), null);
        remoteVideoView.init(eglBase.getEglBaseContext(), null);

        // The front camera is opened first, so the preview starts mirrored.
        CameraEnumerator enumerator = new Camera1Enumerator(false);
        // Each front-facing device overwrites videoCapturer, so the last one listed wins. With
        // none, videoCapturer stays null, no capture starts and the preview is not mirrored.
        for (String name : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(name)) {
                videoCapturer = enumerator.createCapturer(name, null);
            }
        }
        localVideoView.setMirror(videoCapturer != null);
        // The source and local track are created even without a camera, so the connection always
        // carries a video track.
        videoSource = peerConnectionFactory.createVideoSource(false);
        if (videoCapturer != null) {
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
            videoCapturer.initialize(surfaceTextureHelper, getApplicationContext(), videoSource.getCapturerObserver());
            // The camera is asked for 1280×720 at 30 frames per second.
            videoCapturer.startCapture(1280, 720, 30);
        }
        localVideoTrack = peerConnectionFactory.createVideoTrack("ARDAMSv0", videoSource);
        localVideoTrack.addSink(localVideoView);
        localAudioTrack = peerConnectionFactory.createAudioTrack("ARDAMSa0", peerConnectionFactory.createAudioSource(new MediaConstraints()));

        // The configuration lists no ICE servers. Candidates the connection gathers reach the
        // partner only through onIceCandidate and the signalling server.
        peerConnection = peerConnectionFactory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<PeerConnection.IceServer>()), this);
        // Both tracks use the same stream id, so the partner sees them as one stream.
        peerConnection.addTrack(localVideoTrack, Collections.singletonList("ARDAMS"));
        peerConnection.addTrack(localAudioTrack, Collections.singletonList("ARDAMS"));
    }

    /** A signalling message from the partner, on the main thread. */
    @Override
    public void onSignal(JSONObject message) {
        // After endCall the connection is disposed, so signals that arrive late are dropped here
        // instead of reaching a dead connection.
        if (ended) {
            return;
        }
        try {
            // A message without a type gives "" and falls to default, so it is ignored.
            switch (message.optString("type")) {
                case "offer":
                    // The offer must be set as the remote description before createAnswer, because
                    // the answer is built against it.
                    peerConnection.setRemoteDescription(new SdpObserverBase("setremoteoffer"),
                            new SessionDescription(SessionDescription.Type.OFFER, message.getString(CipherClient.sdp())));
                    peerConnection.createAnswer(new AnswerSdpObserver(this, "createanswer"), new MediaConstraints());
                    break;
                case "answer":
                    peerConnection.setRemoteDescription(new SdpObserverBase("setremoteanswer"),
                            new SessionDescription(SessionDescription.Type.ANSWER, message.getString(CipherClient.sdp())));
                    break;
                case "candidate":
                    // A candidate needs all three fields; if any is missing, getString or getInt
                    // throws and the message is only logged.
                    peerConnection.addIceCandidate(new IceCandidate(message.getString("sdpMid"),
                            message.getInt("sdpMLineIndex"), message.getString("candidate")));
                    break;
                case "bye":
                // The partner has already gone in both cases, so endCall(false) sends no bye back.
                case "unreachable":
                    Toast.makeText(this, remoteName + " has left the call", Toast.LENGTH_SHORT).show();
                    endCall(false);
                    finish();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Stops the camera, closes the connection and, when asked, tells the partner. */
    public void endCall(boolean notifyPartner) {
        // A second call returns here. This is what makes Skip followed by onDestroy, or a bye
        // followed by onDestroy, tear down only once.
        if (ended) {
            return;
        }
        ended = true;
        // Detaching first stops further signals arriving while the objects below are disposed.
        ChatApiClient.getInstance().detachCall(this);
        if (notifyPartner) {
            ChatApiClient.getInstance().sendBye(remoteUser);
        }
        if (videoCapturer != null) {
            try {
                // Capture is stopped before the capturer is disposed. If the wait is interrupted,
                // the interrupt flag is restored and teardown still goes on.
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            videoCapturer.dispose();
        }
        if (peerConnection != null) {
            // The connection is disposed before the factory that created it, and the EGL base is
            // released after the renderers that drew with its context.
            peerConnection.dispose();
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
        }
        localVideoView.release();
        remoteVideoView.release();
        if (eglBase != null) {
            eglBase.release();
        }
        if (peerConnectionFactory != null) {
            peerConnectionFactory.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like Skip: the partner is told and the screen closes.
        skipButton.performClick();
    }

    @Override
    public void onDestroy() {
        // This covers the activity being destroyed without Skip, such as a system close. When the
        // call has already ended, it does nothing.
        endCall(true);
        super.onDestroy();
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {
    }

    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
        // Observer callbacks do not come on the main thread, so the status view and teardown are
        // moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                    statusView.setText("Connected with " + remoteName);
                } else if (newState == PeerConnection.IceConnectionState.FAILED && !ended) {
                    statusView.setText("Connection lost");
                    endCall(true);
                    finish();
                }
            }
        });
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        // Candidates gathered after the call ended are not sent to the partner.
        if (!ended) {
            ChatApiClient.getInstance().sendCandidate(candidate, remoteUser);
        }
    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        // Only a video track is picked up; it is handed to SinkAttachRunnable on the UI thread,
        // because the callback arrives on another thread.
        if (receiver.track() instanceof VideoTrack) {
            remoteVideoTrack = (VideoTrack) receiver.track();
            runOnUiThread(new SinkAttachRunnable(this, remoteVideoTrack));
        }
    }
}
