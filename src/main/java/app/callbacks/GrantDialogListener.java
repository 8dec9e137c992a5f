/*
 * On a tap of the grant button, closes the dialog first and then runs
 * MainActivity.checkPermissions again, passing the stored activity as both of its arguments.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.pelrarel.randomchat.MainActivity;

/**
 * Grant button of the permission dialog: asks for the video-call permissions again.
 */
public class GrantDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public GrantDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MainActivity.checkPermissions(activity, activity);
    }
}
