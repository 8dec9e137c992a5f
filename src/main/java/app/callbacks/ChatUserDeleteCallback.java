package app.callbacks;

import android.os.Bundle;

import com.pelrarel.randomchat.VideoCallSearchOpponent;

import d.f.c.c_2;
import d.f.c.k.a_2;

/**
 * Callback for deleting the current user. Neither outcome changes the opponent screen.
 */
public class ChatUserDeleteCallback implements c_2 {

    public final VideoCallSearchOpponent opponent;

    public ChatUserDeleteCallback(VideoCallSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void a(Object aVoid, Bundle bundle) {
        // Current user was deleted from QB
    }

    @Override
    public void b(a_2 e) {
        // Current user wasn't deleted from QB
        new StringBuilder().append("Current user wasn't deleted from QB ").append(e);
    }
}
