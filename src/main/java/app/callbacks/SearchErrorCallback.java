/*
 * Volley error listener for the opponent search; onErrorResponse takes no action, so a failed
 * request leaves the search screen unchanged.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrarel.randomchat.VideoCallSearchOpponent;

public class SearchErrorCallback implements Response.ErrorListener {

    public final VideoCallSearchOpponent opponent;

    public SearchErrorCallback(VideoCallSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
