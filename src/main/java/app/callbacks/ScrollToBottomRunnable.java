package app.callbacks;

import com.pelrarel.randomchat.MessagesActivity;

/**
 * Scrolls the conversation on the messages screen to its last message.
 */
public class ScrollToBottomRunnable implements Runnable {

    public final MessagesActivity activity;

    public ScrollToBottomRunnable(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Selects the last row. With an empty list this passes 0 - 1 = -1.
        activity.listView.setSelection(activity.listView.getCount() - 1);
    }
}
