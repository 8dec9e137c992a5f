// Stand-in for the ironSource SDK holder of e_2, the key type of com.ironsource.sdk.j.a.a_2's callbacks (no members used).
package com.ironsource.sdk.g;

public final class d_2 {

    private d_2() {
    }

    public enum e_2 {
    }
}
