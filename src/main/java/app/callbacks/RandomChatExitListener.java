package app.callbacks;

import android.content.DialogInterface;

import com.pelrarel.randomchat.RandomChatSearchOpponent;

/**
 * Closes the search screen from the "didn't find any online user" dialog.
 */
public class RandomChatExitListener implements DialogInterface.OnClickListener {

    public final RandomChatSearchOpponent opponent;

    public RandomChatExitListener(RandomChatSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // isConnecting is cleared before finish(), so code reading it during teardown sees false.
        opponent.isConnecting = false;
        opponent.finish();
    }
}
