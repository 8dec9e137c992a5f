package app.callbacks;

import com.pelrarel.randomchat.VideoCallSearchOpponent;

import d.b.b.q.a_2;
import d.b.b.u;

/**
 * Failure callback for the opponent search. It leaves pingOnPause and the screen unchanged.
 */
public class VideoCallSearchErrorListener implements a_2 {

    public final VideoCallSearchOpponent opponent;

    public VideoCallSearchErrorListener(VideoCallSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void a(u error) {

    }
}
