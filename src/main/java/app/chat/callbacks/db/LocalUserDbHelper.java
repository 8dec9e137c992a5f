/*
 * Creates and upgrades the SQLite file qb_users.db, which holds one "users" table of QuickBlox
 * users for LocalUserStore to read back.
 */
package app.chat.callbacks.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of the room's QuickBlox users (table "users"), one row per user id.
 */
public class LocalUserDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "qb_users.db";

    public LocalUserDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE ON CONFLICT REPLACE on userID makes a second insert for the same user replace the
        // old row instead of failing, so the table keeps one row per user.
        db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, userID INTEGER UNIQUE ON CONFLICT REPLACE, "
                + "userLogin TEXT, userPass TEXT, userFullName TEXT, userTag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every saved user and starts empty. It runs only once the version passed
        // to super is greater than 1.
        db.execSQL("DROP TABLE IF EXISTS users");
        onCreate(db);
    }
}
