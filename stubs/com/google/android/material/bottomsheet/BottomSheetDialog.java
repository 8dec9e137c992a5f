// Stand-in for Material's BottomSheetDialog: a Dialog shown at the bottom of the screen, holding
// its sheet behavior in the private field "behavior".
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;

public class BottomSheetDialog extends Dialog {

    /**
     * Never attached to a view, unlike Material's, whose behavior drives the sheet container.
     */
    private final BottomSheetBehavior<FrameLayout> behavior;

    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
        behavior = new BottomSheetBehavior<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
