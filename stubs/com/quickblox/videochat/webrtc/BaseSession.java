// Stand-in for QuickBlox's base of call sessions: the session states, new (not yet started or
// answered), active (started or accepted here) and closed.
package com.quickblox.videochat.webrtc;

public abstract class BaseSession {

    public enum QBRTCSessionState {
        QB_RTC_SESSION_NEW,
        QB_RTC_SESSION_ACTIVE,
        QB_RTC_SESSION_CLOSED
    }
}
