/*
 * Opens randomchat.db at version 1 and creates only the users table. Each conversation's message
 * table is built elsewhere from MESSAGE_COLUMNS, so this helper never creates or drops those
 * tables.
 */
package app.callbacks.core.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The random-chat database. "users" holds one row per opponent (fuuid, fname, fgender, fcountry,
 * time of the last message and the message itself); each conversation's messages live in a table
 * of their own, named by ChatDbUtils.getTableName("user", uuid) and created by the handshake.
 */
public class ConversationDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "randomchat.db";
    public static final int DATABASE_VERSION = 1;

    /** The columns of a conversation's own message table; type 1 is sent, 2 received. */
    public static final String MESSAGE_COLUMNS = "(id INTEGER PRIMARY KEY,type INTEGER,message TEXT,time TEXT,delivery INTEGER,isread INTEGER DEFAULT 0)";

    public ConversationDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps a repeated create from failing. The id column is an INTEGER PRIMARY
        // KEY, so it aliases the rowid and fills itself on insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS users (id INTEGER PRIMARY KEY,fuuid TEXT,fname TEXT,fgender TEXT,fcountry TEXT,time TEXT,message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
