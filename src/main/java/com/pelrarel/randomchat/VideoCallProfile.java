package com.pelrarel.randomchat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.shawnlin.numberpicker.NumberPicker;

import app.callbacks.AdsApplication;
import app.callbacks.BaseVideoCallActivity;
import app.callbacks.util.ActionCallback;
import app.callbacks.util.AdNetwork;

import net.idik.lib.cipher.so.CipherClient;

/**
 * Age step of the profile flow. It shows a banner chosen by a stored setting and saves the picked
 * age before moving on.
 */
public class VideoCallProfile extends BaseVideoCallActivity {

    public LinearLayout bannerContainer;

    public AdView adView;
    public com.facebook.ads.AdView fanAdView;
    public SharedPreferences.Editor editor;
    public NumberPicker agePicker;
    public ImageView backNav;
    public SharedPreferences preferences = null;

    /**
     * Replaces the container's contents with a new AdMob banner, sized as an anchored adaptive
     * banner for the current width.
     */
    public static void loadBanner(VideoCallProfile activity, String id) {
        activity.adView = new AdView(activity);
        activity.adView.setAdUnitId(id);

        activity.bannerContainer.removeAllViews();
        activity.bannerContainer.addView(activity.adView);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = activity.bannerContainer.getWidth();
        // Before layout the container width is 0, so the screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The adaptive size takes dp, so pixels are divided by density. For example, 1080 px at
        // density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        activity.adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        activity.adView.loadAd(adRequest);
    }


    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallprofile);

        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        editor = preferences.edit();

        bannerContainer = findViewById(R.id.fabbancontainer);

        AdsApplication.loadAds(this);

        // Posted so it runs after the container is laid out, letting loadBanner read its real
        // width.
        bannerContainer.post(new Runnable() {
            @Override
            public void run() {
                AdNetwork bannerNetwork = AdNetwork.ADX_WATERFALL;

                // the stored banner setting picks the network; unknown values fall back to the AdMob waterfall
                SharedPreferences sharedPreferences = VideoCallProfile.this.getSharedPreferences(VideoCallProfile.this.getPackageName(), MODE_PRIVATE);
                // 0 selects FAN_WATERFALL, 1 (the default) ADX_WATERFALL, 2 MEDIATION_IRONSORCE
                // and 3 MEDIATION_ADX.
                int value = sharedPreferences.getInt(CipherClient.banner(), 1);

                switch (value) {
                    case 0:
                        bannerNetwork = AdNetwork.FAN_WATERFALL;
                        break;
                    case 1:
                        bannerNetwork = AdNetwork.ADX_WATERFALL;
                        break;
                    case 2:
                        bannerNetwork = AdNetwork.MEDIATION_IRONSORCE;
                        break;
                    case 3:
                        bannerNetwork = AdNetwork.MEDIATION_ADX;
                        break;
                }

                // Each nested branch re-reads the same setting, so at most one banner type is
                // loaded. Each unit id comes from preferences, with a string resource as the
                // default.
                if (bannerNetwork == AdNetwork.MEDIATION_ADX) {
                    loadBanner(VideoCallProfile.this, VideoCallProfile.this.getSharedPreferences(VideoCallProfile.this.getPackageName(), MODE_PRIVATE).getString(CipherClient.key_mediation_ban(),
                            VideoCallProfile.this.getResources().getString(R.string.med_bannerid)));
                } else {
                    bannerNetwork = AdNetwork.ADX_WATERFALL;

                    sharedPreferences = VideoCallProfile.this.getSharedPreferences(VideoCallProfile.this.getPackageName(), MODE_PRIVATE);
                    value = sharedPreferences.getInt(CipherClient.banner(), 1);

                    switch (value) {
                        case 0:
                            bannerNetwork = AdNetwork.FAN_WATERFALL;
                            break;
                        case 1:
                            bannerNetwork = AdNetwork.ADX_WATERFALL;
                            break;
                        case 2:
                            bannerNetwork = AdNetwork.MEDIATION_IRONSORCE;
                            break;
                        case 3:
                            bannerNetwork = AdNetwork.MEDIATION_ADX;
                            break;
                    }

                    if (bannerNetwork == AdNetwork.ADX_WATERFALL) {
                        loadBanner(VideoCallProfile.this, VideoCallProfile.this.getSharedPreferences(VideoCallProfile.this.getPackageName(), MODE_PRIVATE).getString(CipherClient.key_admob_ban(),
                                VideoCallProfile.this.getResources().getString(R.string.ad_bannerid)));
                    } else {
                        bannerNetwork = AdNetwork.ADX_WATERFALL;

                        sharedPreferences = VideoCallProfile.this.getSharedPreferences(VideoCallProfile.this.getPackageName(), MODE_PRIVATE);
                        value = sharedPreferences.getInt(CipherClient.banner(), 1);

                        switch (value) {
                            case 0:
                                bannerNetwork = AdNetwork.FAN_WATERFALL;
                                break;
                            case 1:
                                bannerNetwork = AdNetwork.ADX_WATERFALL;
                                break;
                            case 2:
                                bannerNetwork = AdNetwork.MEDIATION_IRONSORCE;
                                break;
                            case 3:
                                bannerNetwork = AdNetwork.MEDIATION_ADX;
                                break;
                        }
                        if (bannerNetwork == AdNetwork.FAN_WATERFALL) {
                            // The FAN banner is added to the container only after it loads. On
                            // error the AdMob banner is loaded instead.
                            fanAdView = new com.facebook.ads.AdView(VideoCallProfile.this, VideoCallProfile.this.getSharedPreferences(VideoCallProfile.this.getPackageName(), MODE_PRIVATE).getString(CipherClient.key_fan_ban(),
                                    VideoCallProfile.this.getResources().getString(R.string.fb_banner_ad_unit)), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                                @Override
                                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                                    loadBanner(VideoCallProfile.this, VideoCallProfile.this.getSharedPreferences(VideoCallProfile.this.getPackageName(), MODE_PRIVATE).getString(CipherClient.key_admob_ban(),
                                            VideoCallProfile.this.getResources().getString(R.string.ad_bannerid)));
                                }

                                @Override
                                public void onAdLoaded(com.facebook.ads.Ad ad) {
                                    bannerContainer.removeAllViews();
                                    bannerContainer.addView(fanAdView);

                                }

                                @Override
                                public void onAdClicked(com.facebook.ads.Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                                }
                            };

                            fanAdView.loadAd(fanAdView.buildLoadAdConfig().withAdListener(adListener).build());
                        }
                    }
                }
            }
        });

        findViewById(R.id.nextfromage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The age is saved inside the ad callback, not on the click itself.
                AdsApplication.showAd(new ActionCallback() {
                    @Override
                    public void onContinue() {
                        editor.putInt("ageofuser", agePicker.getValue());
                        editor.apply();

                        // The stored callty flag decides the next screen: true goes to
                        // VideoCallProfileUserCreate, otherwise VideoCallProfileSocCon.
                        if (VideoCallProfile.this.getSharedPreferences(VideoCallProfile.this.getPackageName(), MODE_PRIVATE).getBoolean(CipherClient.callty(), false)) {
                            VideoCallProfileUserCreate.launch(VideoCallProfile.this);
                        } else {
                            startActivity(new Intent(VideoCallProfile.this, VideoCallProfileSocCon.class));
                        }

                    }
                }, VideoCallProfile.this);
            }
        });

        // Looked up after the click listener is set. The listener reads it only on click, after
        // onCreate has finished.
        agePicker = findViewById(R.id.number_picker);
        backNav = findViewById(R.id.back_nav);


        // Shows the previously saved age, or 22 when none is stored.
        agePicker.setValue(preferences.getInt("ageofuser", 22));

        Typeface typeface01 = Typeface.createFromAsset(getAssets(), "font_dark.ttf");
        agePicker.setTypeface(typeface01);

        backNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Either banner view may be null when its network was not chosen, so each is destroyed
        // only if it was created.
        if (adView != null) {
            adView.destroy();
        }
        if (fanAdView != null) {
            fanAdView.destroy();
        }
        super.onDestroy();
        // Cancels any pending ad step and dismisses the shared loading dialog, so neither outlives
        // this screen.
        if (AdsApplication.handler != null && AdsApplication.pendingRunnable != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // The same cleanup runs on pause, since an ad step may still be pending when the user
        // leaves.
        if (AdsApplication.handler != null && AdsApplication.pendingRunnable != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
