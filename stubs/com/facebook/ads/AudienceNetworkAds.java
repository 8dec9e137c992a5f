// Stand-in for Audience Network com.facebook.ads.AudienceNetworkAds: nothing to initialise here.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    /**
     * Does nothing, where the library starts the SDK.
     */
    public static void initialize(Context context) {
    }
}
