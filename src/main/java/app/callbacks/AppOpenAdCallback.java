/*
 * Full-screen ad callback that keeps AppOpenManager's shared state in step with the ad. The static
 * isShowingAd flag goes true when the ad shows and false once it ends, and the manager's appOpenAd
 * is cleared so a used ad is not shown again. The next activity is chosen from the splash screen's
 * private preferences, so SplashScreenActivity.currentActivity must be set before the ad ends.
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

import net.idik.lib.cipher.so.CipherClient;

/**
 * Splash-screen ad callback. On dismissal, or when the ad fails to show, it leaves the splash
 * screen for one of two activities, then preloads the next ad.
 */
public class AppOpenAdCallback extends FullScreenContentCallback {


    public final AppOpenManager appOpenManager;


    public AppOpenAdCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {

        appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;


        // A false or missing value under the key from CipherClient.tcondpar() sends the user to
        // AllConfirmationActivity, and true goes to the main screen. Either way the splash
        // activity is finished.
        if (!SplashScreenActivity.currentActivity.getSharedPreferences(SplashScreenActivity.currentActivity.getPackageName(), Context.MODE_PRIVATE).getBoolean(CipherClient.tcondpar(), false)) {
            Intent intent = new Intent(SplashScreenActivity.currentActivity,  AllConfirmationActivity.class);
            SplashScreenActivity.currentActivity.startActivity(intent);
            SplashScreenActivity.currentActivity.finish();
        } else {
            MainActivity.launchMainActivity(SplashScreenActivity.currentActivity);
            SplashScreenActivity.currentActivity.finish();
        }

        appOpenManager.loadAd();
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
