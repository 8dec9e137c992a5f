/*
 * Loads every saved QuickBlox user from the local database into QBUser objects. getAllUsers opens
 * a fresh helper on each call, walks all rows ordered by userID, and closes the database before
 * returning; read maps one row's columns onto a user.
 */
package app.chat.callbacks.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Arrays;

import com.quickblox.core.helper.StringifyArrayList;

/**
 * Reads the room's users saved in the local database.
 */
public class LocalUserStore {
    public final Context context;

    public LocalUserStore(Context context) {
        this.context = context;
    }

    public ArrayList<QBUser> getAllUsers() {
        ArrayList<QBUser> users = new ArrayList<>();
        // A new helper is made on each call, and closing it in finally releases the database even
        // when a row fails to read.
        LocalUserDbHelper helper = new LocalUserDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // The cursor closes first, through try-with-resources, and then the helper. Rows come in
        // ascending userID, and an empty table gives an empty list.
        try (Cursor cursor = db.query("users", null, null, null, null, null, "userID")) {
            while (cursor.moveToNext()) {
                users.add(read(cursor));
            }
        } finally {
            helper.close();
        }
        return users;
    }

    private static QBUser read(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, which ends
        // the whole load.
        QBUser user = new QBUser(cursor.getInt(cursor.getColumnIndexOrThrow("userID")));
        user.setLogin(cursor.getString(cursor.getColumnIndexOrThrow("userLogin")));
        user.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("userPass")));
        user.setFullName(cursor.getString(cursor.getColumnIndexOrThrow("userFullName")));
        String tags = cursor.getString(cursor.getColumnIndexOrThrow("userTag"));
        // Uses the same comma format as PrefsStore.getUser: "a,b" gives two tags, while null or
        // empty text gives none.
        if (tags != null && !tags.isEmpty()) {
            user.setTags(new StringifyArrayList<>(Arrays.asList(tags.split(","))));
        }
        return user;
    }
}
