package app.callbacks;

import com.pelrarel.randomchat.RandomChatSearchOpponent;

import app.net.http.VolleyError;
import app.net.http.VolleyResponse;

public class OpponentErrorListener implements VolleyResponse.ErrorListener {
    public final RandomChatSearchOpponent opponent;

    public OpponentErrorListener(RandomChatSearchOpponent opponent) {
        this.opponent = opponent;
    }
    @Override
    public void onErrorResponse(VolleyError error) {

    }

}
