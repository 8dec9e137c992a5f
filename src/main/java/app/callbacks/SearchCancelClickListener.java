/*
 * Dialog button handler that closes the opponent search screen, clearing pingOnPause first so that
 * the flag is already false when the finishing activity pauses.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.pelrarel.randomchat.VideoCallSearchOpponent;

public class SearchCancelClickListener implements DialogInterface.OnClickListener {

    public final VideoCallSearchOpponent opponent;

    public SearchCancelClickListener(VideoCallSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        opponent.pingOnPause = false;
        opponent.finish();
    }
}
