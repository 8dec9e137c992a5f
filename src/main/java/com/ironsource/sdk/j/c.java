/*
 * Interstitial callback contract; an implementer also has to supply the four methods inherited
 * from a.
 */
package com.ironsource.sdk.j;

import com.ironsource.sdk.j.a.a;
import org.json.JSONObject;

/**
 * Interstitial listener that adds init, load, show, open, click, close and reward events on top of
 * a.
 */
public abstract interface c
  extends a
{
  /**
   * The reward arrives as a name and an int amount.
   */
  public abstract void onInterstitialAdRewarded(String name, int amount);
  
  public abstract void onInterstitialClick();
  
  public abstract void onInterstitialClose();
  
  /**
   * Free-form events arrive as a name with a JSONObject payload.
   */
  public abstract void onInterstitialEventNotificationReceived(String eventName, JSONObject data);
  
  public abstract void onInterstitialInitFailed(String message);
  
  public abstract void onInterstitialInitSuccess();
  
  public abstract void onInterstitialLoadFailed(String message);
  
  public abstract void onInterstitialLoadSuccess();
  
  public abstract void onInterstitialOpen();
  
  public abstract void onInterstitialShowFailed(String message);
  
  public abstract void onInterstitialShowSuccess();
}
