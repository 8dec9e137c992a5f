package com.ironsource.sdk.j.a;

import org.json.JSONObject;

/**
 * Four callbacks keyed by an e_2 value; c_2 and f_2 extend this contract.
 */
public abstract interface a_2
{
  public abstract void a(com.ironsource.sdk.g.d_2.e_2 type, String name);
  
  public abstract void a(com.ironsource.sdk.g.d_2.e_2 type, String first, String second);
  
  public abstract void a(com.ironsource.sdk.g.d_2.e_2 type, String first, String second, JSONObject data);
  
  public abstract void b(com.ironsource.sdk.g.d_2.e_2 type, String message);
}
