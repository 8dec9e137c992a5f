package app.callbacks;

import com.pelrarel.randomchat.VideoCallSearchOpponent;

import d.b.b.a_2;
import d.b.b.q.b_2;
import d.b.b.w.h_2;

import l.a.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Request whose e() override sends the current user's id as "quid" and the opponent name as
 * "quname".
 */
public class VideoCallSearchRequest extends h_2 {

    public final VideoCallSearchOpponent opponent;

    public VideoCallSearchRequest(VideoCallSearchOpponent opponent, int type, String url, c_2 jsonRequest, b_2 listener, d.b.b.q.a_2 errorListener) {
        super(type, url, null, listener, errorListener);
        this.opponent = opponent;
    }

    @Override
    public Map<String, String> e() throws a_2 {
        // The map is built fresh on every call, so it reflects currentUser and opponentName as
        // they are at that moment.
        HashMap<String, String> params = new HashMap<>();
        params.put("quid", String.valueOf(opponent.currentUser.getId()));
        params.put("quname", opponent.opponentName);
        return params;
    }
}
