/*
 * Gives every screen its parent activity's lifecycle handling and keeps the action bar in a field
 * for subclasses.
 */
package app.callbacks.common.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.callbacks.IronSourceActivity;

/**
 * Base of the app's screens: IronSource lifecycle calls, and the action bar kept in a field.
 */
public class BaseActivity extends IronSourceActivity {
    protected ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read after super.onCreate. AppCompat returns null here when the theme has no
        // action bar, so subclasses must check actionBar before using it.
        actionBar = getSupportActionBar();
    }
}
