/*
 * Gives static read and write access to the "VideoChatApp" preferences file. Every call opens the
 * file again through the given context and stores it in prefs before using it.
 */
package app.core.callbacks.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the call status values (the device id, the BUSY flag) kept in the
 * "VideoChatApp" preferences; prefs is the last preferences object opened.
 */
public class StatusHelper {
    public static final String PREFS_NAME = "VideoChatApp";
    public static SharedPreferences prefs;

    public static String getValue(String key, String defaultValue, Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but the new value is visible to getValue's
        // preferences object at once.
        prefs.edit().putBoolean(key, value).apply();
    }
}
