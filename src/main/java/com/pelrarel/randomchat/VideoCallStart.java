package com.pelrarel.randomchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAdLayout;

import app.util.AppHelpers;
import app.callbacks.AdsApplication;
import app.callbacks.IronSourceActivity;
import app.callbacks.util.ActionCallback;

/**
 * Entry screen that shows an ad before opening the partner search.
 */
public class VideoCallStart extends IronSourceActivity {

    public Button startButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocall_start);

        //load ads
        AdsApplication.loadAds(VideoCallStart.this);
        LinearLayout linearLayout = findViewById(R.id.admobNative);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
        AppHelpers.loadNativeAd(VideoCallStart.this, linearLayout, nativeAdLayout);

        startButton = findViewById(R.id.startnow);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The search screen opens only from the ad step's callback, so navigation depends
                // on showAd invoking it. The boolean showAd returns is ignored here.
                AdsApplication.showAd(new ActionCallback() {
                    @Override
                    public void onContinue() {
                        // The name given on the name screen goes on to the search, which sends it.
                        Intent intent = new Intent(VideoCallStart.this, VideoCallSearchPartner.class);
                        intent.putExtra("self_username", getIntent().getStringExtra("self_username"));
                        startActivity(intent);
                    }
                },VideoCallStart.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // clear pending ad timer if any
        if (AdsApplication.handler != null && AdsApplication.pendingRunnable != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // clear timer if any once paused
        if (AdsApplication.handler != null && AdsApplication.pendingRunnable != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
