/*
 * Keeps the signed-in QuickBlox user in a private preferences file named qb_user_store, one key
 * per field, and rebuilds a QBUser from those keys on demand. getInstance binds the store to the
 * application context from AppContext. save writes single values, and getUser reads the fixed
 * qb_user_* keys back, so a user is complete only if each field was saved under those names.
 */
package app.callbacks.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quickblox.users.model.QBUser;

import java.util.Arrays;
import java.util.Map;

import app.callbacks.util.AppContext;
import com.quickblox.core.helper.StringifyArrayList;

/**
 * Keeps the signed-in QuickBlox user and its room in the app's preferences (keys
 * current_room_name and qb_user_*), so that the search screen, the push receiver and the call
 * session know who this device is.
 */
public class PrefsStore {
    public static final String PREFS_NAME = "qb_user_store";
    private static PrefsStore instance;

    private final Context context;

    private PrefsStore(Context context) {
        this.context = context;
    }

    /**
     * The instance is rebuilt whenever AppContext.get() returns a different object from the cached
     * one, so the store never reads through an outdated context.
     */
    public static synchronized PrefsStore getInstance() {
        Context app = AppContext.get();
        if (instance == null || instance.context != app) {
            instance = new PrefsStore(app);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stores a value under key (Integer, Boolean and Long as such, anything else as text). */
    public void save(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // A null value removes the key, so getUser and isLoggedIn later treat it as absent.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as text, so a Float 1.5f becomes "1.5" and must be read
            // back with getString.
            editor.putString(key, value.toString());
        }
        // commit writes synchronously, so the value is on disk before save returns.
        editor.commit();
    }

    public Map<String, ?> getAll() {
        return prefs().getAll();
    }

    /** Whether a user is kept. */
    public boolean isLoggedIn() {
        // Only the id key counts: a stored id with no login still reads as logged in.
        return prefs().contains("qb_user_id");
    }

    /** The kept user, or null. */
    public QBUser getUser() {
        SharedPreferences prefs = prefs();
        if (!prefs.contains("qb_user_id")) {
            return null;
        }
        // getInt expects the id to have been saved as an Integer; an id saved as text makes getInt
        // throw ClassCastException.
        QBUser user = new QBUser(prefs.getInt("qb_user_id", 0));
        user.setLogin(prefs.getString("qb_user_login", null));
        user.setPassword(prefs.getString("qb_user_password", null));
        user.setFullName(prefs.getString("qb_user_full_name", null));
        String tags = prefs.getString("qb_user_tags", null);
        // Tags are comma-separated, so "room1,room2" gives two tags; missing or empty text leaves
        // the user's tags unset.
        if (!TextUtils.isEmpty(tags)) {
            user.setTags(new StringifyArrayList<>(Arrays.asList(tags.split(","))));
        }
        return user;
    }
}
