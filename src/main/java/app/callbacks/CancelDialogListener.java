/*
 * Dialog button callback that cancels the clicked dialog, so any cancel listener set on that
 * dialog runs as it would for a back press.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.pelrarel.randomchat.MainActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public CancelDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
