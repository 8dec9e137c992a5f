/*
 * Drives one QuickBlox call screen from CallHolder's session. onCreate drops out early for a
 * missing or closed session. Otherwise it builds the views, registers as the client's session
 * listener and with CallManager, picks a front camera, starts an outgoing call, arms a one-minute
 * answer timer and asks for the room's users. Later session states drive the answer button and the
 * waiting notice. A CLOSED state, the end button and back all reach closeCall, which stops the
 * timer, clears CallHolder and finishes; onDestroy undoes every registration.
 */
package com.pelrarel.randomchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.BaseSession.QBRTCSessionState;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.view.QBRTCSurfaceView;

import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callbacks.ActivityCallback;
import app.callbacks.ActivityStateCallback;
import app.callbacks.BaseVideoCallActivity;
import app.callbacks.CallNotificationUpdater;
import app.callbacks.CallSessionChecker;
import app.callbacks.UsersSaveTask;
import app.callbacks.VideoCallCameraEventsHandler;
import app.chat.callbacks.db.LocalUserStore;
import app.core.callbacks.utils.CallHolder;
import app.media.call.client.CallManager;

/**
 * The QuickBlox video-call screen. It shows the session kept in CallHolder with the partner's
 * name, starts an outgoing call (an incoming one is answered with its button), loads the room's
 * users into the local database for its listeners, shows a notice while the partner has not
 * answered and ends the call when nobody answers in time, when the camera freezes or on the end
 * button; ending closes the screen and clears the session.
 */
public class VideoCallActivity extends BaseVideoCallActivity implements QBRTCClient.SessionListener {
    public static final String EXTRA_IS_INCOMING_CALL = "conversation_reason";
    public static final String EXTRA_PARTNER_NAME = "partner_name";
    /** How long a call may wait for an answer. */
    public static final long ANSWER_TIMEOUT_MS = 60_000;

    /** Told when the room's users have been loaded and saved. */
    public interface UsersListener {
        void onUsersLoaded(ArrayList<QBUser> users);
    }

    public QBRTCSession currentSession;
    public boolean isIncomingCall;
    public String partnerName;
    public LocalUserStore userStore;
    public final List<UsersListener> userListeners = new ArrayList<>();
    public View notificationView;
    public QBRTCSurfaceView localVideoView;
    public TextView partnerNameView;
    public Button answerButton;
    public Button endCallButton;
    public CameraVideoCapturer cameraCapturer;
    public VideoCallCameraEventsHandler cameraEventsHandler;
    public Handler handler;
    public CallSessionChecker sessionChecker;
    public ActivityCallback activityCallback;
    public ActivityStateCallback activityStateCallback;

    /** Opens the call screen for the session in CallHolder. */
    public static void start(Context context, boolean isIncomingCall) {
        // Only the incoming flag is passed; with no partner name extra, the name is filled in
        // later from the loaded users.
        Intent intent = new Intent(context, VideoCallActivity.class);
        intent.putExtra(EXTRA_IS_INCOMING_CALL, isIncomingCall);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A main-looper handler, so the answer timer runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        isIncomingCall = getIntent().getBooleanExtra(EXTRA_IS_INCOMING_CALL, false);
        partnerName = getIntent().getStringExtra(EXTRA_PARTNER_NAME);
        currentSession = CallHolder.currentSession;
        // A missing or already closed session is cleared from CallHolder and the screen closes
        // before any view or listener is set up; the null checks in onDestroy cover this path.
        if (currentSession == null || currentSession.getState() == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            CallHolder.currentSession = null;
            currentSession = null;
            finish();
            return;
        }
        buildViews();

        // The listener is registered before the call starts, so no later state change of the
        // session is missed.
        QBRTCClient.getInstance(this).addSessionCallbacksListener(this);
        activityCallback = new ActivityCallback(this);
        activityStateCallback = new ActivityStateCallback(this);
        CallManager.getInstance(this).addActivityListeners(activityCallback, activityStateCallback);

        cameraEventsHandler = new VideoCallCameraEventsHandler(this);
        Camera1Enumerator enumerator = new Camera1Enumerator();
        // Only front-facing cameras get a capturer; when there is none, cameraCapturer stays null.
        for (String name : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(name)) {
                cameraCapturer = enumerator.createCapturer(name, cameraEventsHandler);
            }
        }

        // Only a new outgoing session is started here; a received call waits for the answer
        // button.
        if (!isIncomingCall && currentSession.getState() == QBRTCSessionState.QB_RTC_SESSION_NEW) {
            currentSession.startCall(new HashMap<String, String>());
        }
        // Shows the current state at once, since later changes come through onSessionStateChanged.
        showSessionState(currentSession.getState());
        sessionChecker = new CallSessionChecker(this);
        // The checker runs once after 60 000 ms unless closeCall or onDestroy removes it first.
        handler.postDelayed(sessionChecker, ANSWER_TIMEOUT_MS);

        userStore = new LocalUserStore(this);
        // This listener is in the list before the user load is requested.
        userListeners.add(new UsersListener() {
            @Override
            public void onUsersLoaded(ArrayList<QBUser> users) {
                showPartnerFrom(users);
            }
        });
        // The room name comes from the inherited local state; without it no users are loaded and
        // the name stays as passed.
        Object roomName = localState.getAll().get("current_room_name");
        if (roomName != null) {
            connectionManager.loadUsersByTag(roomName.toString(), new UsersSaveTask(this));
        }
    }

    private void buildViews() {
        setContentView(R.layout.videocallactivity);
        localVideoView = findViewById(R.id.local_video_view);
        partnerNameView = findViewById(R.id.partner_name);
        partnerNameView.setText(partnerName == null ? "" : partnerName);
        answerButton = findViewById(R.id.answer_call);
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting only while the session is still new means a second tap does nothing.
                if (currentSession != null && currentSession.getState() == QBRTCSessionState.QB_RTC_SESSION_NEW) {
                    currentSession.acceptCall(new HashMap<String, String>());
                }
            }
        });
        endCallButton = findViewById(R.id.end_call);
        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall();
            }
        });
        notificationView = findViewById(R.id.notification);
    }

    /** Shows the partner's full name from the loaded users when no name came with the call. */
    private void showPartnerFrom(ArrayList<QBUser> users) {
        // A name passed with the call takes precedence, so the lookup runs only when that name was
        // null or empty.
        if (currentSession == null || (partnerName != null && !partnerName.isEmpty())) {
            return;
        }
        // The partner is the caller for a received call and the first opponent for an outgoing
        // one.
        Integer partnerId = isIncomingCall ? currentSession.getCallerID()
                : currentSession.getOpponents().get(0);
        for (QBUser user : users) {
            if (user.getId() != null && user.getId().equals(partnerId)) {
                partnerName = user.getFullName();
                partnerNameView.setText(partnerName);
            }
        }
    }

    /** The answer button while a received call is new; the notice while the partner has not answered. */
    private void showSessionState(QBRTCSessionState state) {
        // The answer button is visible only for a received call that is still new; any later state
        // hides it.
        answerButton.setVisibility(isIncomingCall && state == QBRTCSessionState.QB_RTC_SESSION_NEW ? View.VISIBLE : View.GONE);
        // The notice is shown for an outgoing call whose session is active and hidden in every
        // other case.
        boolean waitingForPartner = !isIncomingCall && state == QBRTCSessionState.QB_RTC_SESSION_ACTIVE;
        runOnUiThread(new CallNotificationUpdater(this, waitingForPartner, R.string.text_call_waiting));
    }

    @Override
    public void onSessionStateChanged(QBRTCSession session, QBRTCSessionState state) {
        // Events of other sessions are ignored, and so is every event once closeCall has set
        // currentSession to null.
        if (session != currentSession) {
            return;
        }
        if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            closeCall();
        } else {
            showSessionState(state);
        }
    }

    /** Hangs up (or rejects a received call still new), closes the screen and clears the session. */
    public void endCall() {
        if (currentSession != null && currentSession.getState() == QBRTCSessionState.QB_RTC_SESSION_NEW) {
            // A received call not yet answered is rejected.
            currentSession.rejectCall(new HashMap<String, String>());
        } else if (currentSession != null) {
            // Hanging up tells the listeners, this screen included, which then closes.
            currentSession.hangUp(new HashMap<String, String>());
        }
        // closeCall runs even when the session was already null, so the end button always closes
        // the screen.
        closeCall();
    }

    private void closeCall() {
        if (handler != null && sessionChecker != null) {
            handler.removeCallbacks(sessionChecker);
        }
        // CallHolder is cleared only if it still holds this screen's session, so a newer session
        // stored there stays.
        if (currentSession != null && CallHolder.currentSession == currentSession) {
            CallHolder.currentSession = null;
        }
        currentSession = null;
        // The isFinishing check keeps a repeated closeCall from finishing the screen twice.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the call instead of only leaving the screen.
        endCall();
    }

    @Override
    public void onDestroy() {
        // Removing the timer here also covers a screen that is destroyed without passing through
        // closeCall.
        if (handler != null && sessionChecker != null) {
            handler.removeCallbacks(sessionChecker);
        }
        QBRTCClient.getInstance(this).removeSessionCallbacksListener(this);
        // activityCallback is set only when onCreate got past the session check, so this removal
        // pairs with the add made there.
        if (activityCallback != null) {
            CallManager.getInstance(this).removeActivityListeners(activityCallback, activityStateCallback);
        }
        if (cameraCapturer != null) {
            // Releases the capturer that onCreate created.
            cameraCapturer.dispose();
        }
        super.onDestroy();
    }
}
