package app.callbacks;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.pelrarel.randomchat.AppOpenManager;

/**
 * Works like AppOpenAdCallback but without navigation. Dismissal, or a failed show, only clears
 * the ad and flag, then preloads another.
 */
public class AppOpenAdResetCallback extends FullScreenContentCallback {

    public final AppOpenManager manager;

    public AppOpenAdResetCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {

        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdShowedFullScreenContent() {

        AppOpenManager.isShowingAd = true;
    }
}
