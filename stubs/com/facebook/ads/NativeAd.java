// Stand-in for Audience Network com.facebook.ads.NativeAd: loads answer no fill, so it holds no
// ad data.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {

    private NativeAdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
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
     * Text getters always return null, since no ad is ever loaded.
     */
    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    /**
     * Wires no clicks and logs no impression, so onAdClicked and onLoggingImpression never fire.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView,
            List<View> clickableViews) {
    }

    public void unregisterView() {
    }
}
