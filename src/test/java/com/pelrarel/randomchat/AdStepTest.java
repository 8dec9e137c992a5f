/*
 * Checks the full-screen ad step between the home screen and the conversation list, and the native
 * ad loader. Each test stores a network and an interval in the app's preferences, builds
 * MainActivity with home(), taps the message card, and checks through HomeScreenTest.next which
 * screen opens and whether an ad or loading dialog held it. setUp clears the static ad state in
 * AdsApplication because static fields outlive a single test.
 */
package com.pelrarel.randomchat;

import static com.pelrarel.randomchat.HomeScreenTest.idle;
import static com.pelrarel.randomchat.HomeScreenTest.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.callbacks.AdPreparationDialog;
import app.callbacks.AdsApplication;
import app.util.AppHelpers;
import net.idik.lib.cipher.so.CipherClient;

/** The ad step between screens: AdsApplication.loadAds/showAd for each stored network and interval. */
@RunWith(RobolectricTestRunner.class)
public class AdStepTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        AdsApplication.admobAd = null;
        AdsApplication.admobInterstitial = null;
        AdsApplication.fanAd = null;
        AdsApplication.loadingDialog = null;
        AdsApplication.adShowCount = 0;
    }

    @Test
    public void withoutFillEveryNetworkGoesOn() {
        // Four networks times two intervals gives eight home screens. Without fill, every one goes
        // straight to the conversation list and never shows a loading dialog.
        for (int network = 0; network <= 3; network++) {
            for (int interval = 1; interval <= 2; interval++) {
                prefs.edit().putInt(CipherClient.fullscreen(), network).putInt(CipherClient.ad_interval(), interval).commit();
                MainActivity home = home();
                home.findViewById(R.id.messagechat).performClick();
                assertEquals("network " + network, RecentConversations.class.getName(), next(home).getComponent().getClassName());
                assertNull("no loading dialog", AdsApplication.loadingDialog);
            }
        }
        // Both the container and the ad layout are hidden when neither network returns a native
        // ad.
        LinearLayout container = new LinearLayout(app);
        NativeAdLayout adLayout = new NativeAdLayout(app);
        AppHelpers.loadNativeAd(home(), container, adLayout);
        idle();
        assertEquals("no native ad from either network", View.GONE, container.getVisibility());
        assertEquals(View.GONE, adLayout.getVisibility());
    }

    @Test
    public void aDeliveredAdHoldsTheNextScreenUntilDismissed() {
        // Fill is on only inside the try, and finally turns it off, so the other tests always run
        // without fill.
        InterstitialAd.fill = true;
        try {
            // Network 3 with interval 2: the first tap counts without showing an ad, and the
            // second tap shows one.
            prefs.edit().putInt(CipherClient.fullscreen(), 3).putInt(CipherClient.ad_interval(), 2).commit();
            MainActivity home = home();
            InterstitialAd ad = AdsApplication.admobInterstitial;
            assertNotNull("mediation ad loaded", ad);
            home.findViewById(R.id.messagechat).performClick();
            assertEquals("first of two: no ad yet", RecentConversations.class.getName(), next(home).getComponent().getClassName());

            home.findViewById(R.id.messagechat).performClick();
            assertTrue("loading dialog", AdPreparationDialog.dialog.isShowing());
            // 2300 ms of looper time takes the loading dialog to its end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
            assertFalse(AdPreparationDialog.dialog.isShowing());
            // While the ad is on screen no activity has started; dismissing it releases the
            // conversation list and starts loading the next ad.
            assertNull("held while the ad shows", shadowOf(home).peekNextStartedActivity());
            ad.dismiss();
            assertEquals(RecentConversations.class.getName(), next(home).getComponent().getClassName());
            idle();
            assertNotNull("the next ad is loaded", AdsApplication.admobInterstitial);

            // Network 1 with interval 1 shows on every tap. Here navigation happens first, then
            // admobAd is cleared as it shows, and dismissing it loads a new one.
            prefs.edit().putInt(CipherClient.fullscreen(), 1).putInt(CipherClient.ad_interval(), 1).commit();
            home = home();
            ad = AdsApplication.admobAd;
            home.findViewById(R.id.messagechat).performClick();
            assertEquals("waterfall goes on first", RecentConversations.class.getName(), next(home).getComponent().getClassName());
            idle();
            assertNull("shown", AdsApplication.admobAd);
            ad.dismiss();
            idle();
            assertNotNull("InterstitialCallback loads the next", AdsApplication.admobAd);
        } finally {
            InterstitialAd.fill = false;
        }
    }

    /**
     * Idling after setup runs work the activity posted while starting, such as ad loads.
     */
    static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }
}
