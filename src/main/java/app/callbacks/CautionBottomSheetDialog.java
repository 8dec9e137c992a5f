/*
 * Bottom-sheet dialog that, when its sheet behavior can be read, opens fully expanded and skips
 * the collapsed state. onCreate pulls the parent's behavior through reflection, and onStart, which
 * runs after it, expands the sheet. If the field is absent or unreadable, behavior stays null and
 * the default behavior is kept.
 */
package app.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.reflect.Field;

public class CautionBottomSheetDialog extends BottomSheetDialog {

    public BottomSheetBehavior<FrameLayout> behavior;

    public CautionBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sheet behavior is a private field of the parent dialog, read by reflection.
        try {
            Field f = BottomSheetDialog.class.getDeclaredField("behavior");
            f.setAccessible(true);
            behavior = (BottomSheetBehavior<FrameLayout>) f.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {}
    }

    @Override
    public void onStart() {
        super.onStart();
        if (behavior != null) {
            behavior.setSkipCollapsed(true);
            // Skipping the collapsed state means a downward drag goes straight to hidden.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
