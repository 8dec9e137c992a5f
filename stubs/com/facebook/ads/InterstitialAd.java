// Stand-in for Audience Network com.facebook.ads.InterstitialAd: loads answer no fill, so no ad is
// ever loaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadConfigBuilder();
    }

    /** Reports the failure on the main looper, to the listener set by then. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    /**
     * Always false here, even after loadAd.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /** Returns whether an ad was shown: never, as none is loaded. */
    public boolean show() {
        return false;
    }

    public final class InterstitialLoadConfigBuilder {
        public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            adListener = listener;
            return this;
        }
    }
}
