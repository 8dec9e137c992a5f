package com.pelrarel.randomchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrarel.randomchat.callservice.MainCallingService;
import com.pelrarel.randomchat.callservice.gcm.CallingPushReceiver;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBStore;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.BaseSession.QBRTCSessionState;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import net.idik.lib.cipher.so.CipherClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.callbacks.util.prefs.PrefsStore;
import app.core.callbacks.utils.CallHolder;
import server.StandInServer;

/** The QuickBlox video-call path: account, search, call screen, push and phone state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoCallQuickBloxTest.PendingResultShadow.class)
public class VideoCallQuickBloxTest {

    /** Robolectric gives no activity pending results; this one delivers them as the system does. */
    @Implements(Activity.class)
    public static class PendingResultShadow extends ShadowActivity {
        /**
         * Robolectric injects the activity being shadowed here; the receiver below calls back into
         * it.
         */
        @RealObject
        Activity activity;

        /**
         * Each request code gets its own broadcast action, so results for different codes reach
         * separate receivers. Calling this twice with one code registers a second receiver on the
         * same action.
         */
        @Implementation
        protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
            // For example, requestCode 3 gives the action "pending.result.3".
            String action = "pending.result." + requestCode;
            activity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // onActivityResult is protected, so it is reached by reflection; the result
                    // code is whatever the sender set on the broadcast.
                    ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
                            ClassParameter.from(int.class, requestCode),
                            ClassParameter.from(int.class, getResultCode()),
                            ClassParameter.from(Intent.class, intent));
                }
            }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            // setPackage keeps the broadcast inside the app, matching the not-exported receiver;
            // FLAG_MUTABLE lets the sender add result extras when it fires.
            return PendingIntent.getBroadcast(activity, requestCode,
                    new Intent(action).setPackage(activity.getPackageName()), PendingIntent.FLAG_MUTABLE);
        }
    }

    private Application app;
    /**
     * Only tests that need the queue start a server; it stays null otherwise, which tearDown
     * checks.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // QBStore, the chat service and CallHolder are static state shared by every test, so each
        // one is cleared before the next test runs.
        QBStore.reset();
        QBChatService.getInstance().destroy();
        CallHolder.currentSession = null;
        // The logins and passwords the tests expect, "UserNamedev1" and "UserPassdev1", end with
        // this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
    }

    @After
    public void tearDown() {
        // The third test starts its server only part way through and the last two never start one,
        // so the field can still be null here.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls up to 200 times, draining the main looper and then sleeping 50 ms between checks,
     * which is about 10 seconds in all. The test fails if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean met = false;
        // The result is saved in met, so the final assert never calls the supplier again; the
        // supplier may consume a started intent. A condition that is already true returns without
        // idling at all.
        for (int i = 0; i < 200 && !(met = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(met);
    }

    /**
     * The password is "UserPass" plus the login. The "VideoChatRoom" tag matches the room name
     * that sign-up stores.
     */
    private static QBUser user(String login) {
        QBUser user = new QBUser(login, "UserPass" + login);
        user.setFullName(login);
        user.setTags(new StringifyArrayList<>(Arrays.asList("VideoChatRoom")));
        return user;
    }

    /** Types a name, taps next and runs the calling service the screen starts; returns its next screen. */
    private Intent signUp(VideoCallProfileUserCreate screen) throws Exception {
        ((EditText) screen.findViewById(R.id.user_name_vchat)).setText("Tester");
        // Tapping next starts the calling service; the sign-up screen's next activity is polled
        // for only after that service has been run below.
        screen.findViewById(R.id.nextfromlogin).performClick();
        Intent[] service = new Intent[1];
        // getNextStartedService removes the intent it returns, so the lambda keeps it in the
        // array.
        waitFor(() -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(MainCallingService.class.getName(), service[0].getComponent().getClassName());
        // The service is created and given one start command by hand, because Robolectric only
        // records service starts and does not run them.
        Robolectric.buildService(MainCallingService.class, service[0]).create().startCommand(0, 1);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void newUserSignsUpSearchesAndReachesTheCallScreen() throws Exception {
        // The server must be running before the partner is queued over HTTP.
        server = StandInServer.start("127.0.0.1");
        QBUser partner = QBStore.signUp(user("partner"));
        // This queues the partner in "/ocurlg", using the quid and quname headers, so the search
        // below finds it.
        HttpURLConnection queued = (HttpURLConnection) new URL("http://127.0.0.1/ocurlg").openConnection();
        queued.setRequestProperty("quid", String.valueOf(partner.getId()));
        queued.setRequestProperty("quname", "Partner");
        assertEquals(200, queued.getResponseCode());

        Intent searchIntent = signUp(Robolectric.buildActivity(VideoCallProfileUserCreate.class).setup().get());
        assertEquals(VideoCallSearchOpponent.class.getName(), searchIntent.getComponent().getClassName());
        assertEquals("Tester", searchIntent.getStringExtra("qusername"));
        QBUser kept = PrefsStore.getInstance().getUser();
        // The login comes from the device id, not from the typed name "Tester".
        assertEquals("UserNamedev1", kept.getLogin());
        assertEquals("VideoChatRoom", PrefsStore.getInstance().getAll().get("current_room_name"));
        assertTrue(QBChatService.getInstance().isLoggedIn());

        VideoCallSearchOpponent search = Robolectric.buildActivity(VideoCallSearchOpponent.class, searchIntent).setup().get();
        assertEquals("VideoChatRoom", search.getActionBar().getTitle().toString());
        assertEquals("Logged in as UserNamedev1", search.getActionBar().getSubtitle().toString());
        // The first tap brings up a dialog whose nobutton dismisses it. The call screen is awaited
        // only after the second tap.
        search.searchButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nobutton).performClick();
        search.searchButton.performClick();
        Intent[] call = new Intent[1];
        waitFor(() -> (call[0] = shadowOf(search).getNextStartedActivity()) != null);
        assertEquals(VideoCallActivity.class.getName(), call[0].getComponent().getClassName());
        assertEquals("Partner", call[0].getStringExtra("partner_name"));
        // The session's only opponent and the push's only recipient are both the queued partner.
        assertEquals(Arrays.asList(partner.getId()), CallHolder.currentSession.getOpponents());
        QBEvent push = QBStore.events().get(0);
        assertEquals(Arrays.asList(partner.getId()), push.getUserIds());
        assertEquals("UserNamedev1 is calling you", push.getMessage());

        VideoCallActivity screen = Robolectric.buildActivity(VideoCallActivity.class, call[0]).setup().get();
        assertEquals("Partner", screen.partnerNameView.getText().toString());
        assertEquals(QBRTCSessionState.QB_RTC_SESSION_ACTIVE, screen.currentSession.getState());
        // Opened again with isRunForCall, the search screen passes straight on to the call screen.
        VideoCallSearchOpponent reopened = Robolectric.buildActivity(VideoCallSearchOpponent.class,
                new Intent(searchIntent).putExtra("isRunForCall", true)).setup().get();
        assertEquals(VideoCallActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(screen.notificationView.getParent());
        assertEquals(screen.getString(R.string.text_call_waiting),
                ((TextView) screen.notificationView.findViewById(R.id.notification)).getText().toString());
        // Both the caller and the partner must be loaded before the answer timeout is run.
        waitFor(() -> screen.userStore.getAllUsers().size() == 2);
        // Nobody answers: the checker ends the call after the answer timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoCallActivity.ANSWER_TIMEOUT_MS));
        assertTrue(screen.isFinishing());
        assertNull(CallHolder.currentSession);

        // A second call to the partner ends when the camera freezes.
        search.startCall(true, String.valueOf(partner.getId()), "Partner");
        // The second call's intent is taken from the search screen, which startCall used to open
        // it.
        VideoCallActivity again = Robolectric.buildActivity(VideoCallActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // A camera freeze alone finishes the screen and clears the held session.
        again.cameraEventsHandler.onCameraFreezed("frozen");
        assertTrue(again.isFinishing());
        assertNull(CallHolder.currentSession);
    }

    @Test
    public void anotherUsersCallReachesTheWaitingSearchAsAnIncomingCall() throws Exception {
        server = StandInServer.start("127.0.0.1");
        QBUser caller = QBStore.signUp(user("Caller"));
        Intent searchIntent = signUp(Robolectric.buildActivity(VideoCallProfileUserCreate.class).setup().get());
        ActivityController<VideoCallSearchOpponent> controller = Robolectric.buildActivity(VideoCallSearchOpponent.class, searchIntent).setup();
        VideoCallSearchOpponent search = controller.get();
        // Presetting this flag means a single tap starts the search, with no dialog to dismiss as
        // in the first test.
        search.prefsEditor.putBoolean("ratedialog", true).commit();
        search.searchButton.performClick();
        // pingOnPause becoming true marks the search as queued; the third test checks the queue
        // right after it.
        waitFor(() -> search.pingOnPause);

        // This simulates the caller ringing the signed-up user.
        QBRTCSession session = QBRTCClient.getInstance(app).receiveCall(caller.getId(), Arrays.asList(search.currentUser.getId()));
        // The incoming call is started from the application, not from the search screen, so it is
        // read from the app's shadow.
        Intent forCall = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallSearchOpponent.class.getName(), forCall.getComponent().getClassName());
        assertEquals(session, CallHolder.currentSession);
        // The intent is delivered to the existing search instance, which then opens the call
        // screen flagged as incoming.
        controller.newIntent(forCall);
        Intent call = shadowOf(search).getNextStartedActivity();
        assertTrue(call.getBooleanExtra(VideoCallActivity.EXTRA_IS_INCOMING_CALL, false));
        // The search screen leaves the queue as the call screen covers it.
        controller.pause();
        waitFor(() -> server.waiting("/ocurlg").isEmpty());

        VideoCallActivity screen = Robolectric.buildActivity(VideoCallActivity.class, call).setup().get();
        // The caller's name is filled in asynchronously, so the test waits for it.
        waitFor(() -> "Caller".equals(screen.partnerNameView.getText().toString()));
        assertEquals(View.VISIBLE, screen.answerButton.getVisibility());
        screen.answerButton.performClick();
        // Answering makes the session active and removes the waiting notification.
        assertEquals(QBRTCSessionState.QB_RTC_SESSION_ACTIVE, session.getState());
        assertNull(screen.notificationView.getParent());
        screen.endCallButton.performClick();
        assertTrue(screen.isFinishing());
        assertNull(CallHolder.currentSession);
    }

    @Test
    public void takenLoginSignsInAndASearchAnsweredWithItselfShowsTheNoUserDialog() throws Exception {
        // This makes an account with exactly the login and password that sign-up builds from
        // "dev1", so sign-up meets a login that is already taken.
        QBUser taken = user("UserNamedev1");
        taken.setPassword("UserPassdev1");
        QBUser existing = QBStore.signUp(taken);
        Intent searchIntent = signUp(Robolectric.buildActivity(VideoCallProfileUserCreate.class).setup().get());
        assertEquals(VideoCallSearchOpponent.class.getName(), searchIntent.getComponent().getClassName());
        // The kept user is the account that already existed, so sign-up signed in instead of
        // creating a new one.
        assertEquals(existing.getId(), PrefsStore.getInstance().getUser().getId());

        // The server starts only after sign-up, which therefore needs no queue.
        server = StandInServer.start("127.0.0.1");
        ActivityController<VideoCallSearchOpponent> controller = Robolectric.buildActivity(VideoCallSearchOpponent.class, searchIntent).setup();
        VideoCallSearchOpponent search = controller.get();
        // The 5 stored under CipherClient.checknum() is what makes the single resume below the
        // sixth.
        search.prefsEditor.putBoolean("ratedialog", true).putInt(CipherClient.checknum(), 5).commit();
        search.searchButton.performClick();
        waitFor(() -> search.pingOnPause);
        String ownId = String.valueOf(existing.getId());
        // Only the user's own id is waiting in the queue.
        assertEquals(Arrays.asList(ownId), server.waiting("/ocurlg"));
        // Leaving while waiting leaves the queue; the sixth resume sends the blocked check.
        controller.pause().resume();
        waitFor(() -> server.waiting("/ocurlg").isEmpty() && search.prefs.contains(CipherClient.blckedcheck()));
        // Search again, so the own id is the only entry in the queue.
        search.searchButton.performClick();
        waitFor(() -> search.pingOnPause);
        // The second search is answered with the user's own id; the test waits for the resulting
        // AlertDialog.
        search.searchButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
        // Closing deletes the user and logs out of chat.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the screen removes the account from QBStore.
        assertNull(QBStore.user(existing.getId()));
        assertFalse(QBChatService.getInstance().isLoggedIn());
    }

    @Test
    public void pushStartsTheCallingServiceOnlyForAKeptUser() {
        // These are the extras a push carries: "from" set to "gcm" and a "message".
        Intent push = new Intent().putExtra("from", "gcm").putExtra("message", "calling");
        Robolectric.buildService(CallingPushReceiver.class, push).create().startCommand(0, 1);
        // With no kept user, the push starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        // Once an id and a login are saved, the same push starts MainCallingService.
        PrefsStore.getInstance().save("qb_user_id", 7);
        PrefsStore.getInstance().save("qb_user_login", "UserNamedev1");
        Robolectric.buildService(CallingPushReceiver.class, push).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainCallingService.class.getName(), started.getComponent().getClassName());
        // The started service receives the kept user, carrying id 7.
        assertEquals(Integer.valueOf(7), ((QBUser) started.getSerializableExtra(MainCallingService.EXTRA_USER)).getId());
    }

    @Test
    public void phoneCallMarksBusySoNoSearchIsSentAndBackGoesHome() {
        // The search screen is built with no intent and no sign-up beforehand.
        VideoCallSearchOpponent search = Robolectric.buildActivity(VideoCallSearchOpponent.class).setup().get();
        search.prefsEditor.putBoolean("ratedialog", true).commit();
        // The phone-state handling writes the BUSY flag to the "VideoChatApp" preferences.
        SharedPreferences status = app.getSharedPreferences("VideoChatApp", Context.MODE_PRIVATE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        // Idling the looper delivers the broadcast before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(status.getBoolean("BUSY", false));
        search.searchButton.performClick();
        // requestUrl staying null shows that the tap while busy sent no search request.
        assertNull(search.requestUrl);

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(status.getBoolean("BUSY", true));

        // Back finishes the search screen and opens MainActivity.
        search.onBackPressed();
        assertTrue(search.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
