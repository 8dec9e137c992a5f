/*
 * Full-screen callback attached to each waterfall AdMob interstitial loaded through
 * admobLoadCallback. It clears AdsApplication.admobAd on show, on a failed show and on dismissal,
 * so showAd's null check skips a used ad. After a dismissal it starts loading the next ad through
 * the same shared callback.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pelrarel.randomchat.R;

import net.idik.lib.cipher.so.CipherClient;

public class InterstitialCallback extends FullScreenContentCallback {
    public final Activity activity;

    public InterstitialCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        AdsApplication.admobAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        AdsApplication.admobAd = null;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        AdsApplication.admobAd = null;
        // The ad unit comes from preferences, falling back to R.string.ad_fullscreenid, as in
        // loadAds. This class makes no reload after a failed show.
        InterstitialAd.load(activity, activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString(CipherClient.key_admob_int(), activity.getResources().getString(R.string.ad_fullscreenid)), new AdRequest.Builder().build(), AdsApplication.admobLoadCallback);
    }
}
