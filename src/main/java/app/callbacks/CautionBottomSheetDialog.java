package app.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import d.e.b.c.p.c_2;

import java.lang.reflect.Field;

/**
 * Bottom sheet that opens fully expanded when its behavior can be read.
 */
public class CautionBottomSheetDialog extends c_2 {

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
            // If the field is missing, behavior stays null and onStart leaves the sheet in its
            // default state.
            Field f = c_2.class.getDeclaredField("c");
            f.setAccessible(true);
            behavior = (BottomSheetBehavior<FrameLayout>) f.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {}
    }

    @Override
    public void onStart() {
        super.onStart();
        if (behavior != null) {
            behavior.v = true;
            // Expanding in onStart applies on every show, not only the first.
            behavior.L(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
