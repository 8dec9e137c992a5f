/*
 * QuickBlox callback for a request to delete the current user, keeping the video search screen
 * that made the request. Neither outcome changes any state: both methods return without touching
 * the stored opponent.
 */
package app.callbacks;

import android.os.Bundle;

import com.pelrarel.randomchat.VideoCallSearchOpponent;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

public class ChatUserDeleteCallback implements QBEntityCallback {

    public final VideoCallSearchOpponent opponent;

    public ChatUserDeleteCallback(VideoCallSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void onSuccess(Object aVoid, Bundle bundle) {
        // Current user was deleted from QB
    }

    @Override
    public void onError(QBResponseException e) {
        // Current user wasn't deleted from QB
        new StringBuilder().append("Current user wasn't deleted from QB ").append(e);
    }
}
