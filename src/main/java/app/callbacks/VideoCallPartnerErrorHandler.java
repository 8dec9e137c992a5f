package app.callbacks;

import com.pelrarel.randomchat.VideoCallSearchPartner;

import d.b.b.q.a_2;
import d.b.b.u;

/**
 * Failure callback for the partner search. It leaves isCallPending and the screen unchanged.
 */
public class VideoCallPartnerErrorHandler implements a_2 {

    public final VideoCallSearchPartner partner;

    public VideoCallPartnerErrorHandler(VideoCallSearchPartner partner) {
        this.partner = partner;
    }

    @Override
    public void a(u error) {

    }
}
