// Stand-in for QuickBlox's video view: the SDK's surface view with its log and log tag.
package com.quickblox.videochat.webrtc.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quickblox.videochat.webrtc.VideoSurfaceView;
import com.quickblox.videochat.webrtc.logging.TagLogger;

public class QBRTCSurfaceView extends VideoSurfaceView {

    public static final String CLASS_TAG = "QBRTCSurfaceView";

    public final TagLogger logger = TagLogger.getInstance("RTCClient");

    public QBRTCSurfaceView(Context context) {
        this(context, null);
    }

    public QBRTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
