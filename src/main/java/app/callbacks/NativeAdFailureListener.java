/*
 * AdMob listener that writes a failed native ad load to the debug log under the Native_Ad tag,
 * together with the error's text.
 */
package app.callbacks;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class NativeAdFailureListener extends AdListener {

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Log.d("Native_Ad", "Failed to load native ad: " + adError.toString());
    }
}
