// Stand-in for Audience Network com.facebook.ads.Ad: what listeners are told about.
package com.facebook.ads;

public interface Ad {
}
