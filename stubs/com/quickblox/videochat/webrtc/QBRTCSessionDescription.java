// Stand-in for QuickBlox's call-session description: a new session id, the caller, the opponents
// and the conference type.
package com.quickblox.videochat.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class QBRTCSessionDescription {

    public final String sessionId;
    public final Integer callerId;
    public final List<Integer> opponents;
    public final QBRTCTypes.QBConferenceType conferenceType;

    public QBRTCSessionDescription(Integer callerId, List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        this.sessionId = UUID.randomUUID().toString();
        this.callerId = callerId;
        this.opponents = new ArrayList<>(opponents);
        this.conferenceType = conferenceType;
    }
}
