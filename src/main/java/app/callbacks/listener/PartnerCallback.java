/*
 * Implemented by the search screen. ChatApiClient.requestPartner registers it only when the
 * context it is given is of this type, and receive always passes inititiator as false.
 */
package app.callbacks.listener;

import org.json.JSONObject;

/**
 * The search screen as the signalling client sees it: a partner the server announces opens the
 * call through startVideoCall.
 */
public interface PartnerCallback {
    void startVideoCall(JSONObject jsonObject, boolean inititiator);
}
