/*
 * Shows the random-chat start screen with a native ad and a start button. A click runs the ad
 * flow, and the opponent search screen opens once that flow calls onContinue.
 */
package com.pelrarel.randomchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAdLayout;

import app.callbacks.AdsApplication;
import app.callbacks.IronSourceActivity;
import app.callbacks.util.ActionCallback;

import app.util.AppHelpers;

public class RandomChatStart extends IronSourceActivity {
	
	public Button startButton;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.randomchat_start);
		
		// Ad loading begins when the screen is created, ahead of any click on the start button.
		AdsApplication.loadAds(RandomChatStart.this);
		
		LinearLayout admobLayout=findViewById(R.id.admobNative);
		
		NativeAdLayout native_ad_container=findViewById(R.id.native_ad_container);
		
		AppHelpers.loadNativeAd(RandomChatStart.this,admobLayout,native_ad_container);
		
		startButton=findViewById(R.id.startnow);
		
		startButton.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v){
					
					// RandomChatSearchOpponent starts only from onContinue, so it opens only after
					// the ad flow reports completion.
					AdsApplication.showAd(new ActionCallback(){
								
								@Override
								public void onContinue(){
									
								startActivity(new Intent(RandomChatStart.this,RandomChatSearchOpponent.class));
								
								}
								
							},RandomChatStart.this);
					
				}
				
			});
		
    }
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Cancels a pending ad runnable and closes the loading dialog so neither acts after the
		// screen is gone.
		if(AdsApplication.handler!=null && AdsApplication.pendingRunnable!=null){
			AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
		}
		if(AdsApplication.loadingDialog!=null){
			AdsApplication.loadingDialog.close();
		}
		
	}
	
	@Override
    public void onPause() {
		
		super.onPause();
		// The same cleanup on pause covers leaving the screen while an ad is still loading.
		if(AdsApplication.handler!=null && AdsApplication.pendingRunnable!=null){
			AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
		}
		if(AdsApplication.loadingDialog!=null){
			AdsApplication.loadingDialog.close();
		}
		
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
	}
	
}
