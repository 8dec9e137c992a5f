package com.pelrarel.randomchat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrarel.randomchat.chatutils.Opponent_ConnectionService;

import app.util.ChatDbUtils;
import app.prefs.CallSession;
import app.country.CountryList;
import app.callbacks.IronSourceActivity;
import app.callbacks.core.chat.Conversation;
import app.callbacks.core.chat.ConversationDatabaseHelper;
import app.callbacks.device.DeviceInfo;
import app.callbacks.BottomSheetDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;

/**
 * Lists past random-chat conversations, newest first, with unread counts. It reloads them on
 * start, on a "CONNECTION_CHAT_REFRESH" broadcast and after a delete.
 */
public class RecentConversations extends IronSourceActivity {

    public ListView chatListView;
    public ImageView profileCheck;

    public RelativeLayout emptyView;
    public ConversationAdapter adapter;

    public Button startNewChatButton;
    public RefreshReceiver refreshReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_conversations);

        chatListView = findViewById(R.id.chatListview);
        profileCheck = findViewById(R.id.profilecheck);

        emptyView = findViewById(R.id.relativelayout);

        startNewChatButton = findViewById(R.id.startnewchat);
        startNewChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting a chat needs all three stored profile values: name "nm", gender "gndr"
                // and country "ctr". If any is null or empty, the user is offered profile creation
                // instead.
                String name = CallSession.getPreference(RecentConversations.this, "nm", null);
                String gender = CallSession.getPreference(RecentConversations.this, "gndr", null);
                String country = CallSession.getPreference(RecentConversations.this, "ctr", null);

                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(gender) && !TextUtils.isEmpty(country)) {
                    startActivity(new Intent(RecentConversations.this, RandomChatStart.class));
                } else {
                    BottomSheetDialogBuilder alertDialog = new BottomSheetDialogBuilder(RecentConversations.this);

                    alertDialog.setTitle("Create your profile");
                    alertDialog.setMessage("Create your Profile now to continue.");
                    alertDialog.navigationBarTinted = true;

                    alertDialog.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    alertDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    alertDialog.dialog.setCancelable(true);

                    alertDialog.hideIcon(null);

                    alertDialog.setPositiveButton("C r e a t e", new BottomSheetDialogBuilder.ButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(RecentConversations.this, ChatProfileActivity.class));
                            }
                        });

                    alertDialog.backgroundColor = Color.WHITE;
                    alertDialog.show();
                }
            }
        });


        profileCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RecentConversations.this, ChatProfileActivity.class));
            }
        });

        refreshReceiver = new RefreshReceiver();
        // Registered here and unregistered in onDestroy. The two must stay paired, since
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. From API 33 the receiver is marked not exported, keeping the broadcast
        // within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, new IntentFilter("CONNECTION_CHAT_REFRESH"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, new IntentFilter("CONNECTION_CHAT_REFRESH"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnects only when the network is up and the MQTT client is missing or disconnected. A
        // failed connect is only logged, so resume still completes.
        if (CallSession.isNetworkAvailable(this)) {
            if (Opponent_ConnectionService.mqttClient == null || !Opponent_ConnectionService.mqttClient.isConnected()) {
                try {
                    DeviceInfo.connectionManager.connect(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading in onStart picks up rows written while this screen was not visible.
        loadConversations();
    }

    /**
     * Rebuilds the conversation list from the database on the calling thread. It can run
     * repeatedly because the adapter is created once and only its list is swapped afterwards.
     */
    public void loadConversations() {
        List<Conversation> conversations = new ArrayList<>();
        SQLiteOpenHelper fdbHelper = new ConversationDatabaseHelper(this);
        SQLiteDatabase db = fdbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("Select * from users ORDER BY time DESC", new String[] {});
        ArrayList<Conversation> list = new ArrayList<>();
        // With no rows the loop is skipped and the empty view is shown below.
        if (c.moveToFirst()) {
            int uuidColumn = c.getColumnIndex("fuuid");
            int nameColumn = c.getColumnIndex("fname");
            int genderColumn = c.getColumnIndex("fgender");
            int countryColumn = c.getColumnIndex("fcountry");
            int timeColumn = c.getColumnIndex("time");
            int messageColumn = c.getColumnIndex("message");

            do {
                String id = c.getString(uuidColumn);
                String name = c.getString(nameColumn);
                String gender = c.getString(genderColumn);
                String country = c.getString(countryColumn);
                String time = c.getString(timeColumn);
                String message = c.getString(messageColumn);
                Conversation conversation = new Conversation(id, name, gender, country, time, message);
                conversations.add(conversation);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        fdbHelper.close();

        SQLiteOpenHelper dbHelper = new ConversationDatabaseHelper(this);
        db = dbHelper.getWritableDatabase();
        // Each conversation's messages live in their own table, named from its uuid. Unread means
        // rows with isread = '0'.
        for (Conversation conversation : conversations) {
            final String table = ChatDbUtils.getTableName("user", conversation.uuid);
            try {
                long numRows = DatabaseUtils.queryNumEntries(db, table, "isread = ?", new String[] { "0" });
                conversation.unreadCount = (int) numRows;
            } catch (Exception e) {
                e.printStackTrace();
                conversation.unreadCount = 0;
            }
        }

        db.close();
        dbHelper.close();

        // The adapter is created on the first load only. Later loads replace its list and notify,
        // rather than setting a new adapter.
        if (adapter == null) {
            adapter = new ConversationAdapter(this, conversations);
            chatListView.setAdapter(adapter);
        } else {
            adapter.conversations = conversations;
            adapter.notifyDataSetChanged();
        }

        try {
            // An empty list hides the ListView and shows the empty-state layout.
            if (conversations.size() > 0) {
                chatListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                chatListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the list whenever the "CONNECTION_CHAT_REFRESH" broadcast arrives, the only action
     * it is registered for.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CONNECTION_CHAT_REFRESH")) {
                loadConversations();
            }
        }
    }

    /**
     * Binds conversations to rows. Its list is replaced wholesale by loadConversations.
     */
    public class ConversationAdapter extends BaseAdapter {

        public Context context;
        public List<Conversation> conversations = new ArrayList<>();

        public ConversationAdapter(Context context, List<Conversation> conversations) {
            this.context = context;
            this.conversations = conversations;
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new view is inflated only when convertView is null; otherwise
            // its ViewHolder comes from the tag.
            View v = convertView;
            ViewHolder holder = null;
            if (v == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.user_conversation_item, null);
                holder.titleView = v.findViewById(R.id.title);
                holder.descriptionView = v.findViewById(R.id.description);
                holder.timeView = v.findViewById(R.id.time);
                holder.unreadView = v.findViewById(R.id.unread);
                holder.dpView = v.findViewById(R.id.dp);
                holder.countryView = v.findViewById(R.id.countryIMG);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Conversation conversation = conversations.get(position);
            holder.titleView.setText(conversation.name);
            holder.descriptionView.setText(conversation.message);
            String timeStamp = conversation.time;
            String formattedTime = "";
            try {
                // Labels use fixed 24-hour days, 30-day months and 365-day years. For example,
                // 259,200,000 ms gives "3 days ago", 45 days gives 45 / 30 = "1 month ago", and
                // 400 days gives "1 year ago". A non-numeric time leaves the label empty.
                long timestamp = Long.parseLong(timeStamp);
                long currentTimestamp = System.currentTimeMillis();
                long differenceInMillis = currentTimestamp - timestamp;
                // timestamps in the future also count as today
                if (differenceInMillis < 0 || differenceInMillis < 86400000) {
                    formattedTime = "Today";
                } else if (differenceInMillis < 172800000) {
                    formattedTime = "Yesterday";
                } else if (differenceInMillis < 2592000000L) {
                    long daysDifference = differenceInMillis / 86400000;
                    formattedTime = daysDifference + " days ago";
                } else if (differenceInMillis < 31536000000L) {
                    long monthsDifference = differenceInMillis / 86400000 / 30;
                    formattedTime = monthsDifference == 1 ? monthsDifference + " month ago" : monthsDifference + " months ago";
                } else {
                    long yearsDifference = differenceInMillis / 86400000 / 365;
                    formattedTime = yearsDifference == 1 ? yearsDifference + " year ago" : yearsDifference + " years ago";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.timeView.setText(formattedTime);

            // The female avatar is the default. Only a gender of "1" switches to male, so a null
            // or empty gender shows the female icon.
            int avaterId = R.drawable.ic_action_female_2;

            if (!TextUtils.isEmpty(conversation.gender)) {
                if (conversation.gender.equalsIgnoreCase("1")) {
                    avaterId = R.drawable.ic_action_male_2;
                }
            }
            holder.dpView.setImageResource(avaterId);

            // Listeners are set on every bind, so a recycled row opens and deletes the
            // conversation it now shows, not the one it held before.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent chat = new Intent(context, MessagesActivity.class);
                    chat.putExtra("uuid", conversation.uuid);
                    chat.putExtra("nm", conversation.name);
                    chat.putExtra("ctr", conversation.country);
                    chat.putExtra("gndr", conversation.gender);
                    context.startActivity(chat);
                }
            });
            v.setOnLongClickListener(new ConversationLongClickListener(this, conversation));

            try {
                if (conversation.unreadCount > 0) {
                    holder.unreadView.setVisibility(View.VISIBLE);
                    holder.unreadView.setText(conversation.unreadCount + "");
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so the row layout does
                    // not shift.
                    holder.unreadView.setVisibility(View.INVISIBLE);
                }

                // The flag is set only when the stored country code matches a CountryList code,
                // compared ignoring case; otherwise a recycled row shows none.
                holder.countryView.setImageDrawable(null);
                if (!TextUtils.isEmpty(conversation.country)) {
                    CountryList[] countries = CountryList.getAll();
                    for (CountryList countryItem : countries) {
                        if (conversation.country.equalsIgnoreCase(countryItem.code)) {
                            holder.countryView.setImageResource(countryItem.flagResId);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }

        /**
         * Asks for confirmation before deleting a conversation; Cancel just closes the dialog.
         */
        public class ConversationLongClickListener implements View.OnLongClickListener {
            public final ConversationAdapter adapter;
            public final Conversation conversation;

            public ConversationLongClickListener(ConversationAdapter adapter, Conversation conversation) {
                this.adapter = adapter;
                this.conversation = conversation;
            }

            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(adapter.context)
                        .setMessage(new StringBuilder()
                                .append("Do you Want to Delete Chat with ")
                                .append(conversation.name).append(" ?").toString())
                        .setPositiveButton("OK", new DeleteConfirmListener())
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        })
                        .show();
                return true;
            }

            /**
             * Deletes the conversation's row from "users", then drops its message table, then
             * reloads the list so the row disappears.
             */
            public class DeleteConfirmListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Context context = adapter.context;

                    SQLiteOpenHelper fdbHelper = new ConversationDatabaseHelper(context);
                    SQLiteDatabase db = fdbHelper.getWritableDatabase();

                    String whereClause = "fuuid = ?";
                    String[] whereArgs = {conversation.uuid};

                    db.delete("users", whereClause, whereArgs);

                    db.close();
                    fdbHelper.close();
                    

                    String table = ChatDbUtils.getTableName("user", conversation.uuid);
                    SQLiteOpenHelper chatDatabaseHelper = new ConversationDatabaseHelper(context);
                    SQLiteDatabase database =chatDatabaseHelper.getWritableDatabase();
                    // IF EXISTS lets the drop succeed for a conversation whose message table was
                    // never created.
                    String dropScript = "DROP TABLE IF EXISTS " + table;
                    database.execSQL(dropScript);
                    
                    database.close();
                    chatDatabaseHelper.close();
                    loadConversations();
                }
            }
        }

        public class ViewHolder {
            public TextView titleView;
            public TextView descriptionView;
            public TextView timeView;
            public TextView unreadView;
            public ImageView dpView;
            public ImageView countryView;
        }
    }
}
