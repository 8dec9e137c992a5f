/*
 * Keeps the search screen and casts each response to JSONObject without reading it; a response of
 * another type throws ClassCastException in the cast.
 */
package app.callbacks;

import com.android.volley.Response;
import org.json.JSONObject;
import com.pelrarel.randomchat.RandomChatSearchOpponent;

/**
 * Answer to the dequeue request sent when the search screen is left while waiting; nothing follows from it.
 */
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
