/*
 * Rewarded-video callback contract; an implementer also supplies the four methods inherited from
 * a.
 */
package com.ironsource.sdk.j;

import com.ironsource.sdk.j.a.a;
import org.json.JSONObject;

/**
 * Deprecated rewarded-video listener that reports init, show, credit, click and close events on
 * top of a.
 */
@Deprecated
public abstract interface f
  extends a
{
  public abstract void onRVAdClicked();
  
  public abstract void onRVAdClosed();
  
  /**
   * Credit is reported as a single int amount.
   */
  public abstract void onRVAdCredited(int amount);
  
  public abstract void onRVAdOpened();
  
  public abstract void onRVEventNotificationReceived(String eventName, JSONObject data);
  
  public abstract void onRVInitFail(String message);
  
  /**
   * Init success carries a com.ironsource.sdk.g.a object, where c's init success takes no
   * arguments.
   */
  public abstract void onRVInitSuccess(com.ironsource.sdk.g.a data);
  
  public abstract void onRVNoMoreOffers();
  
  public abstract void onRVShowFail(String message);
}
