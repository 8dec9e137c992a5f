package app.callbacks;

import com.pelrarel.randomchat.RandomChatSearchOpponent;

import app.net.http.VolleyResponse;

import ext.json.JsonObject;

public class SearchResponseListener implements VolleyResponse.ResponseListener {
    public final RandomChatSearchOpponent opponent;

    public SearchResponseListener(final RandomChatSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void onResponse(Object response) {
        JsonObject result = (JsonObject)  response;

    }
}
