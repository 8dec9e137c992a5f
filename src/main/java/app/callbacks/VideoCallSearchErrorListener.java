/*
 * Volley error callback for the video call opponent search. onErrorResponse takes no action, so a
 * failed request leaves the opponent search screen's state unchanged.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrarel.randomchat.VideoCallSearchOpponent;

public class VideoCallSearchErrorListener implements Response.ErrorListener {

    public final VideoCallSearchOpponent opponent;

    public VideoCallSearchErrorListener(VideoCallSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
