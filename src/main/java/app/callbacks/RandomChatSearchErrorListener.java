package app.callbacks;

import com.pelrarel.randomchat.RandomChatSearchOpponent;

import d.b.b.q.a_2;
import d.b.b.u;

/**
 * Failure callback for the random chat search. It leaves isConnecting and the screen unchanged.
 */
public class RandomChatSearchErrorListener implements a_2 {

    public final RandomChatSearchOpponent opponent;

    public RandomChatSearchErrorListener(RandomChatSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void a(u error) {

    }
}
