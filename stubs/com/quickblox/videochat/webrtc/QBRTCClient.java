// Stand-in for QuickBlox's call client: one per application, holding its sessions by id, the
// shared drawing context and the listeners told of new sessions and state changes.
// Another device is outside this process: its call comes in through receiveCall, as that
// device's signalling would bring it.
package com.quickblox.videochat.webrtc;

import android.content.Context;
import android.util.Log;

import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.BaseSession.QBRTCSessionState;

import org.webrtc.EglBase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCClient {

    /** Told when another user opens a session with this user and when a session changes state. */
    public interface SessionListener {
        default void onReceiveNewSession(QBRTCSession session) {
        }

        void onSessionStateChanged(QBRTCSession session, QBRTCSessionState state);
    }

    /** The client's log. */
    public static class CallLog {
        public void d(String tag, String message) {
            Log.d("RTCClient" + (tag.isEmpty() ? "" : "." + tag), message);
        }
    }

    public static final CallLog LOGGER = new CallLog();

    private static QBRTCClient instance;

    public final Context context;
    /** The shared drawing context. */
    public final EglBase eglBase;
    public final List<SessionListener> listeners = new CopyOnWriteArrayList<>();
    /** The sessions by id. */
    public final Map<String, QBRTCSession> sessions = new ConcurrentHashMap<>();

    private QBRTCClient(Context context) {
        this.context = context;
        this.eglBase = EglBase.create();
    }

    public static synchronized QBRTCClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new QBRTCClient(app);
        }
        return instance;
    }

    public void addSessionCallbacksListener(SessionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSessionCallbacksListener(SessionListener listener) {
        listeners.remove(listener);
    }

    /**
     * A video session that the user callerId opens with the opponents; kept and told to the
     * listeners when the user logged in to chat is among them. Returns it, or null.
     */
    public QBRTCSession receiveCall(Integer callerId, List<Integer> opponents) {
        // Only the chat login is checked; QuickBlox delivers calls only after
        // prepareToProcessCalls has been called.
        QBUser user = QBChatService.getInstance().getUser();
        if (user == null || !opponents.contains(user.getId())) {
            return null;
        }
        QBRTCSession session = new QBRTCSession(this, new QBRTCSessionDescription(callerId, opponents,
                QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO), context, eglBase, listeners);
        sessions.put(session.description.sessionId, session);
        for (SessionListener listener : listeners) {
            listener.onReceiveNewSession(session);
        }
        return session;
    }
}
