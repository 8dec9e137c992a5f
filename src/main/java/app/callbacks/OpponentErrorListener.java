/*
 * Keeps the search screen reference without using it. onErrorResponse is empty, so a failed
 * request leads to no retry and no message.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrarel.randomchat.RandomChatSearchOpponent;

/**
 * Failure of the dequeue request; it is ignored.
 */
public class OpponentErrorListener implements Response.ErrorListener {
    public final RandomChatSearchOpponent opponent;

    public OpponentErrorListener(RandomChatSearchOpponent opponent) {
        this.opponent = opponent;
    }
    @Override
    public void onErrorResponse(VolleyError error) {

    }

}
