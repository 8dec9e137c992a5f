package app.callbacks;

import com.pelrarel.randomchat.VideoCallSearchOpponent;

import d.b.b.a_2;
import d.b.b.q.b_2;
import d.b.b.w.h_2;

import l.a.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Same parameters as VideoCallSearchRequest: the current user id goes under "quid" and the
 * opponent name under "quname".
 */
public class VideoCallSearchRequestAlt extends h_2 {

    public final VideoCallSearchOpponent opponent;

    public VideoCallSearchRequestAlt(VideoCallSearchOpponent opponent, int type, String url, 
                                   c_2 jsonRequest, b_2 listener, 
                                   d.b.b.q.a_2 errorListener) {
        super(type, url, null, listener, errorListener);
        this.opponent = opponent;
    }

    @Override
    public Map<String, String> e() throws a_2 {
        HashMap<String, String> params = new HashMap<>();
        // getId() is sent as text, so 42 becomes "42".
        params.put("quid", String.valueOf(opponent.currentUser.getId()));
        params.put("quname", opponent.opponentName);
        return params;
    }
}
