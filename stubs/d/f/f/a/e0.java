// Stand-in for QuickBlox's call client: one per application, holding its sessions by id (m), the
// shared drawing context (a) and the listeners told of session state changes (n).
package d.f.f.a;

import android.content.Context;
import android.util.Log;

import org.webrtc.EglBase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import d.f.f.a.i_2.k_2;

public class e0 {

    /** Told when a session changes state. */
    public interface SessionListener {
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
}
