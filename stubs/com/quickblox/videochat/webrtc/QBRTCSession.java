// Stand-in for QuickBlox's call session: its description, its state, starting or accepting it,
// rejecting it while new and hanging up; each change is told to the client's listeners.
package com.quickblox.videochat.webrtc;

import android.content.Context;

import org.webrtc.EglBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBRTCSession extends BaseSession {

    public final QBRTCClient client;
    public final QBRTCSessionDescription description;
    private final Context context;
    private final EglBase eglBase;
    private final List<QBRTCClient.SessionListener> listeners;
    private volatile QBRTCSessionState state = QBRTCSessionState.QB_RTC_SESSION_NEW;
    private Map<String, String> userInfo = new HashMap<>();

    public QBRTCSession(QBRTCClient client, QBRTCSessionDescription description, Context context, EglBase eglBase, List<QBRTCClient.SessionListener> listeners) {
        this.client = client;
        this.description = description;
        this.context = context;
        this.eglBase = eglBase;
        this.listeners = listeners;
    }

    public QBRTCSessionState getState() {
        return state;
    }

    public Integer getCallerID() {
        return description.callerId;
    }

    public List<Integer> getOpponents() {
        return description.opponents;
    }

    /** Starts the call to the opponents. */
    public void startCall(Map<String, String> info) {
        if (state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            throw new IllegalStateException("Session is " + state);
        }
        userInfo = info;
        // Goes straight to active; a QuickBlox session waits for opponents to answer and connect
        // first.
        setState(QBRTCSessionState.QB_RTC_SESSION_ACTIVE);
    }

    /** Accepts a call received (a session still new). */
    public void acceptCall(Map<String, String> info) {
        startCall(info);
    }

    /** Rejects a session that is still new. */
    public void rejectCall(Map<String, String> info) {
        if (state == QBRTCSessionState.QB_RTC_SESSION_NEW) {
            userInfo = info;
            setState(QBRTCSessionState.QB_RTC_SESSION_CLOSED);
        }
    }

    /** Hangs up. */
    public void hangUp(Map<String, String> info) {
        if (state != QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            // Only local state changes; QuickBlox also signals the hang-up to opponents.
            userInfo = info;
            setState(QBRTCSessionState.QB_RTC_SESSION_CLOSED);
        }
    }

    private void setState(QBRTCSessionState newState) {
        state = newState;
        if (newState == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            client.sessions.remove(description.sessionId);
        }
        for (QBRTCClient.SessionListener listener : listeners) {
            listener.onSessionStateChanged(this, newState);
        }
    }
}
