/*
 * Volley error callback for the random chat search. onErrorResponse takes no action, so a failed
 * request leaves the search screen's state unchanged.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrarel.randomchat.RandomChatSearchOpponent;

public class RandomChatSearchErrorListener implements Response.ErrorListener {

    public final RandomChatSearchOpponent opponent;

    public RandomChatSearchErrorListener(RandomChatSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
