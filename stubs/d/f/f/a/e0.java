// Stand-in for QuickBlox's call client: one per application, holding its sessions by id (m), the
// shared drawing context (a) and the listeners told of new sessions and state changes (n).
// Another device is outside this process: its call comes in through receiveCall, as that
// device's signalling would bring it.
package d.f.f.a;

import android.content.Context;
import android.util.Log;

import com.quickblox.users.model.QBUser;

import org.webrtc.EglBase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import d.f.b.i_2;
import d.f.f.a.i_2.k_2;

public class e0 {

    /** Told when another user opens a session with this user and when a session changes state. */
    public interface SessionListener {
        default void onReceiveNewSession(i0 session) {
        }

        void onSessionStateChanged(i0 session, k_2 state);
    }

    /** The client's log. */
    public static class CallLog {
        public void a(String tag, String message) {
            Log.d("RTCClient" + (tag.isEmpty() ? "" : "." + tag), message);
        }
    }

    public static final CallLog p = new CallLog();

    private static e0 instance;

    /** The application context. */
    public final Context k;
    /** The shared drawing context. */
    public final EglBase a;
    /** The session listeners. */
    public final List<SessionListener> n = new CopyOnWriteArrayList<>();
    /** The sessions by id. */
    public final Map<String, i0> m = new ConcurrentHashMap<>();

    private e0(Context context) {
        this.k = context;
        this.a = EglBase.create();
    }

    public static synchronized e0 k(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.k != app) {
            instance = new e0(app);
        }
        return instance;
    }

    public void addSessionCallbacksListener(SessionListener listener) {
        if (!n.contains(listener)) {
            n.add(listener);
        }
    }

    public void removeSessionCallbacksListener(SessionListener listener) {
        n.remove(listener);
    }

    /**
     * A video session that the user callerId opens with the opponents; kept and told to the
     * listeners when the user logged in to chat is among them. Returns it, or null.
     */
    public i0 receiveCall(Integer callerId, List<Integer> opponents) {
        QBUser user = i_2.j().getUser();
        if (user == null || !opponents.contains(user.getId())) {
            return null;
        }
        i0 session = new i0(this, new r0(callerId, opponents, s0.QB_CONFERENCE_TYPE_VIDEO), k, a, n);
        m.put(session.r.a, session);
        for (SessionListener listener : n) {
            listener.onReceiveNewSession(session);
        }
        return session;
    }
}
