// Stand-in for QuickBlox's call session: its description, its state (q), starting or accepting
// it, rejecting it while new (B) and hanging up; each change is told to the client's listeners.
package d.f.f.a;

import android.content.Context;

import org.webrtc.EglBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import d.f.f.a.i_2.k_2;

public class i0 {

    public final e0 client;
    /** The session description. */
    public final r0 r;
    private final Context context;
    private final EglBase eglBase;
    private final List<e0.SessionListener> listeners;
    private volatile k_2 state = k_2.QB_RTC_SESSION_NEW;
    private Map<String, String> userInfo = new HashMap<>();

    public i0(e0 client, r0 description, Context context, EglBase eglBase, List<e0.SessionListener> listeners) {
        this.client = client;
        this.r = description;
        this.context = context;
        this.eglBase = eglBase;
        this.listeners = listeners;
    }

    /** The session's state. */
    public k_2 q() {
        return state;
    }

    public Integer getCallerID() {
        return r.callerId;
    }

    public List<Integer> getOpponents() {
        return r.opponents;
    }

    /** Starts the call to the opponents. */
    public void startCall(Map<String, String> info) {
        if (state != k_2.QB_RTC_SESSION_NEW) {
            throw new IllegalStateException("Session is " + state);
        }
        userInfo = info;
        setState(k_2.QB_RTC_SESSION_ACTIVE);
    }

    /** Accepts a call received (a session still new). */
    public void acceptCall(Map<String, String> info) {
        startCall(info);
    }

    /** Rejects a session that is still new. */
    public void B(Map<String, String> info) {
        if (state == k_2.QB_RTC_SESSION_NEW) {
            userInfo = info;
            setState(k_2.QB_RTC_SESSION_CLOSED);
        }
    }

    /** Hangs up. */
    public void hangUp(Map<String, String> info) {
        if (state != k_2.QB_RTC_SESSION_CLOSED) {
            userInfo = info;
            setState(k_2.QB_RTC_SESSION_CLOSED);
        }
    }

    private void setState(k_2 newState) {
        state = newState;
        if (newState == k_2.QB_RTC_SESSION_CLOSED) {
            client.m.remove(r.a);
        }
        for (e0.SessionListener listener : listeners) {
            listener.onSessionStateChanged(this, newState);
        }
    }
}
