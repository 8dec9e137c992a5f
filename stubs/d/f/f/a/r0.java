// Stand-in for QuickBlox's call-session description: a new session id, the caller, the opponents
// and the conference type.
package d.f.f.a;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class r0 {

    /** The session id. */
    public final String a;
    public final Integer callerId;
    public final List<Integer> opponents;
    public final s0 conferenceType;

    public r0(Integer callerId, List<Integer> opponents, s0 conferenceType) {
        this.a = UUID.randomUUID().toString();
        this.callerId = callerId;
        this.opponents = new ArrayList<>(opponents);
        this.conferenceType = conferenceType;
    }
}
