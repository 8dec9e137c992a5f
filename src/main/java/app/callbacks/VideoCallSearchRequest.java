/*
 * Volley request for the video call opponent search. Each time its parameters are built, it reads
 * the opponent screen's current user and opponent name, so both must be set before the request
 * runs.
 */
package app.callbacks;

import app.net.http.toolbox.HeaderStringRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import org.json.JSONObject;
import com.pelrarel.randomchat.VideoCallSearchOpponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Request whose getParams() override sends the current user's id as "quid" and the opponent name as
 * "quname".
 */
public class VideoCallSearchRequest extends HeaderStringRequest {

    public final VideoCallSearchOpponent opponent;

    public VideoCallSearchRequest(VideoCallSearchOpponent opponent, int type, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(type, url, null, listener, errorListener);
        this.opponent = opponent;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> params = new HashMap<>();
        // A null currentUser throws NullPointerException here when the parameters are built.
        params.put("quid", String.valueOf(opponent.currentUser.getId()));
        // Read when the parameters are requested; a null opponentName goes into the map as null.
        params.put("quname", opponent.opponentName);
        return params;
    }
}
