/*
 * Shows app-open ads from one cached AppOpenAd and decides when the splash screen is left. Built
 * with the application, it registers for every activity's lifecycle callbacks, which keep
 * currentActivity on the latest started or resumed activity, and for the process lifecycle, whose
 * ON_START calls onStart. onStart shows a fresh ad or loads one, and on the splash it also posts a
 * handler poll. When the splash pauses the poll is removed; on its next resume a poll restarts
 * that shows a ready ad or, once more than 4000 has elapsed by ChatDbUtils.now(), routes by the
 * stored agreement flag.
 */
package com.pelrarel.randomchat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.util.ChatDbUtils;

import app.callbacks.AdsApplication;
import app.callbacks.AppOpenAdCallback;
import app.callbacks.AppOpenAdResetCallback;
import app.callbacks.AppOpenAdWaiter;

import java.util.Date;

import net.idik.lib.cipher.so.CipherClient;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public final AdsApplication application;
    public AppOpenAd appOpenAd = null;
    /**
     * Static, so every instance shares it. The splash callback below sets it when an ad appears
     * and clears it on dismissal, and each show path checks it first so a second show does not
     * start over one already on screen.
     */
    public static boolean isShowingAd;

    /**
     * Time the cached ad was loaded, taken from ChatDbUtils.now(); isAdAvailable measures the ad's
     * age against it.
     */
    public long loadTime = 0;
    public Activity currentActivity;

    public Handler handler;
    public Runnable dismissRunnable;
    public long splashStartTime;
    /**
     * Set when the splash pauses. onActivityResumed restarts polling only after such a pause,
     * because the first splash start is handled by onStart.
     */
    public boolean splashPaused = false;

    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public AppOpenManager(AdsApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    public void loadAd() {
        // An unexpired ad makes this a no-op, so repeated calls do not stack requests; a stale ad
        // falls through and is replaced when the new one loads.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        AppOpenManager.this.appOpenAd = ad;
                        AppOpenManager.this.loadTime = ChatDbUtils.now();
                    }

                    // A failure leaves appOpenAd and loadTime unchanged, so isAdAvailable keeps
                    // returning false until a later loadAd succeeds.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        SharedPreferences sharedPreferences = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
        // A unit id stored in preferences under the CipherClient.key_admob_aop() key takes
        // precedence; the R.string.ad_appopenid resource is used only when none is stored.
        String adUnitId = sharedPreferences.getString(CipherClient.key_admob_aop(),application.getResources().getString(R.string.ad_appopenid)
        );
        AppOpenAd.load(
                application,
                adUnitId,
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);
    }

    // A loaded ad is usable for four hours
    public boolean isAdAvailable() {
        // Example: with loadTime 1,000,000 the ad counts as available until now() reaches
        // 15,399,999; at 15,400,000 the difference equals 4 * 3600000 and the check fails.
        return appOpenAd != null && (ChatDbUtils.now() - loadTime < (4 * 3600000));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;

        // Only a resume that follows a pause of the splash restarts the wait. splashStartTime is
        // reset here, so the 4000 limit counts from this resume, not from first launch.
        if (currentActivity instanceof SplashScreenActivity && splashPaused) {
            splashStartTime = ChatDbUtils.now();
            // Only the first caller builds a runnable. If onStart already created an
            // AppOpenAdWaiter, that waiter is reposted below instead of this inline one.
            if (handler == null || dismissRunnable == null) {
                handler = new Handler();
                dismissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        long elapsed = ChatDbUtils.now() - splashStartTime;
                        // Example: resumed at 10,000 with no ad ready, the runnable rechecks every
                        // 100 ms until now() passes 14,000, then leaves the splash without an ad.
                        if (elapsed > 4000) {
                            handler.removeCallbacks(this);
                            // Routing uses SplashScreenActivity.currentActivity, not this class's
                            // field. A missing agreement flag defaults to false and sends the user
                            // to AllConfirmationActivity.
                            SharedPreferences sharedPreferences = SplashScreenActivity.currentActivity.getSharedPreferences(SplashScreenActivity.currentActivity.getPackageName(), Context.MODE_PRIVATE);
                            boolean agreedToTerms = sharedPreferences.getBoolean(CipherClient.tcondpar(), false);
                            if (!agreedToTerms) {
                                Intent intent = new Intent(SplashScreenActivity.currentActivity, AllConfirmationActivity.class);
                                SplashScreenActivity.currentActivity.startActivity(intent);
                                SplashScreenActivity.currentActivity.finish();
                            } else {

                                MainActivity.launchMainActivity(SplashScreenActivity.currentActivity);
                                SplashScreenActivity.currentActivity.finish();

                            }
                        } else {
                            // Before the limit, an ad that is ready and not already on screen is
                            // shown at once and the poll stops; the callback then does the same
                            // routing when the ad closes.
                            if (!isShowingAd && isAdAvailable()) {
                                handler.removeCallbacks(this);
                                FullScreenContentCallback callback =
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                appOpenAd = null;
                                                isShowingAd = false;

                                                SharedPreferences sharedPreferences = SplashScreenActivity.currentActivity.getSharedPreferences(SplashScreenActivity.currentActivity.getPackageName(), Context.MODE_PRIVATE);
                                                boolean agreedToTerms = sharedPreferences.getBoolean(CipherClient.tcondpar(), false);
                                                if (!agreedToTerms) {
                                                    Intent intent = new Intent(SplashScreenActivity.currentActivity, AllConfirmationActivity.class);
                                                    SplashScreenActivity.currentActivity.startActivity(intent);
                                                    SplashScreenActivity.currentActivity.finish();
                                                } else {

                                                        MainActivity.launchMainActivity(SplashScreenActivity.currentActivity);
                                                        SplashScreenActivity.currentActivity.finish();


                                                }
                                                // The next ad is requested after the cached one is
                                                // cleared. loadAd's early return cannot block it,
                                                // because appOpenAd is now null.
                                                loadAd();

                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // The polling has stopped, so a failed show
                                                // routes as a dismissal does.
                                                onAdDismissedFullScreenContent();
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                isShowingAd = true;

                                            }
                                        };

                                appOpenAd.setFullScreenContentCallback(callback);
                                // The ad is shown on this class's currentActivity, which the
                                // resume above just set to the splash.
                                appOpenAd.show(currentActivity);
                            } else {
                                // Neither timed out nor ready, so the check runs again in 100 ms.
                                handler.postDelayed(this, 100);
                            }
                        }
                    }
                };
            }
            // Posting rather than calling directly runs the first check on a later pass of the
            // main loop, after this resume callback returns.
            handler.post(dismissRunnable);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Removing the pending poll while the splash is hidden stops it from routing or showing an
        // ad behind another screen; splashPaused lets the next resume restart it.
        if (activity instanceof SplashScreenActivity) {
            splashPaused = true;
            if (handler != null && dismissRunnable != null) {
                handler.removeCallbacks(dismissRunnable);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only the current one; the next
        // onActivityStarted or onActivityResumed sets it again.
        currentActivity = null;
    }


    /**
     * Runs when the app as a whole moves to the foreground, both at launch and on each return from
     * the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        // Outside the splash, a ready ad is shown with AppOpenAdResetCallback; if none is ready,
        // one is only loaded for a later start and nothing waits for it.
        if (!(currentActivity instanceof SplashScreenActivity)) {
            if (!isShowingAd && isAdAvailable()) {
                AppOpenAdResetCallback resetCallback = new AppOpenAdResetCallback(this);
                appOpenAd.setFullScreenContentCallback(resetCallback);
                appOpenAd.show(currentActivity);
            } else {
                loadAd();
            }
        } else {

            if (!isShowingAd && isAdAvailable()) {
                {
                    AppOpenAdCallback splashCallback = new AppOpenAdCallback(this);
                    appOpenAd.setFullScreenContentCallback(splashCallback);
                    appOpenAd.show(currentActivity);
                }
            } else {
                // On the splash with no ready ad, a load is requested and a waiter is posted;
                // splashStartTime is set here as the reference for its timing.
                loadAd();
                splashStartTime = new Date().getTime();

                if (handler == null || dismissRunnable == null) {
                    handler = new Handler();
                    dismissRunnable = new AppOpenAdWaiter(this);
                }

                handler.post(dismissRunnable);
            }

        }
    }
}
