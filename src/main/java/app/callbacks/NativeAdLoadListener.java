package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.pelrarel.randomchat.R;

import app.util.AppHelpers;

import java.util.ArrayList;

import net.idik.lib.cipher.so.CipherClient;

/**
 * Shows a Facebook native ad in adLayout and hides container. On a load error it hands off to
 * AppHelpers.showAdMobAd with an AdMob unit id.
 */
public final class NativeAdLoadListener implements NativeAdListener {

    public final Activity activity;
    public final LinearLayout container;
    public final NativeAdLayout adLayout;

    public NativeAdLoadListener(Activity activity, LinearLayout container, NativeAdLayout adLayout) {
        this.activity = activity;
        this.container = container;
        this.adLayout = adLayout;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        com.facebook.ads.NativeAd nativeAd = AppHelpers.loadingNativeAd;
        // Only the ad held in AppHelpers.loadingNativeAd is rendered. A callback for any other ad,
        // or one that comes while it is null, does nothing.
        if (nativeAd != null && nativeAd == ad) {
            // Inflate Native Ad into Container
            // Unregistering first means views from an earlier registration stop receiving this
            // ad's clicks.
            nativeAd.unregisterView();

            // container and adLayout are switched so only one of them shows at a time.
            container.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
            
            // With attachToRoot false, the view is added explicitly on the next line.
            LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.nativeadlayoutmon, adLayout, false);
            adLayout.addView(adView);
            
            // Add the AdChoices icon
            LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            com.facebook.ads.AdOptionsView adOptionsView = new com.facebook.ads.AdOptionsView(activity, nativeAd, adLayout);
            // Cleared before adding, so repeated loads leave a single AdChoices icon.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            
            // Create native UI using the ad metadata.
            com.facebook.ads.MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Register the Title and CTA button to listen for clicks.
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // Only the title and the button are registered as clickable. The media and icon views
            // are passed separately.
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Fall back to an Admob native ad
        SharedPreferences sharedPrefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String adUnitId = sharedPrefs.getString(CipherClient.key_admob_nat(), 
                activity.getResources().getString(R.string.ad_nativeid));
        // The same container and adLayout go to AppHelpers.showAdMobAd, so it works on the views this
        // listener was given.
        AppHelpers.showAdMobAd(activity, container, adLayout, adUnitId);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }
}
