/*
 * Static helpers that read and write strings in a private preferences file named after the
 * package, and that report whether a network is up.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The chat profile values ("nm", "gndr", "ctr") kept in the app's own preferences file, and the
 * network check.
 */
public class CallSession {

    private static SharedPreferences prefs(Context context) {
        // AppHelpers.loadNativeAd reads its ad key from this same package-named file.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /** The same value as getString; the conversation list reads it under this name. */
    public static String getPreference(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, while the next read sees the new value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    /** Whether a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, or with no active network, the answer is false.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
