/*
 * Shows and extends one chat conversation stored in its own SQLite table. onCreate reads the
 * opponent from the intent, wires up the list, the send button and the refresh receiver, and then
 * loads the conversation. sendMessage and the receiver both end in loadMessages, which rereads the
 * whole table into the adapter. Each database step opens a fresh ConversationDatabaseHelper and
 * closes it in a finally block, so no connection is kept between calls. ensureTable runs before
 * every read or write, so the screen works whether or not the table already exists.
 */
package com.pelrarel.randomchat;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrarel.randomchat.chatutils.Opponent_ConnectionService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.IronSourceActivity;
import app.callbacks.ScrollToBottomRunnable;
import app.callbacks.core.chat.ConversationDatabaseHelper;
import app.callbacks.device.DeviceInfo;
import app.country.CountryList;
import app.util.ChatDbUtils;

/**
 * The conversation with one opponent, named by the intent extras "uuid", "nm" and "ctr":
 * its messages from the conversation's own table, marked read when shown; Send publishes a "ch"
 * message to the opponent and stores it as sent; messages arriving while the screen is open show
 * on the CONNECTION_CHAT_REFRESH broadcast.
 */
public class MessagesActivity extends IronSourceActivity {
    /** Message type of a message this device sent; received ones are 2. */
    public static final int TYPE_SENT = 1;

    /**
     * These three come from the intent; opponentUuid also names the message table and filters the
     * refresh broadcasts.
     */
    public String opponentUuid;
    public String opponentName;
    public String opponentCountry;

    public ListView listView;
    public EditText messageInput;
    public Button sendButton;
    public MessageAdapter adapter;
    public RefreshReceiver refreshReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        opponentUuid = intent.getStringExtra("uuid");
        opponentName = intent.getStringExtra("nm");
        opponentCountry = intent.getStringExtra("ctr");

        setContentView(R.layout.messagesactivity);
        listView = findViewById(R.id.messages_list);
        messageInput = findViewById(R.id.message_input);
        sendButton = findViewById(R.id.send_message);

        // The action bar may be absent, so the name and country are shown only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(opponentName);
            getSupportActionBar().setSubtitle(countryName(opponentCountry));
        }

        adapter = new MessageAdapter();
        listView.setAdapter(adapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageInput.getText().toString().trim();
                // Text is trimmed first, so input of only spaces sends nothing and the box keeps
                // its content.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                sendMessage(text);
                messageInput.setText("");
            }
        });

        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter("CONNECTION_CHAT_REFRESH");
        // On Android 13 and later the receiver is registered as not exported, which limits it to
        // broadcasts from within the app; older versions use the plain form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }

        // Loading after registration means a message stored while the screen is starting still
        // triggers a reload.
        loadMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate always registers before it returns, so this unregister always has a matching
        // registration.
        unregisterReceiver(refreshReceiver);
    }

    /** The country's name for a code, or the code itself when CountryList does not hold it. */
    public static String countryName(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        // Codes match regardless of case, so "us" finds an entry coded "US".
        for (CountryList country : CountryList.getAll()) {
            if (code.equalsIgnoreCase(country.code)) {
                return country.name;
            }
        }
        return code;
    }

    /** Creates the conversation's table if the handshake has not, so a reopened chat still works. */
    private void ensureTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ChatDbUtils.getTableName("user", opponentUuid) + " " + ConversationDatabaseHelper.MESSAGE_COLUMNS);
    }

    /**
     * Reads the conversation from its table in order, marks every message read, and scrolls to
     * the last one.
     */
    public void loadMessages() {
        List<ChatMessage> messages = new ArrayList<>();
        ConversationDatabaseHelper helper = new ConversationDatabaseHelper(this);
        // The database is opened writable because the same pass marks messages read.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ensureTable(db);
            String table = ChatDbUtils.getTableName("user", opponentUuid);
            // Rows come oldest first by id, and the projection order fixes column 0 as type and
            // column 1 as message.
            Cursor c = db.query(table, new String[]{"type", "message"}, null, null, null, null, "id ASC");
            while (c.moveToNext()) {
                messages.add(new ChatMessage(c.getInt(0), c.getString(1)));
            }
            c.close();
            ContentValues read = new ContentValues();
            read.put("isread", 1);
            // Only unread rows change, so every stored message counts as seen once the screen has
            // loaded it.
            db.update(table, read, "isread = ?", new String[]{"0"});
        } finally {
            // Closing in finally releases the database even when the query or the update throws.
            db.close();
            helper.close();
        }
        adapter.messages = messages;
        adapter.notifyDataSetChanged();
        // Posted so that the scroll runs after the list has laid out the new rows.
        listView.post(new ScrollToBottomRunnable(this));
    }

    /**
     * Publishes {"c":"ch","uuid":device id,"ms":text} to the opponent's id, stores the message as
     * sent (delivery 1 when it was handed to the broker, 0 otherwise) and as the list row's last
     * message, and shows it.
     */
    public void sendMessage(String text) {
        boolean published = false;
        try {
            JSONObject msg = new JSONObject();
            msg.put("c", "ch");
            msg.put("uuid", DeviceInfo.uuid);
            msg.put("ms", text);
            published = Opponent_ConnectionService.publish(opponentUuid, msg.toString(), 1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One time string, the millisecond count as decimal text, is shared by the message row and
        // the list row, so both carry the same stamp.
        String time = "" + ChatDbUtils.now();
        ConversationDatabaseHelper helper = new ConversationDatabaseHelper(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ensureTable(db);
            ContentValues cv = new ContentValues();
            cv.put("type", TYPE_SENT);
            cv.put("message", text);
            cv.put("time", time);
            cv.put("delivery", published ? 1 : 0);
            // Own messages are stored as read so they never count toward unread.
            cv.put("isread", 1);
            db.insert(ChatDbUtils.getTableName("user", opponentUuid), null, cv);

            ContentValues row = new ContentValues();
            row.put("message", text);
            row.put("time", time);
            // This updates the list row whose fuuid is the opponent; when there is no such row,
            // nothing changes.
            db.update("users", row, "fuuid = ?", new String[]{opponentUuid});
        } finally {
            db.close();
            helper.close();
        }
        // Reloading rereads the table, so the new message appears in stored order.
        loadMessages();
    }

    /** Reloads the conversation when a message from this opponent has been stored. */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uuid = intent.getStringExtra("uuid");
            // A broadcast without a uuid reloads anyway, while one for another opponent is
            // ignored.
            if (uuid == null || uuid.equals(opponentUuid)) {
                loadMessages();
            }
        }
    }

    /** One stored message. */
    public static class ChatMessage {
        public final int type;
        public final String message;

        public ChatMessage(int type, String message) {
            this.type = type;
            this.message = message;
        }
    }

    /** Shows sent messages on the right and received ones on the left. */
    public class MessageAdapter extends BaseAdapter {
        public List<ChatMessage> messages = new ArrayList<>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public ChatMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews, and a recycled view is reused only when it is one.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(MessagesActivity.this);
            // Padding is 8 dp at the screen density: density 3 gives 24 px at the top and bottom
            // and 48 px at the sides.
            int pad = Math.round(8 * getResources().getDisplayMetrics().density);
            view.setPadding(pad * 2, pad, pad * 2, pad);
            ChatMessage message = messages.get(position);
            view.setText(message.message);
            // Gravity aligns the text within the row: sent messages to the end, everything else to
            // the start.
            view.setGravity(message.type == TYPE_SENT ? Gravity.END : Gravity.START);
            return view;
        }
    }
}
