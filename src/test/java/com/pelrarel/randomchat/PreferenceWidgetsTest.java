/*
 * Builds the app's seek-bar preference (SettingsValues) and list preference (SettingPrefsList)
 * from attribute sets, attaches each one to a newly hosted preference screen, and checks what they
 * write to shared preferences. The seek-bar test calls onProgressChanged directly and reads back
 * the stored int and the summary, so the view's own touch handling is never involved. The screen
 * helper must run before any read, because only an attached preference has shared preferences to
 * write to.
 */
package com.pelrarel.randomchat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pelrarel.randomchat.utils.importsets.SettingPrefsList;
import com.pelrarel.randomchat.utils.importsets.SettingsValues;

/** The seek-bar and list preferences, built from the attributes a preferences XML gives them. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceWidgetsTest {

    @Test
    public void seekBarPreferenceSnapsLiftsPersistsAndSummarises() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // max 500, min 200, step 400: framework integers stand for the example's own.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "volume")
                .addAttribute(android.R.attr.max, "@android:integer/config_longAnimTime")
                .addAttribute(R.attr.min, "@android:integer/config_shortAnimTime")
                .addAttribute(R.attr.stepSize, "@android:integer/config_mediumAnimTime")
                .build();
        SettingsValues preference = new SettingsValues(activity, attrs);
        // Attaching gives the preference its PreferenceManager; without one, getSharedPreferences
        // returns null and the assertions below would throw.
        screen(activity).addPreference(preference);
        // Passing null as the recycled view makes getView inflate the preference's layout, and its
        // seek bar is then looked up by R.id.seekbar.
        View view = preference.getView(null, new FrameLayout(activity));
        SeekBar seekBar = view.findViewById(R.id.seekbar);
        assertEquals(500, seekBar.getMax());

        // 450 falls between steps, and the expected stored value is the step 400; the summary
        // shows the same number as text.
        preference.onProgressChanged(seekBar, 450, true);
        assertEquals(400, preference.getSharedPreferences().getInt("volume", -1));
        assertEquals("400", preference.getSummary().toString());

        // 150 is below the minimum of 200, so the stored value is expected to be raised to 200
        // rather than snapped down to 0.
        preference.onProgressChanged(seekBar, 150, true);
        assertEquals(200, preference.getSharedPreferences().getInt("volume", -1));

        // Declared without bounds, it steps by one.
        SettingsValues plain = new SettingsValues(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.key, "plain").build());
        screen(activity).addPreference(plain);
        // The seek bar from the first preference is reused here; only the listener call matters,
        // so this preference's own view is never built.
        plain.onProgressChanged(seekBar, 3, true);
        assertEquals(3, plain.getSharedPreferences().getInt("plain", -1));
        // At the minimum it stays there.
        plain.onProgressChanged(seekBar, 1, true);
        assertEquals(1, plain.getSharedPreferences().getInt("plain", -1));

        // Built in code, with no attributes, it steps by one too.
        SettingsValues coded = new SettingsValues(activity);
        // The key must be set before attaching, because it names the entry the progress is stored
        // under.
        coded.setKey("coded");
        screen(activity).addPreference(coded);
        coded.onProgressChanged(seekBar, 2, true);
        assertEquals(2, coded.getSharedPreferences().getInt("coded", -1));
    }

    @Test
    public void listPreferencePersistsItsValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingPrefsList preference = new SettingPrefsList(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.key, "quality").build());
        screen(activity).addPreference(preference);
        // setValue persists the string under the key declared in the attribute set, and the test
        // reads it straight back from the attached screen's preferences.
        preference.setValue("high");
        assertEquals("high", preference.getSharedPreferences().getString("quality", null));
    }

    /** A PreferenceFragment shown in the activity, as a preferences screen would host them. */
    public static class Screen extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The screen is created in code and starts empty, so each test adds its own
            // preferences to it.
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
        }
    }

    static PreferenceScreen screen(Activity activity) {
        Screen fragment = new Screen();
        // commitNow runs the fragment's onCreate before returning, so the preference screen
        // already exists on the next line; each call adds one more fragment to the activity's
        // content view.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getPreferenceScreen();
    }
}
