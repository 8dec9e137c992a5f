// Stand-in for androidx.appcompat.app.AppCompatActivity: a plain Activity with the support accessors.
package androidx.appcompat.app;

import android.app.Activity;
import android.app.FragmentManager;

import androidx.activity.OnBackPressedDispatcher;

public class AppCompatActivity extends Activity {

    private ActionBar supportActionBar;
    private OnBackPressedDispatcher onBackPressedDispatcher;

    /** The framework action bar wrapped, or null when the theme gives none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (supportActionBar == null || supportActionBar.bar != bar) {
            supportActionBar = new ActionBar(bar);
        }
        return supportActionBar;
    }

    /**
     * Returns the framework FragmentManager, not the androidx.fragment one that the library's
     * AppCompatActivity gives.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    /** Back presses with no callback registered finish the activity. */
    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        if (onBackPressedDispatcher == null) {
            onBackPressedDispatcher = new OnBackPressedDispatcher(this::finish);
        }
        return onBackPressedDispatcher;
    }
}
