/*
 * SurfaceViewRenderer that initializes itself lazily, the first time a surface is created, with
 * the CallManager's shared EGL context.
 */
package com.quickblox.videochat.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.quickblox.videochat.webrtc.view.QBRTCSurfaceView;

import app.media.call.client.CallManager;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;

public abstract class VideoSurfaceView extends SurfaceViewRenderer {
    public boolean initialized;
    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // initialized keeps init from running again when the surface is created again.
        if (!initialized) {
            EglBase eglBase = CallManager.getInstance(getContext()).getEglBase();
            // Without an EGL base the view stays uninitialized and tries again on the next
            // surfaceCreated.
            if (eglBase == null)
                return;

            // This cast requires every subclass to be a QBRTCSurfaceView; any other subclass
            // throws ClassCastException here.
            QBRTCSurfaceView qbrtcSurfaceView = (QBRTCSurfaceView)this;
            qbrtcSurfaceView.logger.debug(QBRTCSurfaceView.CLASS_TAG, "init with context" + eglBase);
            this.init(eglBase.getEglBaseContext(), null);
            initialized = true;
        }
    }
}
