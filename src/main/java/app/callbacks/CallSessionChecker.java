package app.callbacks;

import com.pelrarel.randomchat.VideoCallActivity;

import java.util.HashMap;

public class CallSessionChecker implements Runnable {

    public final VideoCallActivity activity;

    public CallSessionChecker(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A session in state QB_RTC_SESSION_NEW has B called with an empty map. Any other state
        // ends the call, and no session does nothing.
        if (activity.currentSession != null) {
            if (d.f.f.a.i_2.k_2.QB_RTC_SESSION_NEW.equals(activity.currentSession.q())) {
                d.f.f.a.i0 conferenceSession = activity.currentSession;
                if (conferenceSession != null) {
                    conferenceSession.B(new HashMap<>());
                }
            } else {
                activity.endCall();
            }
        }
    }
}
