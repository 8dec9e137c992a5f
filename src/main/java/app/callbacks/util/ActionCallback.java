/*
 * Lets the ad step hand control back to a screen through one continuation call.
 */
package app.callbacks.util;

/**
 * What a screen does once the interstitial step is over, whether or not an ad was shown.
 */
public interface ActionCallback {

    void onContinue();
}
