/*
 * Static helpers for screens: resolving theme colours and judging how light they are, converting
 * dp, filling a native-ad area with Audience Network and falling back to AdMob, and reading
 * profile values, the network state and the caller id through CallSession and PrefsStore.
 * loadNativeAd stores the ad it starts in loadingNativeAd, and its NativeAdLoadListener checks
 * that field. setUpDeviceInfo refreshes the device id on every call but creates the connection
 * manager only once.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.callbacks.NativeAdLoadListener;
import app.callbacks.device.DeviceInfo;
import app.prefs.CallSession;

import net.idik.lib.cipher.so.CipherClient;

/**
 * The app's small shared helpers: theme colours, dp sizes, the native-ad areas, profile values,
 * the network check, the caller id and the start-up set-up of DeviceInfo.
 */
public class AppHelpers {
    /** The native ad being loaded; NativeAdLoadListener renders only this one. */
    public static com.facebook.ads.NativeAd loadingNativeAd;
    /** The video-call search screen while it is open. */
    public static Activity searchScreen;

    /** The colour a theme attribute resolves to. */
    public static int themeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // A reference to a colour resource, rather than an inline colour, is looked up with the
        // theme; otherwise value.data already holds the ARGB colour.
        if (value.resourceId != 0 && value.type < TypedValue.TYPE_FIRST_COLOR_INT) {
            return context.getResources().getColor(value.resourceId, context.getTheme());
        }
        return value.data;
    }

    /** Whether a colour is light, so that dark text reads on it. */
    public static boolean isLightColor(int color) {
        // This is the weighted brightness of the RGB channels, inverted. White gives darkness 0
        // and counts as light; pure red gives 1 - 0.299 = 0.701 and counts as dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5;
    }

    /** dp to pixels. */
    public static int dpToPx(int dp) {
        // Uses the system display density: at density 2.625, 10 dp becomes 26.25 and rounds to 26
        // px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Loads the Audience Network native ad into adLayout, falling back to AdMob in container. */
    public static void loadNativeAd(Activity activity, LinearLayout container, NativeAdLayout adLayout) {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // Replacing the field marks any earlier ad that is still loading as stale for its
        // listener.
        loadingNativeAd = new com.facebook.ads.NativeAd(activity, prefs.getString(CipherClient.key_fan_nat(), ""));
        loadingNativeAd.setAdListener(new NativeAdLoadListener(activity, container, adLayout));
        loadingNativeAd.loadAd();
    }

    /** Shows an AdMob ad in container in place of adLayout; nothing shows when none loads. */
    public static void showAdMobAd(Activity activity, final LinearLayout container, NativeAdLayout adLayout, String adUnitId) {
        // The Audience Network layout is hidden at once; container keeps its state until the AdMob
        // result arrives.
        adLayout.setVisibility(View.GONE);
        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clearing first keeps a repeated load from stacking ad views in the container.
                container.removeAllViews();
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                container.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** A chat profile value ("nm", "gndr", "ctr"). */
    public static String profileValue(Context context, String key, String defaultValue) {
        return CallSession.getString(context, key, defaultValue);
    }

    public static boolean isNetworkAvailable(Context context) {
        return CallSession.isNetworkAvailable(context);
    }

    /** The caller id for a call session: the kept QuickBlox user's id (0 when none is kept). */
    public static int callerId() {
        com.quickblox.users.model.QBUser user = app.callbacks.util.prefs.PrefsStore.getInstance().getUser();
        // A missing user or a user without an id both give 0, which also avoids unboxing a null
        // Integer.
        return user == null || user.getId() == null ? 0 : user.getId();
    }

    /** Sets up DeviceInfo: the device id and the MQTT connection manager. */
    public static void setUpDeviceInfo(Context context) {
        DeviceInfo.uuid = DeviceInfo.uniqueId(context);
        // The connection manager is created only on the first call, while uuid is recomputed every
        // time.
        if (DeviceInfo.connectionManager == null) {
            DeviceInfo.connectionManager = new DeviceInfo(context);
        }
    }
}
