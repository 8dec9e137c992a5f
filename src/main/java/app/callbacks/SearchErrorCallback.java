package app.callbacks;

import com.pelrarel.randomchat.VideoCallSearchOpponent;

/**
 * Request errors are accepted here and have no effect.
 */
public class SearchErrorCallback implements d.b.b.q.a_2 {

    public final VideoCallSearchOpponent opponent;

    public SearchErrorCallback(VideoCallSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void a(d.b.b.u volleyError) {
    }
}
