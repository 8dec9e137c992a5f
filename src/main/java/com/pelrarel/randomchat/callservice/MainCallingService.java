/*
 * Logs a QuickBlox user in to chat and routes calls other users open to the search screen. start()
 * packs the user and an optional PendingIntent into the start intent. onStartCommand then either
 * reuses an existing login with the same name or logs in asynchronously, and in both cases
 * registers sessionListener and reports through sendResult. A failed login reports the error and
 * stops the service; onDestroy unregisters the listener, so the listener is registered only while
 * the service runs.
 */
package com.pelrarel.randomchat.callservice;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.pelrarel.randomchat.VideoCallSearchOpponent;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.BaseSession.QBRTCSessionState;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;

import app.core.callbacks.utils.CallHolder;

/**
 * Keeps the QuickBlox user logged in to chat so that calls can be made and received. Started with
 * a user and, optionally, a pending result: it logs in and answers through that result with
 * result code 1002 and the extras login_result (true on success) and login_error_message. Once
 * logged in, a session another user opens is kept in CallHolder and handed to the search screen,
 * which opens it as an incoming call.
 */
public class MainCallingService extends Service {
    public static final String TAG = "MainCallingService";
    public static final String EXTRA_USER = "qb_user";
    public static final String EXTRA_PENDING_INTENT = "pending_Intent";
    public static final String EXTRA_LOGIN_RESULT = "login_result";
    public static final String EXTRA_LOGIN_ERROR_MESSAGE = "login_error_message";
    public static final int EXTRA_LOGIN_RESULT_CODE = 1002;

    /**
     * The session is stored in CallHolder before the activity starts, so the search screen can
     * find it when it opens with isRunForCall.
     */
    private final QBRTCClient.SessionListener sessionListener = new QBRTCClient.SessionListener() {
        @Override
        public void onReceiveNewSession(QBRTCSession session) {
            CallHolder.currentSession = session;
            Intent intent = new Intent(MainCallingService.this, VideoCallSearchOpponent.class);
            intent.putExtra("isRunForCall", true);
            // A service has no task of its own, so NEW_TASK is needed to start an activity.
            // SINGLE_TOP reuses the search screen if it is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        @Override
        public void onSessionStateChanged(QBRTCSession session, QBRTCSessionState state) {
        }
    };

    public static void start(Context context, QBUser user, PendingIntent pendingIntent) {
        Intent intent = new Intent(context, MainCallingService.class);
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_PENDING_INTENT, pendingIntent);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the sticky service with nothing to act on, so
        // it is not kept sticky this time.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        final QBUser user = (QBUser) intent.getSerializableExtra(EXTRA_USER);
        final PendingIntent pendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        // With no user there is nothing to log in; a failure is reported when a PendingIntent came
        // with the request.
        if (user == null) {
            sendResult(pendingIntent, false, "No user to log in");
            return START_NOT_STICKY;
        }
        QBChatService chat = QBChatService.getInstance();
        QBUser loggedIn = chat.getUser();
        // The login names are compared null-safely. A match skips the network login and only makes
        // sure the listener is registered.
        if (loggedIn != null && loggedIn.getLogin() != null && loggedIn.getLogin().equals(user.getLogin())) {
            QBRTCClient.getInstance(this).addSessionCallbacksListener(sessionListener);
            sendResult(pendingIntent, true, null);
            return START_STICKY;
        }
        chat.login(user, new QBEntityCallback() {
            @Override
            public void onSuccess(Object result, Bundle params) {
                // The call client is made ready for this user's calls.
                QBRTCClient.getInstance(MainCallingService.this).addSessionCallbacksListener(sessionListener);
                sendResult(pendingIntent, true, null);
            }

            @Override
            public void onError(QBResponseException error) {
                Log.w(TAG, "Chat login failed: " + error.getMessage());
                // On failure the error text goes back to the caller, and the service stops itself
                // instead of staying up without a login.
                sendResult(pendingIntent, false, error.getMessage());
                stopSelf();
            }
        });
        // The service stays sticky while the asynchronous login is still running; its result
        // arrives later through sendResult.
        return START_STICKY;
    }

    private void sendResult(PendingIntent pendingIntent, boolean success, String errorMessage) {
        // Without a PendingIntent the result is dropped silently.
        if (pendingIntent == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_LOGIN_RESULT, success);
        result.putExtra(EXTRA_LOGIN_ERROR_MESSAGE, errorMessage);
        try {
            // The result code 1002 and the two extras are sent with the PendingIntent. A cancelled
            // PendingIntent is only logged.
            pendingIntent.send(this, EXTRA_LOGIN_RESULT_CODE, result);
        } catch (PendingIntent.CanceledException e) {
            Log.w(TAG, "The login result could not be sent", e);
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed so that sessions opened after the service is gone do not start
        // the search screen.
        QBRTCClient.getInstance(this).removeSessionCallbacksListener(sessionListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
