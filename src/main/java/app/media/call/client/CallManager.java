/*
 * Keeps one shared holder per application context, giving the call client's EGL context and two
 * lists of call-screen listeners. A screen adds its pair of listeners when it opens and removes
 * the same pair when it closes.
 */
package app.media.call.client;

import android.content.Context;

import org.webrtc.EglBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.call.client.events.ActivityEventListener;
import app.media.call.client.events.ActivityStateListener;

import com.quickblox.videochat.webrtc.QBRTCClient;

/**
 * The call client's shared parts for the call screen: the drawing context its video views are set
 * up with, and the listeners of the call screen that is open.
 */
public class CallManager {
    private static CallManager instance;

    public final Context context;
    /**
     * Copy-on-write lists let other code walk the listeners while a screen adds or removes its
     * own, without a ConcurrentModificationException.
     */
    public final List<ActivityEventListener> eventListeners = new CopyOnWriteArrayList<>();
    public final List<ActivityStateListener> stateListeners = new CopyOnWriteArrayList<>();

    private CallManager(Context context) {
        this.context = context;
    }

    public static synchronized CallManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new holder replaces the old one only when the application context differs, so with the
        // same context every caller shares one holder and its lists.
        if (instance == null || instance.context != app) {
            instance = new CallManager(app);
        }
        return instance;
    }

    /** The call client's drawing context. */
    public EglBase getEglBase() {
        return QBRTCClient.getInstance(context).eglBase;
    }

    public void addActivityListeners(ActivityEventListener eventListener, ActivityStateListener stateListener) {
        eventListeners.add(eventListener);
        stateListeners.add(stateListener);
    }

    public void removeActivityListeners(ActivityEventListener eventListener, ActivityStateListener stateListener) {
        eventListeners.remove(eventListener);
        stateListeners.remove(stateListener);
    }
}
