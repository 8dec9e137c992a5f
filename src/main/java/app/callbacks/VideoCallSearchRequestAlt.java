/*
 * Volley request for the video call opponent search that builds the same two parameters, "quid"
 * and "quname", in the same way as VideoCallSearchRequest.
 */
package app.callbacks;

import app.net.http.toolbox.HeaderStringRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import org.json.JSONObject;
import com.pelrarel.randomchat.VideoCallSearchOpponent;

import java.util.HashMap;
import java.util.Map;

public class VideoCallSearchRequestAlt extends HeaderStringRequest {

    public final VideoCallSearchOpponent opponent;

    public VideoCallSearchRequestAlt(VideoCallSearchOpponent opponent, int type, String url, 
                                   JSONObject jsonRequest, Response.Listener listener, 
                                   Response.ErrorListener errorListener) {
        super(type, url, null, listener, errorListener);
        this.opponent = opponent;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> params = new HashMap<>();
        // currentUser must be set before the parameters are built, or this line throws
        // NullPointerException. A user id of 7 is sent as "7".
        params.put("quid", String.valueOf(opponent.currentUser.getId()));
        params.put("quname", opponent.opponentName);
        return params;
    }
}
