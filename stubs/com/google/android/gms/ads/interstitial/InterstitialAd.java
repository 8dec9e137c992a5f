// Stand-in for Google Mobile Ads com.google.android.gms.ads.interstitial.InterstitialAd: loads
// answer no fill unless a test sets fill.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    /** Test hook: when true, loads deliver an ad. */
    public static boolean fill;

    private FullScreenContentCallback callback;
    private boolean showing;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports the ad shown on the main looper, to the callback set by then. */
    public void show(Activity activity) {
        // Showing never fails here, so onAdFailedToShowFullScreenContent is never called.
        new Handler(Looper.getMainLooper()).post(() -> {
            showing = true;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
    }

    /** Closes a shown ad, as the user would. */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
