/*
 * Shows the triallimitdialog layout in a plain dialog; its only wired control, trial_ok, closes
 * it.
 */
package app.callbacks.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.pelrarel.randomchat.R;

/**
 * Tells the user that the free chats or calls are used up, in place of a search.
 */
public class TrialLimitDialog extends Dialog {

    public TrialLimitDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.triallimitdialog);
        findViewById(R.id.trial_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
