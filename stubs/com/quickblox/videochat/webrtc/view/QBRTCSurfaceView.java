// Stand-in for QuickBlox's video view: the SDK's surface view with its log (b) and log tag (c).
package com.quickblox.videochat.webrtc.view;

import android.content.Context;
import android.util.AttributeSet;

import d.f.f.a.logging.TagLogger;
import d.f.f.a.webrtc.VideoSurfaceView;

public class QBRTCSurfaceView extends VideoSurfaceView {

    /** The log tag. */
    public static final String c = "QBRTCSurfaceView";

    /** The log. */
    public final TagLogger b = TagLogger.getInstance("RTCClient");

    public QBRTCSurfaceView(Context context) {
        this(context, null);
    }

    public QBRTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
