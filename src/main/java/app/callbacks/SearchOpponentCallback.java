package app.callbacks;

import com.pelrarel.randomchat.VideoCallSearchOpponent;

import l.a.c_2;

public class SearchOpponentCallback implements d.b.b.q.b_2 {

    public final VideoCallSearchOpponent opponent;

    public SearchOpponentCallback(VideoCallSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void a(Object o) {
        // The result is cast to c_2, and any other type throws ClassCastException.
        c_2 object = (c_2) o;
    }

}
