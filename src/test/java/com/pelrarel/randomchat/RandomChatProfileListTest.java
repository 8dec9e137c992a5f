/*
 * Exercises the chat profile form and the recent-conversations list under Robolectric. The profile
 * test fills the form one step at a time, checking which prompt each incomplete tap raises, then
 * picks a country from the picker fragment, saves, and reopens the screen to see the values come
 * back from CallSession. The list test writes conversation rows and per-user message tables
 * straight into the conversation database, then broadcasts a refresh. It checks ordering, labels,
 * icons, unread badges, opening, deleting, and the gate on starting a new chat. The small static
 * helpers are also used by the text chat tests.
 */
package com.pelrarel.randomchat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrarel.randomchat.chatutils.Opponent_ConnectionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.callbacks.core.chat.ConversationDatabaseHelper;
import app.country.CountryPickerDialog;
import app.prefs.CallSession;
import app.util.ChatDbUtils;
import app.util.AppHelpers;

/** The chat profile screen and the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class RandomChatProfileListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        // Runs everything queued on the main looper, such as posted fragment transactions and
        // delivered broadcasts, before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String sheetTitle() {
        // Reads the title view of the most recently shown dialog; this works for any dialog whose
        // layout has R.id.dialogTitle, and throws if no dialog was shown.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogTitle);
    }

    static int resId(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void profile() {
        ChatProfileActivity a = Robolectric.buildActivity(ChatProfileActivity.class).setup().get();
        // The first tap has no name and the second has no country; each shows its own prompt, and
        // nothing is saved yet.
        a.doneButton.performClick();
        assertEquals("Enter Name", sheetTitle());
        a.nameInput.setText("Ana");
        a.doneButton.performClick();
        assertEquals("Select Country", sheetTitle());
        assertNull(CallSession.getString(app, "nm", null));

        a.findViewById(R.id.country).performClick();
        // The picker is shown as a fragment, so its transaction must run before it can be found by
        // tag.
        idle();
        CountryPickerDialog picker = (CountryPickerDialog) a.getFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        int fr = 0;
        while (!picker.countries[fr].code.equals("FR")) fr++;
        picker.listView.performItemClick(null, fr, fr);
        idle();
        assertEquals("France", text(a.getWindow().getDecorView(), R.id.counrty));
        assertEquals(View.VISIBLE, a.findViewById(R.id.flag).getVisibility());
        assertEquals("FR", a.countryCode);
        // Choosing a country fills in the name and the flag, stores the code, and dismisses the
        // picker.
        assertNull(a.getFragmentManager().findFragmentByTag("COUNTRY_PICKER"));

        a.genderGroup.check(R.id.femaleradio);
        a.doneButton.performClick();
        assertTrue(a.isFinishing());
        // The female button is expected to be stored as gender "0"; the three values are joined so
        // that one assertion covers all of them.
        assertEquals("Ana|0|FR", CallSession.getString(app, "nm", "") + "|" + CallSession.getString(app, "gndr", "") + "|" + CallSession.getString(app, "ctr", ""));

        ChatProfileActivity b = Robolectric.buildActivity(ChatProfileActivity.class).setup().get();
        assertEquals("Ana", b.nameInput.getText().toString());
        assertEquals(R.id.femaleradio, b.genderGroup.getCheckedRadioButtonId());
        assertEquals("France", text(b.getWindow().getDecorView(), R.id.counrty));
    }

    /** Adds a list row and its table holding `unread` unread messages. */
    void addConversation(String uuid, String name, String gender, String country, long time, int unread) {
        // The row's time is stored as a millisecond string. The message table name comes from
        // ChatDbUtils.getTableName, which gives "useru1" for u1, as the delete check below shows.
        // Each inserted message has type 2 and isread 0, which the list counts as unread.
        SQLiteDatabase db = new ConversationDatabaseHelper(app).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("fuuid", uuid);
        v.put("fname", name);
        v.put("fgender", gender);
        v.put("fcountry", country);
        v.put("time", "" + time);
        v.put("message", "last " + name);
        db.insert("users", null, v);
        String table = ChatDbUtils.getTableName("user", uuid);
        db.execSQL("CREATE TABLE " + table + " " + ConversationDatabaseHelper.MESSAGE_COLUMNS);
        for (int i = 0; i < unread; i++) {
            ContentValues m = new ContentValues();
            m.put("type", 2);
            m.put("message", "m" + i);
            m.put("isread", 0);
            db.insert(table, null, m);
        }
        db.close();
    }

    @Test
    public void conversationList() {
        AppHelpers.setUpDeviceInfo(app);
        ActivityController<RecentConversations> c = Robolectric.buildActivity(RecentConversations.class).setup();
        RecentConversations a = c.get();
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
        assertEquals(Opponent_ConnectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        long now = System.currentTimeMillis(), day = 86400000L;
        // Rows are inserted out of time order, and the expected order below (newest first) shows
        // that the list sorts by time. The ages map to labels this way: Ana at 1 hour gives Today,
        // Bob at 30 hours gives Yesterday, Cid gives 3 days ago, and Dan at 45 days gives 1 month
        // ago.
        addConversation("u2", "Bob", "1", "IN", now - 30 * 3600000L, 0);
        addConversation("u1", "Ana", "0", "FR", now - 3600000L, 2);
        addConversation("u3", "Cid", "1", "IN", now - 3 * day, 0);
        addConversation("u4", "Dan", "0", "FR", now - 45 * day, 0);
        // Nothing appears until the refresh broadcast is delivered and handled on the main looper.
        app.sendBroadcast(new Intent("CONNECTION_CHAT_REFRESH"));
        idle();
        assertEquals(View.GONE, a.emptyView.getVisibility());
        String[] expect = {"Ana|last Ana|Today", "Bob|last Bob|Yesterday", "Cid|last Cid|3 days ago", "Dan|last Dan|1 month ago"};
        for (int i = 0; i < expect.length; i++) {
            View row = a.adapter.getView(i, null, a.chatListView);
            assertEquals(expect[i], text(row, R.id.title) + "|" + text(row, R.id.description) + "|" + text(row, R.id.time));
            // Rows 1 and 2 are Bob and Cid, with gender "1", and are expected to show the male
            // icon; the others, with gender "0", show the female one. Every row is expected to
            // show the placeholder flag, whatever its country.
            assertEquals(i == 1 || i == 2 ? R.drawable.ic_action_male_2 : R.drawable.ic_action_female_2, resId(row, R.id.dp));
            assertEquals(R.drawable.flag_placeholder, resId(row, R.id.countryIMG));
        }
        View first = a.adapter.getView(0, null, a.chatListView);
        // Ana's two unread messages show as "2"; a row with none keeps the badge's space but hides
        // it.
        assertEquals("2", text(first, R.id.unread));
        assertEquals(View.INVISIBLE, a.adapter.getView(1, null, a.chatListView).findViewById(R.id.unread).getVisibility());

        // The click goes to the row as it is laid out in the list, not to a view built fresh by
        // the adapter.
        first = a.chatListView.getChildAt(0);
        first.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u1|Ana|FR|0", chat.getStringExtra("uuid") + "|" + chat.getStringExtra("nm") + "|" + chat.getStringExtra("ctr") + "|" + chat.getStringExtra("gndr"));

        // A long-press shows the delete dialog; lifting the finger then opens no chat.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the clock a full second between the down and up events goes past the
        // long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Confirming the dialog deletes Ana's row and drops her message table, which leaves three
        // rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, a.adapter.getCount());
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(new ConversationDatabaseHelper(app).getReadableDatabase(), "sqlite_master", "name = ?", new String[]{"useru1"}));

        addConversation("u5", "Eve", "0", "FR", now - 400 * day, 0);
        // Cycling the activity reloads the list; with Ana removed, Eve at 400 days is the fourth
        // and oldest row, labelled 1 year ago.
        c.pause().stop().restart().start().resume();
        assertEquals("1 year ago", text(a.adapter.getView(3, null, a.chatListView), R.id.time));

        // With no saved profile, the button asks the user to create one and leads to the profile
        // screen; once name, gender and country are stored, it goes straight to the start screen.
        a.startNewChatButton.performClick();
        assertEquals("Create your profile", sheetTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
        assertEquals(ChatProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        CallSession.putString(app, "nm", "Ana");
        CallSession.putString(app, "gndr", "0");
        CallSession.putString(app, "ctr", "FR");
        a.startNewChatButton.performClick();
        assertEquals(RandomChatStart.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
