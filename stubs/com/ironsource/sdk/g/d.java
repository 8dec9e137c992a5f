// Stand-in for the ironSource SDK holder of e, the key type of com.ironsource.sdk.j.a.a's callbacks (no members used).
package com.ironsource.sdk.g;

public final class d {

    private d() {
    }

    public enum e {
    }
}
