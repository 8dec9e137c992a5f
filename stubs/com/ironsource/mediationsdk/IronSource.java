// Stand-in for ironSource's IronSource: interstitial loads answer no fill, so none is ever ready.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {

    public enum AD_UNIT { INTERSTITIAL }

    private static InterstitialListener interstitialListener;

    private IronSource() {
    }

    /**
     * Ignores its arguments; ironSource's init starts the SDK for this app key, which loads need.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /** Reports the failure on the main looper, to the listener set by then. */
    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdLoadFailed(noAds());
            }
        });
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    /**
     * Always reports a show failure; ironSource shows a loaded ad and reports it opened.
     */
    public static void showInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdShowFailed(noAds());
            }
        });
    }

    private static IronSourceError noAds() {
        return new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No fill");
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    /** No advertising-id service runs on this host, so the id is empty. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setMetaData(String key, String value) {
    }

    public static void setUserId(String userId) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }
}
