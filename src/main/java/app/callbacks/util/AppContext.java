/*
 * Returns MainApplication.instance as it reads at call time, with no caching, so callers get
 * whatever that field holds.
 */
package app.callbacks.util;

import android.content.Context;

import com.pelrarel.randomchat.MainApplication;

/**
 * The application context, for code that has no other context at hand.
 */
public class AppContext {

    public static Context get() {
        return MainApplication.instance;
    }
}
