/*
 * Shares one QBRTCSession across the call flow through a static field, and keeps an instance bound
 * to the application context.
 */
package app.core.callbacks.utils;

import android.content.Context;

import com.quickblox.videochat.webrtc.QBRTCSession;

/**
 * Holds the video-call session in progress (null when there is none), shared by the search
 * screen, the call screen and the calling service.
 */
public class CallHolder {
    /**
     * Static, so it is shared by every instance and survives getInstance replacing the instance.
     */
    public static QBRTCSession currentSession;
    private static CallHolder instance;

    public final Context context;

    private CallHolder(Context context) {
        this.context = context;
    }

    public static synchronized CallHolder getInstance(Context context) {
        // Only the application context is stored, never an activity. A different application
        // context replaces the instance.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CallHolder(app);
        }
        return instance;
    }
}
