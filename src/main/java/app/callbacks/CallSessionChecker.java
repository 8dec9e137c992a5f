package app.callbacks;

import com.pelrarel.randomchat.VideoCallActivity;
import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.QBRTCSession;

import java.util.HashMap;

public class CallSessionChecker implements Runnable {

    public final VideoCallActivity activity;

    public CallSessionChecker(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A session in state QB_RTC_SESSION_NEW is rejected with an empty map. Any other state
        // ends the call, and no session does nothing.
        if (activity.currentSession != null) {
            if (BaseSession.QBRTCSessionState.QB_RTC_SESSION_NEW.equals(activity.currentSession.getState())) {
                QBRTCSession conferenceSession = activity.currentSession;
                if (conferenceSession != null) {
                    conferenceSession.rejectCall(new HashMap<>());
                }
            } else {
                activity.endCall();
            }
        }
    }
}
