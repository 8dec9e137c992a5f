// Stand-in for the ironSource SDK type named by com.ironsource.sdk.j.f.onRVInitSuccess (no members used).
package com.ironsource.sdk.g;

public class a {
}
