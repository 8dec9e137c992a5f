package app.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.pelrarel.randomchat.R;

/**
 * Shows a modal loading dialog with a transparent, title-less window built from the
 * preparationdialog layout. The LoadingDialog builder opens it, and the shown dialog and its
 * activity live in static fields, so every builder and the outer class share one current dialog.
 */
public class AdPreparationDialog {

    public static Activity activity;
    public static Dialog dialog;

    public static class LoadingDialog {

        /**
         * Read only inside show(), so it must be set before show() is called; it defaults to
         * false, which makes the dialog non-cancelable.
         */
        public boolean cancelable;
        public Activity activity;

        public LoadingDialog(Activity activity) {
            this.activity = activity;
        }

        public AdPreparationDialog show() {
            dialog = new Dialog(activity);
            // Android requires window features to be requested before content is added, so this
            // has to come before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.preparationdialog);
            TextView showingAdText = dialog.findViewById(R.id.showingadtext);
            TextView adInfoText = dialog.findViewById(R.id.adinfotext);
            
            dialog.show();
            return new AdPreparationDialog(this);
        }

        /**
         * Acts on the shared static dialog, so it closes whichever dialog was shown last; it
         * throws NullPointerException if show() was never called.
         */
        public void dismiss() {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        public void close() {
            dismiss();
        }
    }

    public AdPreparationDialog(LoadingDialog builder) {
        AdPreparationDialog.activity = builder.activity;
    }
}
