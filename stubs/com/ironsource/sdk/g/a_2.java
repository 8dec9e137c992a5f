// Stand-in for the ironSource SDK type named by com.ironsource.sdk.j.f_2.onRVInitSuccess (no members used).
package com.ironsource.sdk.g;

public class a_2 {
}
