package app.callbacks;

import com.android.volley.Response;
import org.json.JSONObject;
import com.pelrarel.randomchat.VideoCallSearchOpponent;

public class SearchOpponentCallback implements Response.Listener {

    public final VideoCallSearchOpponent opponent;

    public SearchOpponentCallback(VideoCallSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void onResponse(Object o) {
        // The result is cast to JSONObject, and any other type throws ClassCastException.
        JSONObject object = (JSONObject) o;
    }

}
