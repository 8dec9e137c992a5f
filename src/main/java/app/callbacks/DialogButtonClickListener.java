/*
 * Click handler behind the builder's buttons: when dismissOnClick is set it dismisses the
 * builder's dialog before calling the listener, and with a null listener only the dismissal
 * happens.
 */
package app.callbacks;

import android.view.View;

public class DialogButtonClickListener implements View.OnClickListener {

    public final boolean dismissOnClick;
    public final BottomSheetDialogBuilder.ButtonClickListener listener;
    public final BottomSheetDialogBuilder dialog;


    public DialogButtonClickListener(BottomSheetDialogBuilder dialog, boolean dismissOnClick, BottomSheetDialogBuilder.ButtonClickListener listener) {
        this.dialog = dialog;
        this.dismissOnClick = dismissOnClick;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (dismissOnClick) {
            dialog.dialog.dismiss();
        }
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
