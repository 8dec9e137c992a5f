/*
 * Covers consent, the terms page and the home screen's dialogs, banners, cards and back handling,
 * against a StandInServer on its own loopback host. setUp stores the encoded server address
 * directly, so MainActivity can be built without the splash, and fixes DeviceInfo.uuid so the
 * server's block list can target the device. Helpers drive the Robolectric main looper: idle
 * advances it 100 ms, waitUntil repeats idle with short real sleeps until a condition holds, and
 * next waits for and takes the next started activity. deny answers a permission request with a
 * refusal.
 */
package com.pelrarel.randomchat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.callbacks.BottomSheetDialogBuilder;
import app.callbacks.CautionBottomSheetDialog;
import app.callbacks.device.DeviceInfo;
import app.callbacks.util.UrlHelper;
import app.util.AppHelpers;
import net.idik.lib.cipher.so.CipherClient;
import server.StandInServer;

/** Consent, terms of use and the home screen's jobs, against the stand-in server on 127.0.0.3. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * PAGE is the asset page that both the consent screen and the terms screen load.
     */
    static final String HOST = "127.0.0.3", PAGE = "file:///android_asset/ppandtu.html";
    /**
     * The order matters: the request is compared array to array, and deny returns one result per
     * entry in this order.
     */
    static final String[] CALL_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    StandInServer server;
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The property is set before the server starts, and the encoded address is committed
        // before any activity is built, so the first request already goes to this server.
        System.setProperty("randomchat.server", "http://" + HOST);
        server = StandInServer.start(HOST);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putString(CipherClient.livetalk(), UrlHelper.encode("http://" + HOST)).commit();
        DeviceInfo.uuid = "home-device";
    }

    @After
    public void tearDown() {
        System.clearProperty("randomchat.server");
        server.stop();
    }

    @Test
    public void consentStoresTheFlagAndOpensHome() {
        ActivityController<AllConfirmationActivity> controller = Robolectric.buildActivity(AllConfirmationActivity.class).setup();
        AllConfirmationActivity consent = controller.get();
        assertEquals(PAGE, shadowOf(consent.termsWeb).getLastLoadedUrl());
        // With only the first box checked, accept shows the toast and stores no flag.
        consent.firstCheck.setChecked(true);
        consent.acceptButton.performClick();
        assertEquals("Check above options to continue", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains(CipherClient.tcondpar()));

        Spanned text = (Spanned) consent.termText.getText();
        // The privacy text must carry exactly one PrivacyLinkSpan and no plain URLSpan; clicking
        // it opens the statement page.
        ClickableSpan[] links = text.getSpans(0, text.length(), AllConfirmationActivity.PrivacyLinkSpan.class);
        assertEquals(1, links.length);
        assertEquals(0, text.getSpans(0, text.length(), URLSpan.class).length);
        links[0].onClick(consent.termText);
        assertEquals("https://app-docs.example/statement/", next(consent).getDataString());

        // With both boxes checked, accept stores the flag, opens home and finishes consent.
        consent.secondCheck.setChecked(true);
        consent.acceptButton.performClick();
        assertTrue(prefs.getBoolean(CipherClient.tcondpar(), false));
        assertEquals(MainActivity.class.getName(), next(consent).getComponent().getClassName());
        assertTrue(consent.isFinishing());
        // The consent activity is destroyed before a new splash is built, which must then route
        // home because the flag is now stored.
        controller.pause().stop().destroy();

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("the next start goes home", MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void termsOfUseShowsThePageAndCloses() {
        MainActivity home = home();
        home.findViewById(R.id.termtextview_1).performClick();
        Intent intent = next(home);
        FullTermofUseActivity terms = Robolectric.buildActivity(FullTermofUseActivity.class, intent).setup().get();
        assertEquals(PAGE, shadowOf(terms.termsWeb).getLastLoadedUrl());
        assertEquals("Terms of Use", terms.getActionBar().getTitle());
        // The progress bar shows until the web client reports the page finished, and then hides.
        assertEquals(View.VISIBLE, terms.progressBar.getVisibility());
        shadowOf(terms.termsWeb).getWebViewClient().onPageFinished(terms.termsWeb, PAGE);
        assertEquals(View.GONE, terms.progressBar.getVisibility());
        terms.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue("up closes", terms.isFinishing());

        // A second instance is used because the first is already finishing; this one checks that
        // back closes it as well as up does.
        FullTermofUseActivity again = Robolectric.buildActivity(FullTermofUseActivity.class, intent).setup().get();
        again.onBackPressed();
        assertTrue("back closes", again.isFinishing());
    }

    @Test
    public void blockedCheckStoresTheServersAnswer() {
        // The answer comes back asynchronously, so the test waits for it. The unblocked check
        // defaults to true, so a missing value fails instead of passing.
        server.block(DeviceInfo.uuid);
        home();
        waitUntil("blocked answer stored", () -> prefs.getBoolean(CipherClient.blckedcheck(), false));
        server.unblock(DeviceInfo.uuid);
        home();
        waitUntil("unblocked answer stored", () -> !prefs.getBoolean(CipherClient.blckedcheck(), true));
    }

    @Test
    public void updateDialogWhenARequiredVersionIsStored() {
        // A required version of 2 brings the update dialog. Without priority it can be closed and
        // cancelled, and no banner loads while an update is pending.
        prefs.edit().putInt(CipherClient.version_cd(), 2).commit();
        MainActivity home = home();
        MainActivity.UpdateDialog update = (MainActivity.UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(View.VISIBLE, update.closeButton.getVisibility());
        assertTrue(shadowOf(update).isCancelable());
        update.closeButton.performClick();
        assertFalse(update.isShowing());
        assertNull("no banner while an update is pending", home.admobBanner);

        // With priority the dialog is compulsory: it has no close button, cannot be cancelled, and
        // Update Now opens the store page and finishes home.
        prefs.edit().putBoolean(CipherClient.up_priority(), true).commit();
        home = home();
        update = (MainActivity.UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, update.closeButton.getVisibility());
        assertFalse(shadowOf(update).isCancelable());
        assertEquals(app.getString(R.string.compul), update.dialogText.getText().toString());
        update.updateNowButton.performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next(home).getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void stopToUseDialogWhenTheServiceFlagIsStored() {
        // With the service flag stored, a dialog that cannot be cancelled blocks the home screen.
        prefs.edit().putBoolean(CipherClient.servicefg(), true).commit();
        home();
        Dialog stop = ShadowDialog.getLatestDialog();
        assertTrue(stop instanceof MainActivity.StopToUseDialog);
        assertTrue(stop.isShowing());
        assertFalse(shadowOf(stop).isCancelable());
    }

    @Test
    public void bannersFollowTheStoredSetting() {
        // Tracing the assertions for each setting: 0 creates a FAN banner and an AdMob banner but
        // the container holds one view; 1 and 3 use AdMob with one view; 2 creates no banner and
        // an empty container.
        for (int setting = 0; setting <= 3; setting++) {
            prefs.edit().putInt(CipherClient.banner(), setting).commit();
            MainActivity home = home();
            assertEquals("FAN only for 0", setting == 0, home.fanBanner != null);
            assertEquals("AdMob banner (FAN falls back to it)", setting != 2, home.admobBanner != null);
            assertEquals(setting == 2 ? 0 : 1, home.adContainer.getChildCount());
        }
    }

    @Test
    public void messageChatCardOpensRecentConversations() {
        MainActivity home = home();
        home.findViewById(R.id.messagechat).performClick();
        assertEquals(RecentConversations.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void videoCallCardAsksForPermissions() {
        ShadowApplication shadowApp = shadowOf(app);
        // All three permissions are denied, so the first tap starts a request instead of opening
        // the profile screen.
        shadowApp.denyPermissions(CALL_PERMISSIONS);
        MainActivity home = home();
        home.findViewById(R.id.videocall).performClick();
        assertArrayEquals(CALL_PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        AlertDialog dialog = deny(home);
        assertEquals("Permissions Access", shadowOf(dialog).getTitle().toString());
        // The positive button asks again, which is a new request that deny answers with a new
        // dialog. The negative button closes it, and no screen opens.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        dialog = deny(home); // Grant asked again
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).peekNextStartedActivity());

        // Once granted, the same tap goes straight to VideoCallProfile.
        shadowApp.grantPermissions(CALL_PERMISSIONS);
        home.findViewById(R.id.videocall).performClick();
        assertEquals(VideoCallProfile.class.getName(), next(home).getComponent().getClassName());
    }

    /** Answers the system permission request with a denial; returns the dialog it brings. */
    static AlertDialog deny(MainActivity home) {
        Intent request = next(home);
        // The permission request arrives as a started activity with this action. The result
        // answers it with -1, the platform's denied value, for each of the three permissions.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", CALL_PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1, -1}));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void privacyLinkOpensThePolicyPage() {
        MainActivity home = home();
        home.findViewById(R.id.termtextview_2).performClick();
        Intent intent = next(home);
        // The privacy link opens its page with a plain view intent, outside the app.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://legal.example/statement/", intent.getDataString());
    }

    @Test
    public void backAsksToExit() {
        MainActivity home = home();
        // The negative button only closes the dialog; the positive button opens BackActivity,
        // whose exit button finishes both it and home.
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertNull(shadowOf(home).peekNextStartedActivity());

        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = next(home);
        assertEquals(BackActivity.class.getName(), intent.getComponent().getClassName());
        BackActivity back = Robolectric.buildActivity(BackActivity.class, intent).setup().get();
        back.exitButton.performClick();
        assertTrue(back.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void bottomSheetMessage() {
        MainActivity home = home();
        // showDialog must open the sheet fully expanded, with dark text on the default white, no
        // icon and no top padding.
        MainApplication.instance.showDialog(home, "Title", "Message");
        CautionBottomSheetDialog sheet = (CautionBottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("expanded", BottomSheetBehavior.STATE_EXPANDED, sheet.behavior.getState());
        TextView title = sheet.findViewById(R.id.dialogTitle);
        TextView message = sheet.findViewById(R.id.dialogMessage);
        assertEquals("Title", title.getText().toString());
        assertEquals("Message", message.getText().toString());
        assertEquals("dark text on white", 0xDE000000, title.getCurrentTextColor());
        assertEquals(0x8A000000, message.getCurrentTextColor());
        assertTrue(message.isTextSelectable());
        assertEquals(View.GONE, sheet.findViewById(R.id.dialogIcon).getVisibility());
        assertEquals(0, sheet.findViewById(R.id.textContainer).getPaddingTop());
        Button okay = sheet.findViewById(R.id.buttonPositive);
        // The button label is checked with its letters spaced exactly as shown.
        assertEquals("O k a y", okay.getText().toString());
        okay.performClick();
        assertFalse(sheet.isShowing());

        // With a black background the text turns light. A sheet with neither title nor button gets
        // 24 dp above and below the text; with a button but no title it keeps the top padding and
        // drops the bottom one.
        BottomSheetDialogBuilder bare = new BottomSheetDialogBuilder(home).setMessage("no title, no button");
        bare.backgroundColor = Color.BLACK;
        bare.show();
        assertEquals("light text on black", 0xFFFFFFFF, bare.titleView.getCurrentTextColor());
        assertEquals(0xB3FFFFFF, bare.messageView.getCurrentTextColor());
        assertEquals(AppHelpers.dpToPx(24), bare.textContainer.getPaddingTop());
        assertEquals(AppHelpers.dpToPx(24), bare.textContainer.getPaddingBottom());
        BottomSheetDialogBuilder untitled = new BottomSheetDialogBuilder(home).setMessage("m").setPositiveButton("OK", null);
        untitled.show();
        assertEquals(AppHelpers.dpToPx(24), untitled.textContainer.getPaddingTop());
        assertEquals(0, untitled.textContainer.getPaddingBottom());
    }

    MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after setup runs the work MainActivity posted while starting.
        idle();
        return home;
    }

    static Intent next(Activity screen) {
        // The wait fails after waitUntil's limit. Peeking leaves the intent in place until it is
        // taken on the next line.
        waitUntil("a screen opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        // There are at most 200 rounds of 100 ms looper time plus 50 ms real sleep, about 10
        // seconds of real time. The condition is checked once more, so the message names what
        // never happened.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
