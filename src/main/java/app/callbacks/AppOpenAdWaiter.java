/*
 * Splash-time ad gate run on the manager's handler: each run shows an available ad, reposts
 * itself, or gives up and leaves the splash screen. The waiting window is measured from
 * manager.splashStartTime, which must be set before the first post. Because
 * AppOpenManager.isShowingAd is static and shared with other callbacks, an ad already on screen
 * keeps this runnable polling instead of showing a second one. The timeout path and the ad's end
 * both pick the next activity from the same splash preference.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.pelrarel.randomchat.AllConfirmationActivity;
import com.pelrarel.randomchat.AppOpenManager;
import com.pelrarel.randomchat.MainActivity;
import com.pelrarel.randomchat.SplashScreenActivity;

import app.util.ChatDbUtils;

import net.idik.lib.cipher.so.CipherClient;

/**
 * Splash runnable that reposts itself on manager.handler until an ad can be shown or
 * ChatDbUtils.now() is more than 4000 past manager.splashStartTime.
 */
public class AppOpenAdWaiter implements Runnable {


    public final AppOpenManager manager;

    public AppOpenAdWaiter(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {


        // Waits up to 4 seconds for the ad, polling every 100 ms.
        if (ChatDbUtils.now() - manager.splashStartTime <= 4000L) {

            // An ad is shown only when none is on screen and the manager reports one ready;
            // otherwise the run is reposted. With a start at 0 and now at 3950 the window still
            // holds, so an unloaded ad gets one more check at about 4050, where the timeout branch
            // runs.
            if (!AppOpenManager.isShowingAd && manager.isAdAvailable()) {

                // Removes any queued copy of this runnable so no further poll runs while the ad is
                // up.
                manager.handler.removeCallbacks(this);
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                manager.appOpenAd = null;
                                AppOpenManager.isShowingAd = false;

                                if (!SplashScreenActivity.currentActivity.getSharedPreferences(SplashScreenActivity.currentActivity.getPackageName(), Context.MODE_PRIVATE).getBoolean(CipherClient.tcondpar(), false)) {
                                    Intent intent = new Intent(SplashScreenActivity.currentActivity, AllConfirmationActivity.class);
                                    SplashScreenActivity.currentActivity.startActivity(intent);
                                    SplashScreenActivity.currentActivity.finish();
                                } else {
                                    MainActivity.launchMainActivity(SplashScreenActivity.currentActivity);
                                    SplashScreenActivity.currentActivity.finish();
                                }

                                manager.loadAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // The polling has stopped, so a failed show leaves the splash
                                // as a dismissal does.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AppOpenManager.isShowingAd = true;
                            }
                        };

                // The callback is attached before show() so the shown, dismissed and failed events
                // all reach it; when the ad ends it clears appOpenAd, navigates and preloads the
                // next ad.
                manager.appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                manager.appOpenAd.show(manager.currentActivity);


            } else {
                manager.handler.postDelayed(this, 100);
            }
        } else {
            // Timed out: pending runs are removed and the splash is left without an ad, using the
            // same preference test as the dismissal path.
            manager.handler.removeCallbacks(this);


            if (!SplashScreenActivity.currentActivity.getSharedPreferences(SplashScreenActivity.currentActivity.getPackageName(), Context.MODE_PRIVATE).getBoolean(CipherClient.tcondpar(), false)) {
                Intent intent = new Intent(SplashScreenActivity.currentActivity, AllConfirmationActivity.class);
                SplashScreenActivity.currentActivity.startActivity(intent);
                SplashScreenActivity.currentActivity.finish();
            } else {
                MainActivity.launchMainActivity(SplashScreenActivity.currentActivity);
                SplashScreenActivity.currentActivity.finish();
            }

        }
    }
}
