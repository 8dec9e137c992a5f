/*
 * Callback contract whose four methods all take a com.ironsource.sdk.g.d.e value first, then one
 * to three strings and, in one overload, a JSONObject.
 */
package com.ironsource.sdk.j.a;

import org.json.JSONObject;

/**
 * Four callbacks keyed by a com.ironsource.sdk.g.d.e value; c and f extend this contract.
 */
public abstract interface a
{
  public abstract void a(com.ironsource.sdk.g.d.e type, String name);
  
  public abstract void a(com.ironsource.sdk.g.d.e type, String first, String second);
  
  public abstract void a(com.ironsource.sdk.g.d.e type, String first, String second, JSONObject data);
  
  public abstract void b(com.ironsource.sdk.g.d.e type, String message);
}
