/*
 * Starts the ad SDKs when the process starts and keeps one full-screen interstitial slot per ad
 * source. A stored integer preference picks the source in both loadAds and showAd, so the two must
 * agree. loadAds fetches an ad for that source, and showAd decides each time the app moves on
 * whether one is due. Loaded ads, the frequency counter, the loading dialog and the pending
 * delayed show are static fields shared by all activities. The caller's ActionCallback.onContinue
 * runs either at once or after the shown ad is dismissed, depending on the path taken.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.pelrarel.randomchat.AppOpenManager;
import com.pelrarel.randomchat.R;

import app.callbacks.util.ActionCallback;
import app.callbacks.util.AdNetwork;

import app.callbacks.AdPreparationDialog.LoadingDialog;

import net.idik.lib.cipher.so.CipherClient;

public class AdsApplication extends Application {

    /**
     * Audience Network interstitial created by loadAds for the FAN source; showAd shows it and
     * reloads it after dismissal.
     */
    public static com.facebook.ads.InterstitialAd fanAd;
    /**
     * AdMob interstitial for the waterfall path, also used as the fallback by the other sources.
     * admobLoadCallback sets it, and InterstitialCallback clears it once the ad is shown, fails or
     * is dismissed.
     */
    public static InterstitialAd admobAd;
    /**
     * AdMob interstitial for the MEDIATION_ADX source only, kept apart from admobAd; the
     * full-screen callback set in showAd clears it.
     */
    public static InterstitialAd admobInterstitial;
    /**
     * Calls counted since the last shown ad. An ad is due when the count reaches the interval
     * stored under CipherClient.ad_interval(); the default of 1 means every call.
     */
    public static int adShowCount;
    /**
     * Dialog shown during the delay before an ad; each delayed show replaces it.
     */
    public static LoadingDialog loadingDialog;
    public static Handler handler;
    /**
     * Delayed show posted on handler; the field keeps only the latest one.
     */
    public static Runnable pendingRunnable;
    /**
     * Shared with InterstitialCallback so a dismissed ad reloads into admobAd the same way; null
     * until loadAds runs.
     */
    public static InterstitialAdLoadCallback admobLoadCallback;
    /**
     * Set only when loadAds chooses MEDIATION_ADX; showAd reuses it to reload after a dismissal.
     */
    public static InterstitialAdLoadCallback mediationCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both SDKs start here, before any activity can call loadAds. The AdMob completion
        // listener is empty, so later loads do not wait for it.
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AppOpenManager appOpenManager = new AppOpenManager(this);
    }

    public static void loadAds(final Activity activity) {
        // Created anew on every call and captures this activity, which later loads and
        // InterstitialCallback use as their context.
        admobLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                admobAd = interstitialAd;
                admobAd.setFullScreenContentCallback(new InterstitialCallback(activity));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                admobAd = null;
            }
        };
        AdNetwork adNetwork = AdNetwork.ADX_WATERFALL;
        // Preferences file named after the package, the same one showAd reads.
        SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // Source codes are 0 for Audience Network, 1 for the AdMob waterfall (also the default
        // when unset), 2 for IronSource and 3 for the AdMob mediation unit. Any other stored
        // value, for example 7, keeps ADX_WATERFALL.
        switch (preferences.getInt(CipherClient.fullscreen(), 1)){
            case 0:
                adNetwork = AdNetwork.FAN_WATERFALL;
                break;
            case 1:
                adNetwork = AdNetwork.ADX_WATERFALL;
                break;
            case 2:
                adNetwork = AdNetwork.MEDIATION_IRONSORCE;
                break;
            case 3:
                adNetwork = AdNetwork.MEDIATION_ADX;
                break;
        }
        switch (adNetwork){
            case ADX_WATERFALL:
                // The ad unit comes from preferences, with the resource string as fallback; the
                // result arrives in admobLoadCallback.
                InterstitialAd.load(activity, preferences.getString(CipherClient.key_admob_int(), activity.getResources().getString(R.string.ad_fullscreenid)), new AdRequest.Builder().build(), admobLoadCallback);
                return;
            case FAN_WATERFALL:
                // Each call assigns a new Audience Network ad to fanAd.
                fanAd = new com.facebook.ads.InterstitialAd(activity, preferences.getString(CipherClient.key_fan_int(), activity.getResources().getString(R.string.fb_fullscreen_ad_unit)));
                fanAd.loadAd();
                // Only onError acts: a failed Audience Network load falls back to an AdMob load
                // into admobAd.
                fanAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        InterstitialAd.load(activity, preferences.getString(CipherClient.key_admob_int(), activity.getResources().getString(R.string.ad_fullscreenid)), new AdRequest.Builder().build(), admobLoadCallback);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                return;
            case MEDIATION_ADX:
                // A separate callback so mediation results go to admobInterstitial, not admobAd.
                mediationCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        admobInterstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        admobInterstitial = null;
                    }
                };
                InterstitialAd.load(activity, preferences.getString(CipherClient.key_mediation_int(), activity.getResources().getString(R.string.med_fullscreenid)), new AdRequest.Builder().build(), mediationCallback);
                 return;
            case MEDIATION_IRONSORCE:
                // A failed IronSource load falls back to an AdMob load into admobAd. showAd's
                // delayed path later sets its own listener in place of this one.
                IronSource.loadInterstitial();
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                        InterstitialAd.load(activity, preferences.getString(CipherClient.key_admob_int(), activity.getResources().getString(R.string.ad_fullscreenid)), new AdRequest.Builder().build(), admobLoadCallback);
                    }

                    @Override
                    public void onInterstitialAdOpened() {

                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {

                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                    }

                    @Override
                    public void onInterstitialAdClicked() {

                    }

                    @Override
                    public void onInterstitialAdClosed() {

                    }
                });
                return;

        }
    }

    /**
     * Called when the app moves on; returns true when an ad was shown or scheduled, false
     * otherwise. The source is read again from preferences, so changing it after loadAds leaves
     * the loaded ad unused.
     */
    public static boolean showAd(final ActionCallback callback, final Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);


        AdNetwork network = AdNetwork.ADX_WATERFALL;
        switch (preferences.getInt(CipherClient.fullscreen(), 1)){
            case 0:
                network = AdNetwork.FAN_WATERFALL;
                break;
            case 1:
                network = AdNetwork.ADX_WATERFALL;
                break;
            case 2:
                network = AdNetwork.MEDIATION_IRONSORCE;
                break;
            case 3:
                network = AdNetwork.MEDIATION_ADX;
                break;
        }
        switch (network) {
            case FAN_WATERFALL: {
                boolean adDisplayed = false;
                // Every call advances the counter before the check, and it is reset only once an
                // ad is actually shown.
                adShowCount = adShowCount + 1;
                // Example with interval 3 and no Audience Network ad loaded. The first call takes
                // the counter to 1 here and 2 below. The second call takes it to 3 here, fails the
                // load check, then reaches 4 below and shows admobAd if one is loaded. So the
                // fallback path counts each call twice.
                if (adShowCount >= activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.ad_interval(), 1) && fanAd != null && fanAd.isAdLoaded() ) {
                    adDisplayed = true;
                    // Show a loading dialog briefly before the ad appears
                    loadingDialog = new LoadingDialog(activity);
                    loadingDialog.cancelable = false;
                    loadingDialog.show();
                    // Local copy captured by the runnable, so it dismisses this dialog even if a
                    // later call replaces the static loadingDialog.
                    LoadingDialog newLoadingDialog = loadingDialog;
                    // The Handler is bound to the calling thread's looper, which must exist; the
                    // show runs after 2250 ms.
                    handler = new Handler();
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (newLoadingDialog != null) {
                                newLoadingDialog.dismiss();
                            }
                            fanAd.show();
                            // The listener is attached after show(). Dismissal reloads the
                            // Audience Network ad and only then lets the caller continue.
                            fanAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    fanAd.loadAd();
                                    callback.onContinue();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    InterstitialAd.load(activity, preferences.getString(CipherClient.key_admob_int(), activity.getResources().getString(R.string.ad_fullscreenid)), new AdRequest.Builder().build(), admobLoadCallback);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });
                            // Reset only when the delayed show runs, so calls made during the 2250
                            // ms wait still see the counter at or above the interval.
                            adShowCount = 0;
                        }

                    };
                    handler.postDelayed(pendingRunnable, 2250L);
                }
                if (adDisplayed) {
                    return true;
                }
                // With no Audience Network ad shown, the caller continues at once, and the AdMob
                // waterfall ad may then appear over the next screen.
                callback.onContinue();
                adShowCount = adShowCount + 1;
                if (adShowCount >= activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.ad_interval(), 1)) {
                    if (admobAd != null) {
                        admobAd.show(activity);
                        adShowCount = 0;
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
            case MEDIATION_IRONSORCE:{
                adShowCount = adShowCount + 1;
                // Same counting rule as the FAN branch, with readiness checked through IronSource.
                if (adShowCount >= activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.ad_interval(), 1) && IronSource.isInterstitialReady()) {
                    loadingDialog = new LoadingDialog(activity);
                    loadingDialog.cancelable=false;
                    loadingDialog.show();
                    LoadingDialog newLoadingDialog = loadingDialog;
                    handler = new Handler();
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (newLoadingDialog != null) {
                                newLoadingDialog.dismiss();
                            }
                            IronSource.showInterstitial();
                            // Replaces the listener set in loadAds. Closing the ad loads the next
                            // IronSource interstitial before the caller continues.
                            IronSource.setInterstitialListener(new InterstitialListener() {
                                @Override
                                public void onInterstitialAdReady() {

                                }

                                @Override
                                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                                    InterstitialAd.load(activity, preferences.getString(CipherClient.key_admob_int(), activity.getResources().getString(R.string.ad_fullscreenid)), new AdRequest.Builder().build(), admobLoadCallback);
                                }

                                @Override
                                public void onInterstitialAdOpened() {

                                }

                                @Override
                                public void onInterstitialAdShowSucceeded() {

                                }

                                @Override
                                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                                }

                                @Override
                                public void onInterstitialAdClicked() {

                                }

                                @Override
                                public void onInterstitialAdClosed() {
                                    IronSource.loadInterstitial();
                                    callback.onContinue();
                                }
                            });
                            adShowCount = 0;
                        }

                    };
                    handler.postDelayed(pendingRunnable, 2250L);
                    return true;
                } else {
                    // Not due or not ready: the same AdMob fallback and double count as the FAN
                    // branch.
                    callback.onContinue();
                    adShowCount = adShowCount + 1;
                    if (adShowCount >= activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.ad_interval(), 1)) {
                        if (admobAd != null) {
                            admobAd.show(activity);
                            adShowCount = 0;
                            return true;
                        } else {
                            return false;
                        }
                    }
                    return false;
                }
            }
            case MEDIATION_ADX:{
                adShowCount = adShowCount + 1;
                // Uses admobInterstitial only; this path has no AdMob waterfall fallback.
                if (adShowCount >= activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.ad_interval(), 1) && admobInterstitial != null) {
                    loadingDialog = new LoadingDialog(activity);
                    loadingDialog.cancelable=false;
                    loadingDialog.show();
                    LoadingDialog newLoadingDialog = loadingDialog;
                    handler = new Handler();
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (newLoadingDialog != null) {
                                newLoadingDialog.dismiss();
                            }
                            admobInterstitial.show(activity);
                            // Every outcome clears admobInterstitial so it is not shown twice.
                            // Only dismissal reloads through mediationCallback and lets the caller
                            // continue.
                            admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    admobInterstitial = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                    admobInterstitial = null;
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    admobInterstitial = null;
                                    InterstitialAd.load(activity, preferences.getString(CipherClient.key_mediation_int(), activity.getResources().getString(R.string.med_fullscreenid)), new AdRequest.Builder().build(), mediationCallback);
                                    callback.onContinue();
                                }
                            });
                            adShowCount = 0;
                        }

                    };
                    handler.postDelayed(pendingRunnable, 2250L);
                    return true;
                } else {
                    // Here the counter advances once per call and nothing is shown.
                    callback.onContinue();
                    return false;
                }
            }
            case ADX_WATERFALL: {
                // The caller continues first, and a due, loaded ad then shows on top. The counter
                // restarts only when an ad was shown. With interval 2 and no ad at the second
                // call, the third call (count 3) tries again.
                callback.onContinue();
                adShowCount = adShowCount + 1;
                if (adShowCount >= activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.ad_interval(), 1)) {
                    if (admobAd != null) {
                        admobAd.show(activity);
                        adShowCount = 0;
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        }
        return false;
    }
}
