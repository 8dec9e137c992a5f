/*
 * Starts the app from SplashScreenActivity against a StandInServer and checks where it routes and
 * what it stores. Each test starts the server and points the randomchat.server property at it, and
 * @After clears both properties and stops the server. launch() drives the splash until it starts
 * another activity and returns that activity's class name. The tests vary the stored consent flag,
 * an app-open ad whose show fails, and a failing settings address.
 */
package com.pelrarel.randomchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.callbacks.device.DeviceInfo;
import app.callbacks.util.UrlHelper;
import net.idik.lib.cipher.so.CipherClient;
import server.StandInServer;

/**
 * The start: the stand-in server up, SplashScreenActivity launched through to the screen it routes
 * to (printed), with the remote settings stored on the way. It is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Each test class binds its own loopback host, so servers from different classes do not
     * collide.
     */
    static final String HOST = "127.0.0.2";
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(HOST);
        System.setProperty("randomchat.server", "http://" + HOST);
    }

    @After
    public void stopServer() {
        System.clearProperty("randomchat.server");
        // randomchat.settings is set only by the fallback test, but clearing it every time keeps
        // it from leaking into the next test.
        System.clearProperty("randomchat.settings");
        server.stop();
    }

    @Test
    public void firstRunStoresSettingsAndRoutesToConsent() {
        // With no consent flag stored, the first run goes to the consent screen. Server addresses
        // are stored encoded, so they are compared after UrlHelper.decode.
        assertEquals(AllConfirmationActivity.class.getName(), launch());
        SharedPreferences prefs = prefs();
        assertEquals("http://" + HOST, UrlHelper.decode(prefs.getString(CipherClient.livetalk(), "")));
        assertEquals("ws://" + HOST + ":" + StandInServer.WS_PORT, UrlHelper.decode(prefs.getString(CipherClient.vcptcc(), "")));
        assertEquals(5, prefs.getInt(CipherClient.trialcallcount(), -1));
        assertEquals(1, prefs.getInt(CipherClient.version_cd(), -1));
        assertEquals("stand-in-admob-interstitial", prefs.getString(CipherClient.key_admob_int(), ""));
        assertEquals(1, prefs.getInt(CipherClient.fullscreen(), -1));
        assertTrue(prefs.contains(CipherClient.key_appid()));
        // The device id the start computed is also kept in DeviceInfo.uuid.
        assertEquals(DeviceInfo.uniqueId(RuntimeEnvironment.getApplication()), DeviceInfo.uuid);
    }

    @Test
    public void acceptedTermsRouteToHome() {
        // With the terms already accepted, the splash skips consent and goes home.
        prefs().edit().putBoolean(CipherClient.tcondpar(), true).apply();
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void anAppOpenAdThatFailsToShowStillLeavesTheSplash() {
        // The ad loads but fails to show; the splash must still move on to consent instead of
        // waiting.
        AppOpenAd.fill = true;
        AppOpenAd.showFails = true;
        try {
            assertEquals(AllConfirmationActivity.class.getName(), launch());
        } finally {
            AppOpenAd.fill = false;
            AppOpenAd.showFails = false;
        }
    }

    @Test
    public void fallbackAddressServesTheSettingsWhenThePrimaryFails() {
        // The primary settings address is pointed at port 9 so the request fails. A trial count of
        // 5 still being stored shows the fallback address answered.
        System.setProperty("randomchat.settings", "http://" + HOST + ":9/settings");
        launch();
        assertEquals(5, prefs().getInt(CipherClient.trialcallcount(), -1));
    }

    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Launches the splash and waits (real time, as its four-second wait is) for its route. */
    static String launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The wait is a 10-second real-time deadline. Each round advances the main looper 100 ms,
        // then sleeps 50 ms so the server threads can answer.
        long end = System.currentTimeMillis() + 10000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The test fails if nothing started before the deadline or if the splash did not finish
        // itself.
        assertTrue("the splash routed nowhere", next != null && splash.isFinishing());
        System.out.println("SplashScreenActivity routed to " + next.getComponent().getShortClassName());
        return next.getComponent().getClassName();
    }
}
