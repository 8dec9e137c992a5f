/*
 * Offerwall callback contract covering init, show, close, credits and event notices.
 */
package com.ironsource.sdk.j;

import org.json.JSONObject;

/**
 * Offerwall listener; unlike c and f, it does not extend a.
 */
public abstract interface e
{
  public abstract void onGetOWCreditsFailed(String message);
  
  public abstract void onOWAdClosed();
  
  /**
   * This is the only method in the contract that returns a value; its boolean goes back to whoever
   * reports the credit.
   */
  public abstract boolean onOWAdCredited(int credits, int totalCredits, boolean flag);
  
  public abstract void onOWShowFail(String message);
  
  public abstract void onOWShowSuccess(String name);
  
  public abstract void onOfferwallEventNotificationReceived(String eventName, JSONObject data);
  
  public abstract void onOfferwallInitFail(String message);
  
  public abstract void onOfferwallInitSuccess();
}
