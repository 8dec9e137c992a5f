package app.callbacks;

import com.android.volley.Response;
import org.json.JSONObject;
import com.pelrarel.randomchat.RandomChatSearchOpponent;

public class SearchResponseListener implements Response.Listener {
    public final RandomChatSearchOpponent opponent;

    public SearchResponseListener(final RandomChatSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject)  response;

    }
}
