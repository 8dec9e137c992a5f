package app.callbacks;

import com.pelrarel.randomchat.VideoCallSearchPartner;

import d.b.b.q.b_2;

import l.a.c_2;

/**
 * Success callback that ignores the reply. A response that is not a c_2 still throws at the cast.
 */
public class VideoCallPartnerNoOpListener implements b_2 {

    public final VideoCallSearchPartner partner;

    public VideoCallPartnerNoOpListener(VideoCallSearchPartner partner) {
        this.partner = partner;
    }

    @Override
    public void a(Object response) {
        c_2 json = (c_2) response;
    }

}
