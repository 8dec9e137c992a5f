package com.pelrarel.randomchat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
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
import org.webrtc.PeerConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.callbacks.device.DeviceInfo;
import app.callbacks.network.ChatApiClient;
import app.callbacks.util.TrialLimitDialog;
import app.callbacks.util.UrlHelper;
import server.StandInServer;

/** The WebRTC video call, screen by screen, against the stand-in server; "Tess" is the other device. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallWebRtcTest {
    /**
     * One host serves both HTTP and the WebSocket on port 8887.
     */
    static final String HOST = "127.0.0.6";
    /**
     * This is a minimal offer or answer with one sendrecv video line; its msid gives the "tessv"
     * track id that the caller test reads back.
     */
    static final String TESS_SDP = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:0\r\na=sendrecv\r\na=msid:tess tessv\r\n";

    StandInServer server;
    Device tess;
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(HOST);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // "livetalk" and "vcptcc" hold the encoded HTTP and WebSocket addresses. The search test
        // later points vcptcc at port 1, where nothing listens, to make connections fail.
        prefs.edit().putString("livetalk", UrlHelper.encode("http://" + HOST))
                .putString("vcptcc", UrlHelper.encode("ws://" + HOST + ":8887")).putInt("trialcallcount", 5).commit();
        // server.block in the search test blocks this uuid.
        DeviceInfo.uuid = "device-1";
    }

    @After
    public void tearDown() throws Exception {
        // The client is a singleton, so it is disconnected to let the next test connect fresh.
        ChatApiClient.getInstance().disconnect();
        if (tess != null) {
            tess.closeBlocking();
        }
        server.stop();
    }

    @Test
    public void ageScreen() {
        VideoCallProfile age = Robolectric.buildActivity(VideoCallProfile.class).setup().get();
        idle();
        // The picker starts at 22; the chosen 30 is saved under "ageofuser".
        assertEquals(22, age.agePicker.getValue());
        assertNotNull("banner by setting", age.adView);
        age.agePicker.setValue(30);
        age.findViewById(R.id.nextfromage).performClick();
        idle();
        assertEquals(30, prefs.getInt("ageofuser", 0));
        assertEquals(VideoCallProfileSocCon.class.getName(), next(age).getComponent().getClassName());
    }

    @Test
    public void nameScreenConnects() {
        VideoCallProfileSocCon screen = Robolectric.buildActivity(VideoCallProfileSocCon.class).setup().get();
        screen.nextButton.performClick();
        assertTrue(dialogText().contains("Username Requires"));
        screen.userNameInput.setText("Ann");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, next shows the internet dialog; the saved network is restored
        // afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.nextButton.performClick();
        assertTrue(dialogText().contains("Internet Requires!"));
        shadowOf(cm).setActiveNetworkInfo(network);

        screen.nextButton.performClick();
        VideoCallProfileSocCon.RateUsDialog rate = (VideoCallProfileSocCon.RateUsDialog) ShadowDialog.getLatestDialog();
        // Tapping yes without a rating keeps the dialog open and vibrates, and ratedialog stays
        // false.
        rate.yesButton.performClick();
        assertTrue(rate.isShowing());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertFalse(prefs.getBoolean("ratedialog", false));
        // At 5 stars, yes opens the store page and sets ratedialog, so the next tap goes on to
        // connect.
        rate.ratingBar.setRating(5);
        rate.yesButton.performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next(screen).getDataString());
        assertTrue(prefs.getBoolean("ratedialog", false));

        screen.nextButton.performClick();
        assertTrue(screen.loadingDialog.isShowing());
        Intent start = next(screen);
        assertEquals(VideoCallStart.class.getName(), start.getComponent().getClassName());
        assertEquals("Ann", start.getStringExtra("self_username"));
        assertTrue(ChatApiClient.getInstance().session.loaded);
        // Connecting saves the server-assigned id as "user_id" in the default preferences.
        assertTrue(userId() > 0);
    }

    @Test
    public void startScreen() {
        Intent intent = new Intent(app, VideoCallStart.class).putExtra("self_username", "Ann");
        VideoCallStart start = Robolectric.buildActivity(VideoCallStart.class, intent).setup().get();
        start.startButton.performClick();
        idle();
        Intent search = next(start);
        assertEquals(VideoCallSearchPartner.class.getName(), search.getComponent().getClassName());
        assertEquals("Ann", search.getStringExtra("self_username"));
    }

    @Test
    public void partnerSearchAndAnsweredCall() throws Exception {
        // checknum 5 makes the resume during setup the sixth, which runs the blocked check.
        // server.block makes that check report this device as blocked.
        prefs.edit().putInt("free_vcall", 5).putInt("checknum", 5).commit();
        server.block(DeviceInfo.uuid);
        ActivityController<VideoCallSearchPartner> controller = Robolectric.buildActivity(VideoCallSearchPartner.class,
                new Intent(app, VideoCallSearchPartner.class).putExtra("self_username", "Ann")).setup();
        VideoCallSearchPartner search = controller.get();
        waitUntil("sixth resume: blocked check", () -> prefs.getBoolean("blckedcheck", false));
        // At free_vcall 5 the tap shows TrialLimitDialog; at 0 it gets past that to the violation
        // dialog.
        search.searchButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TrialLimitDialog);
        prefs.edit().putInt("free_vcall", 0).commit();
        search.searchButton.performClick();
        assertTrue(dialogText().contains(app.getString(R.string.violation_title)));
        // The blocked flag is cleared and signalling points at a dead port, so the next searches
        // fail their connection checks.
        prefs.edit().putBoolean("blckedcheck", false).putString("vcptcc", UrlHelper.encode("ws://" + HOST + ":1")).commit();

        search.searchButton.performClick();
        assertTrue(search.searchDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        controller.pause().resume(); // two checks ran; the next tap still gets all six
        search.searchButton.performClick();
        // At the rate seen above, two checks per 1500 ms, 3000 ms allows four more. If the count
        // had carried on from two, the error would already be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(dialogText().contains("Something went wrong!"));
        waitUntil("six checks, then the error", () -> dialogText().contains("Something went wrong!"));
        // Restoring the real port lets the search connect and queue.
        prefs.edit().putString("vcptcc", UrlHelper.encode("ws://" + HOST + ":8887")).commit();
        search.searchButton.performClick();
        waitUntil("waiting in ncurlg", () -> search.isCallPending);
        assertEquals(Collections.singletonList(String.valueOf(userId())), server.waiting("/ncurlg"));
        controller.pause();
        // Pausing the screen takes the user out of "/ncurlg".
        waitUntil("ncurld on leaving", () -> server.waiting("/ncurlg").isEmpty());
        controller.resume();
        search.searchButton.performClick();
        waitUntil("waiting again", () -> !server.waiting("/ncurlg").isEmpty());

        tess = new Device("Tess");
        // Tess's search pulls the queued app user, which opens the app's call screen.
        JSONObject found = tess.search().getJSONArray("data").getJSONObject(0); // the app
        assertEquals(String.valueOf(userId()), found.getString("uid"));
        assertEquals("Ann", found.getString("uname"));
        Intent call = next(search);
        assertFalse(call.getBooleanExtra("ivcall", true));
        // free_vcall counts up from the 0 set above to 1.
        assertEquals(1, prefs.getInt("free_vcall", 0));

        VideoCallsActivity callee = Robolectric.buildActivity(VideoCallsActivity.class, call).setup().get();
        assertEquals(tess.id, callee.remoteUser);
        tess.signal(new JSONObject().put("type", "offer").put("sdp", TESS_SDP), userId());
        // The app answers Tess's offer with its own local stream ids.
        assertTrue(tess.next("answer").getString("sdp").contains("a=msid:ARDAMS ARDAMSv0"));
        tess.next("candidate");
        tess.signal(new JSONObject().put("type", "bye"), userId());
        waitUntil("bye ends the call", callee::isFinishing);

        // After the call, the first findPartner queues alone; the second is answered with the
        // user's own id and brings up the no-user dialog.
        search.findPartner();
        waitUntil("queued alone", () -> !server.waiting("/ncurlg").isEmpty());
        search.findPartner();
        waitUntil("own id: no-user dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil("OK closes the search", search::isFinishing);
    }

    @Test
    public void callerCallSwitchAndReport() throws Exception {
        tess = new Device("Tess");
        // The queue is empty, so Tess is not waiting; the app's search below finds Tess as the
        // partner.
        assertEquals(0, tess.search().getJSONArray("data").length());
        ChatApiClient.getInstance().connect("Ann", app);
        waitUntil("connected", () -> ChatApiClient.getInstance().session.loaded);
        VideoCallSearchPartner search = Robolectric.buildActivity(VideoCallSearchPartner.class,
                new Intent(app, VideoCallSearchPartner.class).putExtra("self_username", "Ann")).setup().get();
        search.searchButton.performClick();
        Intent call = next(search);
        assertEquals(tess.id, call.getIntExtra("cuid", 0));
        // The app tells Tess, over signalling, that it is the partner.
        assertEquals(userId(), tess.next("partner").getInt("from"));

        VideoCallsActivity caller = Robolectric.buildActivity(VideoCallsActivity.class, call).setup().get();
        assertTrue(tess.next("offer").getString("sdp").contains("m=video"));
        tess.signal(new JSONObject().put("type", "answer").put("sdp", TESS_SDP), userId());
        tess.signal(new JSONObject().put("type", "candidate").put("sdpMid", "0").put("sdpMLineIndex", 0)
                .put("candidate", "candidate:1 1 udp 1 127.0.0.6 5000 typ host"), userId());
        // Connection is asynchronous, so the test waits until the remote view is visible and the
        // status names Tess.
        waitUntil("remote video shown", () -> caller.remoteVideoView.getVisibility() == View.VISIBLE
                && caller.statusView.getText().toString().equals("Connected with Tess"));
        assertEquals(PeerConnection.SignalingState.STABLE, caller.peerConnection.signalingState());
        assertEquals("tessv", caller.remoteVideoTrack.id());
        tess.next("candidate");

        // The front camera is mirrored; one switch moves to the back camera and a second switches
        // back.
        assertTrue(caller.localVideoView.isMirror());
        caller.switchButton.performClick();
        assertFalse("back camera", caller.localVideoView.isMirror());
        caller.switchButton.performClick();
        assertTrue(caller.localVideoView.isMirror());

        caller.reportButton.performClick();
        // Item 2 is the report type asserted below, sent with Tess's id as uuid.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitUntil("report received", () -> server.reports().size() == 1);
        assertEquals(String.valueOf(tess.id), server.reports().get(0).uuid);
        assertEquals("VCall_HarrasNRepulsive", server.reports().get(0).type);
        assertTrue("report skips", caller.isFinishing());
        // Reporting also sends bye to Tess.
        tess.next("bye");
    }

    @Test
    public void signallingClient() throws Exception {
        ChatApiClient.getInstance().connect("Ann", app);
        waitUntil("logged in", () -> ChatApiClient.getInstance().session.loaded);
        tess = new Device("Tess");
        // The candidate is sent before the app attaches a listener for Tess.
        tess.signal(new JSONObject().put("type", "candidate").put("sdpMid", "0"), userId());
        BlockingQueue<JSONObject> got = new LinkedBlockingQueue<>();
        waitUntil("relayed", () -> {
            // attachCall is repeated on every round because the relayed message may arrive after
            // the first attach; the queue fills once it is delivered.
            ChatApiClient.getInstance().attachCall(tess.id, got::add);
            return !got.isEmpty();
        });
        assertEquals(tess.id, got.poll().getInt("from"));
    }

    static Intent next(Activity screen) {
        // The intent is peeked while polling so it is not consumed, then taken once it is there.
        waitUntil("a screen opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    int userId() {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("user_id", 0);
    }

    static void idle() {
        // Advances the looper clock by 100 ms, then sleeps 30 ms in real time so network threads
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LockSupport.parkNanos(30_000_000);
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        // Up to 500 rounds: about 15 seconds of real time and 50 seconds of looper time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog is showing, so contains checks simply fail.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    static String texts(View view) {
        // Joins the text of every TextView, depth first, each followed by "|".
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The other device: its own signalling client; searches over HTTP. */
    static class Device extends WebSocketClient {
        /**
         * Filled on the socket's own thread and read by next.
         */
        final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();
        final int id;

        Device(String name) throws Exception {
            super(new URI("ws://" + HOST + ":8887"));
            // Waits up to 5 seconds to connect, logs in, and takes the id from the server's login
            // reply.
            assertTrue(connectBlocking(5, TimeUnit.SECONDS));
            send(new JSONObject().put("type", "login").put("name", name).toString());
            id = next("login").getInt("id");
        }

        /**
         * Searches the "/ncurlg" queue as Tess, using the uid and uname headers, and returns the
         * JSON body.
         */
        JSONObject search() throws Exception {
            HttpURLConnection http = (HttpURLConnection) new URL("http://" + HOST + "/ncurlg").openConnection();
            http.setRequestProperty("uid", String.valueOf(id));
            http.setRequestProperty("uname", "Tess");
            try (InputStream in = http.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        void signal(JSONObject message, int to) throws Exception {
            send(message.put("to", to).toString());
        }

        /**
         * Polls up to 250 times, 20 ms each, idling the app between polls. Messages of other types
         * are dropped, so a later call for one of those types will not see them.
         */
        JSONObject next(String type) throws Exception {
            for (int i = 0; i < 250; i++) {
                JSONObject message = inbox.poll(20, TimeUnit.MILLISECONDS);
                if (message != null && message.getString("type").equals(type)) {
                    return message;
                }
                idle();
            }
            fail("no " + type + " reached the test device");
            // fail always throws; this return only satisfies the compiler.
            return null;
        }

        @Override
        public void onOpen(ServerHandshake handshake) { }

        @Override
        public void onMessage(String text) {
            try {
                inbox.add(new JSONObject(text));
            } catch (Exception e) {
                // A parse error is rethrown as an AssertionError on the socket thread.
                throw new AssertionError(e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) { }

        @Override
        public void onError(Exception e) { }
    }
}
