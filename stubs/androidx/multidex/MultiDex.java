// Stand-in for androidx.multidex.MultiDex: this host loads all classes from one class path.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    /**
     * Does nothing, where the library loads secondary dex files on API levels below 21.
     */
    public static void install(Context context) {
    }
}
