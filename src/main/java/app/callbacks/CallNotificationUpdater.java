/*
 * Runnable that shows or hides the activity's shared notification view inside the fragment
 * container. Showing sets the text from messageRes and adds the view only when it has no parent,
 * so repeated runs update the text without a second add. Hiding removes it, and a view not in the
 * container is left as it is.
 */
package app.callbacks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrarel.randomchat.R;
import com.pelrarel.randomchat.VideoCallActivity;

public class CallNotificationUpdater implements Runnable {

    public final VideoCallActivity activity;
    public final boolean visible;
    public final int messageRes;

    public CallNotificationUpdater(VideoCallActivity activity, boolean visible, int messageRes) {
        this.activity = activity;
        this.visible = visible;
        this.messageRes = messageRes;
    }

    @Override
    public void run() {
        View notificationView = this.activity.notificationView;
        if (visible) {
            TextView textView = notificationView.findViewById(R.id.notification);
            textView.setText(messageRes);

            if (notificationView.getParent() == null) {
                ((ViewGroup) this.activity.findViewById(R.id.fragment_container)).addView(notificationView);
            }

        } else {
            ((ViewGroup) activity.findViewById(R.id.fragment_container)).removeView(notificationView);
        }
    }
}
