/*
 * Gives WebRTC's offer and answer steps default callbacks that only log, at debug level for
 * successes and warning level for failures, each under the tag passed in. A subclass overrides
 * onCreateSuccess to act on the created description; any method left alone just logs.
 */
package app.chat.callbacks.sdp;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * An SdpObserver that logs each result under its tag; subclasses act on a created description.
 */
public class SdpObserverBase implements SdpObserver {
    public final String tag;

    public SdpObserverBase(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        Log.d(tag, "created " + sessionDescription.type.canonicalForm());
    }

    @Override
    public void onSetSuccess() {
        Log.d(tag, "set");
    }

    @Override
    public void onCreateFailure(String error) {
        // Failures are only logged; nothing here retries or informs the caller.
        Log.w(tag, "create failed: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.w(tag, "set failed: " + error);
    }
}
