package app.callbacks;

import android.preference.PreferenceManager;

import com.pelrarel.randomchat.VideoCallSearchPartner;

import d.b.b.a_2;
import d.b.b.q.b_2;
import d.b.b.w.h_2;

import l.a.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends "user_id" from the default preferences as "uid" and selfUsername as "uname".
 */
public class VideoCallPartnerSearchRequest extends h_2 {

    public final VideoCallSearchPartner partner;

    public VideoCallPartnerSearchRequest(VideoCallSearchPartner partner, int type, String url, c_2 jsonRequest, b_2 listener, d.b.b.q.a_2 errorListener) {
        super(type, url, null, listener, errorListener);
        this.partner = partner;
    }

    @Override
    public Map<String, String> e() throws a_2 {
        HashMap<String, String> params = new HashMap<>();
        // A missing "user_id" preference is sent as "0".
        params.put("uid", String.valueOf(PreferenceManager.getDefaultSharedPreferences(partner).getInt("user_id", 0)));
        params.put("uname", partner.selfUsername);
        return params;
    }
}
