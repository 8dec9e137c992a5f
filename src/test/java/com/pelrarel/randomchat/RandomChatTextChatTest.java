/*
 * Runs the app's random text chat end to end against a StandInServer on the loopback address,
 * which serves both an MQTT broker and the HTTP search endpoint /cturlg. The app takes device id
 * devA, while the test connects its own Paho client as devB, subscribed to its own id as a topic,
 * so every JSON message the app sends to devB lands in the inbox queue. Network callbacks arrive
 * on other threads, so checks poll through await, which also drains the main looper. Static
 * connection state is cleared in setUp and the app's client is disconnected in tearDown, so no
 * test inherits another test's connection.
 */
package com.pelrarel.randomchat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.pelrarel.randomchat.chatutils.Opponent_ConnectionService;

import org.eclipse.paho.client.mqttv3.*;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import app.callbacks.core.chat.ConversationDatabaseHelper;
import app.callbacks.device.DeviceInfo;
import app.callbacks.util.TrialLimitDialog;
import app.prefs.CallSession;
import app.util.AppHelpers;
import net.idik.lib.cipher.so.CipherClient;
import server.StandInServer;

/**
 * The app is device "devA"; the test's own MQTT client is "devB"; the stand-in server is
 * the network.
 */
@RunWith(RobolectricTestRunner.class)
public class RandomChatTextChatTest {
    private static final String BROKER = "tcp://127.0.0.1:1883";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The queue is filled on the MQTT callback thread and drained on the test thread, which is why
     * it is a thread-safe queue.
     */
    private final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();
    private StandInServer server;
    private MqttClient peer;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start("127.0.0.1");
        // This is committed synchronously before device info is set up, so the app identifies
        // itself as devA; the waiting-list checks below depend on that.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("UNIQUE_ID", "devA").commit();
        DeviceInfo.connectionManager = null;
        Opponent_ConnectionService.mqttClient = null;
        AppHelpers.setUpDeviceInfo(app);
        CallSession.putString(app, "nm", "Ana");
        CallSession.putString(app, "gndr", "0");
        CallSession.putString(app, "ctr", "FR");
        // The app's package-named preferences, which hold the free chat count, trial counters and
        // block flags that the tests set and read.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        peer = new MqttClient(BROKER, "devB", new MemoryPersistence());
        peer.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {}
            public void messageArrived(String topic, MqttMessage m) throws Exception { inbox.add(new JSONObject(new String(m.getPayload()))); }
            public void deliveryComplete(IMqttDeliveryToken t) {}
        });
        peer.connect();
        // The app reaches devB by publishing to this topic, with QoS 1.
        peer.subscribe("devB", 1);
    }

    @After
    public void tearDown() throws Exception {
        // The app's client is set only once the connection service has connected, so tests that
        // never start the service skip this.
        if (Opponent_ConnectionService.mqttClient != null) {
            Robolectric.buildService(Opponent_ConnectionService.class).get().disconnect();
        }
        if (peer != null) {
            // Waits up to one second for the peer to disconnect before closing it; the server
            // stops last, so neither client is left talking to a stopped broker.
            peer.disconnectForcibly(1000);
            peer.close();
        }
        if (server != null) {
            server.stop();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for about ten seconds (200 rounds of 50 ms), running main-looper tasks each round so
     * that results posted back from network threads become visible.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Starts the connection service as the system would and waits until it is subscribed. */
    void connectApp() throws Exception {
        Robolectric.buildService(Opponent_ConnectionService.class).create().startCommand(0, 1);
        await(() -> Opponent_ConnectionService.mqttClient != null && Opponent_ConnectionService.mqttClient.isConnected());
        // The check above only sees the connection itself; the short pause and idle give the
        // subscription time to take effect before messages are sent to devA.
        Thread.sleep(300);
        idle();
    }

    /** devB's own search on the chat server. */
    static JSONObject peerSearch(String uuid) throws Exception {
        // Searches as devB on the server's /cturlg endpoint, identified by the uuid header. The
        // reply's data array lists the devices found, and when it is empty devB is left waiting,
        // which lets the app's next search find it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/cturlg").openConnection();
        c.setRequestProperty("uuid", uuid);
        return new JSONObject(new String(c.getInputStream().readAllBytes()));
    }

    static String f(JSONObject j, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(b.length() > 0 ? "|" : "").append(j.optString(k));
        return b.toString();
    }

    JSONObject received() throws InterruptedException {
        await(() -> !inbox.isEmpty());
        return inbox.poll();
    }

    void sendToApp(String c, String extra) throws Exception {
        // The JSON is built by concatenation, so extra must already be valid JSON members; the
        // sender is always devB.
        String json = "{\"c\":\"" + c + "\",\"uuid\":\"devB\"," + extra + "}";
        peer.publish("devA", json.getBytes(), 1, false);
    }

    static Intent nextStarted(android.app.Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the one found is kept in an
        // array that the lambda can write to.
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    long count(String table, String where, String... args) {
        SQLiteDatabase db = new ConversationDatabaseHelper(app).getReadableDatabase();
        try {
            // The table name goes into the query unquoted, so callers quote names such as
            // "userdevB" themselves.
            return DatabaseUtils.queryNumEntries(db, table, where, args);
        } finally {
            db.close();
        }
    }

    @Test
    public void start() {
        RandomChatStart a = Robolectric.buildActivity(RandomChatStart.class).setup().get();
        idle(); // no native ad fills: both ad areas stay hidden
        assertEquals(View.GONE, a.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.admobNative).getVisibility());
        a.startButton.performClick();
        assertEquals(RandomChatSearchOpponent.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void search() throws Exception {
        // With both counters at 3, the tap is expected to show the trial limit dialog instead of
        // searching.
        prefs.edit().putInt(CipherClient.trialcallcount(), 3).putInt("free_rchat", 3).commit();
        ActivityController<RandomChatSearchOpponent> c = Robolectric.buildActivity(RandomChatSearchOpponent.class).setup();
        RandomChatSearchOpponent a = c.get();
        a.searchButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TrialLimitDialog);

        // With free chats back at 0 but the block flag set, the tap shows the violation sheet
        // instead.
        prefs.edit().putInt("free_rchat", 0).putBoolean(CipherClient.blckedcheck(), true).commit();
        a.searchButton.performClick();
        assertEquals(app.getString(R.string.violation_title), RandomChatProfileListTest.sheetTitle());
        assertFalse(prefs.getBoolean("adshownpref", true)); // no ad filled, so this tap went on to search

        prefs.edit().putInt(CipherClient.checknum(), 5).commit();
        // Resuming with the checknum counter at 5 resets it to 0 and, a little later, clears the
        // block flag.
        c.pause().resume();
        assertEquals(0, prefs.getInt(CipherClient.checknum(), -1));
        await(() -> !prefs.getBoolean(CipherClient.blckedcheck(), true));

        a.searchButton.performClick();
        assertEquals(View.VISIBLE, a.searchingText.getVisibility());
        assertEquals(View.GONE, a.searchButton.getVisibility());
        // While searching, the server lists devA as waiting; pausing the screen takes it off the
        // list.
        await(() -> a.isConnecting);
        assertEquals("[devA]", server.waiting("/cturlg").toString());
        c.pause();
        await(() -> server.waiting("/cturlg").isEmpty());

        // devB now searches first and finds nobody, so it is left waiting; the app's next search
        // finds devB and sends it a "new" request carrying the app's profile.
        connectApp();
        assertEquals(0, peerSearch("devB").getJSONArray("data").length());
        c.resume();
        a.searchButton.performClick();
        assertEquals("new|devA|Ana|FR|0", f(received(), "c", "uuid", "nm", "ctr", "gndr"));

        // Another tap puts devA back on the waiting list, and the tap after that raises an alert
        // whose positive button closes the screen.
        a.searchButton.performClick();
        await(() -> server.waiting("/cturlg").contains("devA"));
        a.searchButton.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    /**
     * A pairing opens the chat with devB's profile in the extras, records devB as Bea in users,
     * creates its message table, and leaves free_rchat at the expected count.
     */
    void assertPaired(Intent chat, int freeChats) {
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("devB|Bea|IN|1", chat.getStringExtra("uuid") + "|" + chat.getStringExtra("nm") + "|" + chat.getStringExtra("ctr") + "|" + chat.getStringExtra("gndr"));
        assertEquals(1, count("users", "fuuid = ? AND fname = ?", "devB", "Bea"));
        assertEquals(1, count("sqlite_master", "name = ?", "userdevB"));
        assertEquals(freeChats, prefs.getInt("free_rchat", 0));
    }

    @Test
    public void handshake() throws Exception {
        connectApp();
        RandomChatSearchOpponent a = Robolectric.buildActivity(RandomChatSearchOpponent.class).setup().get();
        a.searchButton.performClick();
        await(() -> a.isConnecting);
        // Here the app waits first, so devB's search finds devA and devB sends the "new" request;
        // the app answers with "ack" and opens the chat.
        assertEquals("devA", peerSearch("devB").getJSONArray("data").getJSONObject(0).getString("uuid"));
        sendToApp("new", "\"nm\":\"Bea\",\"ctr\":\"IN\",\"gndr\":\"1\"");
        assertEquals("ack|devA|Ana", f(received(), "c", "uuid", "nm"));
        // In a fresh test, the free chat count reads 1 after this single pairing.
        assertPaired(nextStarted(a), 1);
        assertFalse(a.isConnecting);
    }

    @Test
    public void connection() throws Exception {
        connectApp();
        // The users row and the quoted message table are created by hand so that an incoming "ch"
        // message has somewhere to be stored.
        SQLiteDatabase db = new ConversationDatabaseHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("fuuid", "devB");
        db.insert("users", null, row);
        db.execSQL("CREATE TABLE \"userdevB\" " + ConversationDatabaseHelper.MESSAGE_COLUMNS);
        db.close();

        sendToApp("ch", "\"ms\":\"hello\"");
        // An incoming message is stored as type 2 and unread, copied into the users row as the
        // last message, and announced by a refresh broadcast carrying its sender and text.
        await(() -> count("\"userdevB\"", "type = 2 AND isread = 0 AND message = ?", "hello") == 1);
        assertEquals(1, count("users", "fuuid = ? AND message = ?", "devB", "hello"));
        Intent refresh = shadowOf(app).getBroadcastIntents().stream().filter(i -> "CONNECTION_CHAT_REFRESH".equals(i.getAction())).findFirst().get();
        assertEquals("devB|hello", refresh.getStringExtra("uuid") + "|" + refresh.getStringExtra("ms"));

        // publish returns true while the app's client is connected, and false once it has been
        // dropped, as the check below shows.
        assertTrue(Opponent_ConnectionService.publish("devB", "{\"c\":\"ch\",\"ms\":\"hi\"}", 1, false));
        assertEquals("hi", received().getString("ms"));

        // A client taking the device's id knocks the app's connection off the broker.
        MqttClient other = new MqttClient(BROKER, "devA", new MemoryPersistence());
        other.connect();
        await(() -> Opponent_ConnectionService.mqttClient == null);
        other.disconnect();
        other.close();
        assertFalse(Opponent_ConnectionService.publish("devB", "{}", 1, false));
        // Clearing the record makes sure the service checked next was started by connect(false).
        shadowOf(app).clearStartedServices();
        DeviceInfo.connectionManager.connect(false);
        assertEquals(Opponent_ConnectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        connectApp();
    }

    @Test
    public void messages() throws Exception {
        connectApp();
        // devB waits first, so the app's search sends "new"; replying with "ack" completes the
        // pairing from the searching side.
        assertEquals(0, peerSearch("devB").getJSONArray("data").length());
        RandomChatSearchOpponent a = Robolectric.buildActivity(RandomChatSearchOpponent.class).setup().get();
        a.searchButton.performClick();
        assertEquals("new", received().getString("c"));
        sendToApp("ack", "\"nm\":\"Bea\",\"ctr\":\"IN\",\"gndr\":\"1\"");
        Intent chat = nextStarted(a);
        assertPaired(chat, 1);

        MessagesActivity m = Robolectric.buildActivity(MessagesActivity.class, chat).setup().get();
        assertEquals(0, m.listView.getCount());
        m.messageInput.setText("hi Bea");
        m.sendButton.performClick();
        // Sent text goes out as a "ch" message from devA and is stored as type 1, unlike received
        // messages, which are type 2.
        assertEquals("ch|devA|hi Bea", f(received(), "c", "uuid", "ms"));
        assertEquals(1, count("\"userdevB\"", "type = 1 AND message = ?", "hi Bea"));

        sendToApp("ch", "\"ms\":\"hi Ana\"");
        // With the chat open, the reply is appended as item 1, nothing is left unread, and the
        // list shows its last row.
        await(() -> m.listView.getCount() == 2);
        assertEquals("hi Ana", m.adapter.getItem(1).message);
        assertEquals(0, count("\"userdevB\"", "isread = 0"));
        assertEquals(1, m.listView.getLastVisiblePosition());
    }
}
