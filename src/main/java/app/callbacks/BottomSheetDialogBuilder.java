/*
 * Builder for a bottom-sheet dialog inflated from R.layout.cautionsheet. The constructor picks a
 * theme from the accent color, creates the CautionBottomSheetDialog and looks up its views; the
 * setters fill title, message and positive button and return the builder for chaining; show()
 * resolves colors, padding and width before displaying it. Color fields left at 0 count as unset
 * and are derived from the background in show(), so they must be set before show() to take effect.
 * Button clicks go through DialogButtonClickListener, which can dismiss the dialog before calling
 * the caller's listener.
 */
package app.callbacks;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.pelrarel.randomchat.R;

import app.util.AppHelpers;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public class BottomSheetDialogBuilder {

    // Used for theme color lookups and, in show(), for the screen configuration.
    public Context context;

    public Button positiveButton;
    public MaterialButton negativeButton, neutralButton;
    public RelativeLayout textContainer;
    public AppCompatTextView titleView, messageView;
    public LinearLayout messageContainer;
    public AppCompatImageView iconView;
    // When 0, show() fills it from the theme's window background.
    @ColorInt
    public int backgroundColor = 0;
    // Title color; 0 lets show() pick near-black or white from the background's lightness.
    @ColorInt
    public int textColor = 0;
    // Message color; 0 lets show() pick a dimmer black or white in the same way.
    @ColorInt
    public int subtextColor = 0;
    // When true, show() colors the navigation bar to match the background.
    public boolean navigationBarTinted = false;
    // Passed to the message view's selectable-text setting in show().
    public boolean selectableText = false;


    // Created in the constructor, shown by show(), and dismissed by button clicks.
    public CautionBottomSheetDialog dialog;

    @SuppressWarnings("deprecation")
    public BottomSheetDialogBuilder(Context context) {
        this.context = context;

        @ColorInt
        int accentColor = AppHelpers.themeColor(context, R.attr.dialogSheetAccent);

        @ColorInt
        int contentColor;
        // An accent of -1 selects the plain theme with white button text. Any other accent selects
        // the colored theme, with near-black text when the accent is light and white otherwise.
        if (accentColor != -1) {
            dialog = new CautionBottomSheetDialog(context, R.style.DialogSheetTheme_Colored);
            contentColor = AppHelpers.isLightColor(accentColor) ? Color.parseColor("#DE000000") : Color.parseColor("#FFFFFFFF");
        } else {
            dialog = new CautionBottomSheetDialog(context, R.style.DialogSheetTheme);
            contentColor = Color.WHITE;
        }
        dialog.setContentView(R.layout.cautionsheet);
        // The window can be null, so the input mode is set only when present; adjust-resize lets
        // the sheet shrink above the soft keyboard.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        titleView = dialog.findViewById(R.id.dialogTitle);
        messageView = dialog.findViewById(R.id.dialogMessage);
        iconView = dialog.findViewById(R.id.dialogIcon);
        positiveButton = dialog.findViewById(R.id.buttonPositive);
        negativeButton = dialog.findViewById(R.id.buttonNegative);
        neutralButton = dialog.findViewById(R.id.buttonNeutral);
        textContainer = dialog.findViewById(R.id.textContainer);
        messageContainer = dialog.findViewById(R.id.messageContainer);
        // Only the positive button's text takes the accent-derived color; the other buttons are
        // not recolored here.
        positiveButton.setTextColor(contentColor);
    }

    public BottomSheetDialogBuilder hideIcon(Drawable drawable) {
        iconView.setVisibility(View.GONE);
        return this;
    }

    // A null message hides the view; an empty one stays visible but blank, and show() then treats
    // it as absent when setting padding.
    public BottomSheetDialogBuilder setMessage(CharSequence charSequence) {
        if (charSequence == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(charSequence);
        }
        return this;
    }


    // Shows the positive button with the given label; a click dismisses the dialog first and then
    // calls the listener, which may be null.
    public BottomSheetDialogBuilder setPositiveButton(CharSequence s, ButtonClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(s);
        DialogButtonClickListener dialogButtonClickListener = new DialogButtonClickListener(this, true, listener);
        positiveButton.setOnClickListener(dialogButtonClickListener);
        return this;
    }


    // Null hides the title view; any other text, even empty, shows it.
    public BottomSheetDialogBuilder setTitle(CharSequence charSequence) {
        if (charSequence == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(charSequence);
        }
        return this;
    }

    // Derived colors are written back to the fields, so a second call reuses them instead of
    // recomputing.
    @SuppressWarnings("deprecation")
    public void show() {
        if (backgroundColor == 0) {

            backgroundColor = AppHelpers.themeColor(context, android.R.attr.windowBackground);
        }
        // Checked again because the theme lookup may also give 0, and then the background is left
        // untinted.
        if (backgroundColor != 0) {
            Drawable backgroundDrawable = null;
            View mainDialogContainer = dialog.findViewById(R.id.mainDialogContainer);
            if (mainDialogContainer != null) {
                backgroundDrawable = mainDialogContainer.getBackground();
            }
            if (backgroundDrawable != null) {
                // SRC_IN keeps the drawable's shape and alpha but replaces its color with the
                // background color.
                backgroundDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
            }
        }
        // Unset text colors follow the background. When it is light, black is used at alpha 0xDE
        // (222/255, about 87%) and 0x8A (about 54%); otherwise white at full alpha and 0xB3 (about
        // 70%).
        if (textColor == 0) {
            textColor = AppHelpers.isLightColor(backgroundColor) ? Color.parseColor("#DE000000") : Color.parseColor("#FFFFFFFF");
        }
        if (subtextColor == 0) {
            subtextColor = AppHelpers.isLightColor(backgroundColor) ? Color.parseColor("#8A000000") : Color.parseColor("#B3FFFFFF");
        }
        titleView.setTextColor(textColor);
        messageView.setTextIsSelectable(selectableText);
        messageView.setTextColor(subtextColor);
        // The light navigation bar flag needs API 26. Below that, a light background leaves the bar
        // untouched, while any other background still colors the bar.
        if (navigationBarTinted && dialog.getWindow() != null) {
            if (AppHelpers.isLightColor(backgroundColor)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.getWindow().setNavigationBarColor(backgroundColor);
                    int flags = dialog.getWindow().getDecorView().getSystemUiVisibility();
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
                }
            } else {
                dialog.getWindow().setNavigationBarColor(backgroundColor);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int flags = dialog.getWindow().getDecorView().getSystemUiVisibility();
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
                }
            }
        }

        // With no positive button, the negative button is pinned to the parent's right edge; its
        // layout params must be RelativeLayout ones or the cast throws.
        if (positiveButton.getVisibility() != View.VISIBLE) {
            ((RelativeLayout.LayoutParams) negativeButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        boolean ok = (positiveButton.getVisibility() == View.VISIBLE) ||
                (negativeButton.getVisibility() == View.VISIBLE) ||
                (neutralButton.getVisibility() == View.VISIBLE);
        // Without any visible button the text block gets its own padding.
        if (!ok) {
            int top = 0;
            int bottom = 0;
            // A non-empty message gets 24 dp below it, and the same above when the title is empty.
            // If both are empty, there is no padding.
            if (!(messageView.getText() == null || TextUtils.isEmpty(messageView.getText()))) {
                bottom = AppHelpers.dpToPx(24);
                if (titleView.getText() == null || TextUtils.isEmpty(titleView.getText())) {
                    top = AppHelpers.dpToPx(24);
                }
            }
            textContainer.setPadding(0, top, 0, bottom);
        } else if ((titleView.getText() == null || TextUtils.isEmpty(titleView.getText()))
                && !(messageView.getText() == null || TextUtils.isEmpty(messageView.getText()))) {

            // With buttons present, only a message without a title gets 24 dp top padding, and
            // other cases keep the layout's own padding; for example, an empty title with a set
            // message gives padding (0, 24 dp, 0, 0).
            textContainer.setPadding(0, AppHelpers.dpToPx(24), 0, 0);
        }

        dialog.show();
        Configuration configuration = context.getResources().getConfiguration();

        // Applied after show(). In landscape wider than 400 dp, the sheet is limited to a width of
        // 400 dp and full height.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (configuration.screenWidthDp > 400) {
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(AppHelpers.dpToPx(400), ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        }
    }

    // Click callback for dialog buttons; DialogButtonClickListener calls it with the clicked view
    // after any dismissal.
    public interface ButtonClickListener {
        void onClick(View v);
    }
}
