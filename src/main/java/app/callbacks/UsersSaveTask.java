/*
 * Saves the loaded users into the local "users" table, then passes the same list to every listener
 * in activity.userListeners. Each user gets its own LocalUserDbHelper, writable database and
 * insert, and the helper is closed after each row.
 */
package app.callbacks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.quickblox.users.model.QBUser;
import com.pelrarel.randomchat.VideoCallActivity;

import app.chat.callbacks.db.LocalUserDbHelper;
import app.chat.callbacks.db.LocalUserStore;
import app.callbacks.helpers.ResultCallback;

import java.util.ArrayList;

public class UsersSaveTask extends ResultCallback {
    public final VideoCallActivity activity;

    public UsersSaveTask(VideoCallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result, Bundle params) {
        // The raw cast is unchecked, so a result holding something other than QBUser fails only
        // when the loop reads it.
        ArrayList<QBUser> users = (ArrayList)result;
        LocalUserStore userStore = activity.userStore;
        // Store every loaded user in the local "users" table
        for (QBUser user : users) {
            ContentValues values = new ContentValues();
            SQLiteOpenHelper helper = new LocalUserDbHelper(userStore.context);
            SQLiteDatabase database = helper.getWritableDatabase();
            values.put("userFullName", user.getFullName());
            values.put("userLogin", user.getLogin());
            values.put("userID", user.getId());
            values.put("userPass", user.getPassword());
            // getTags() must be non-null for every user, or this line throws before that user is
            // inserted.
            values.put("userTag", user.getTags().getItemsAsString());
            // The result of insert, which is -1 on failure, is not checked, so the listeners get
            // all users even if some rows were not stored.
            database.insert("users", null, values);
            helper.close();
        }

        // Runs on the same thread after all inserts.
        for (VideoCallActivity.UsersListener l : activity.userListeners) {
            l.onUsersLoaded(users);
        }
    }
}
