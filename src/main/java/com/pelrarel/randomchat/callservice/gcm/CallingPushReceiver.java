/*
 * Handles an incoming GCM push by logging its sender and "message" text, then, when PrefsStore
 * reports a logged-in user, starts MainCallingService for that user with null as the third
 * argument.
 */
package com.pelrarel.randomchat.callservice.gcm;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.pelrarel.randomchat.callservice.MainCallingService;

import app.callbacks.util.prefs.PrefsStore;

public class CallingPushReceiver extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String msg = data.getString("message");
        Log.v("GcmPushListenerService", "From: " + from);
        Log.v("GcmPushListenerService", "Message: " + msg);

        PrefsStore prefsStore = PrefsStore.getInstance();
        if (prefsStore.isLoggedIn()) {
            MainCallingService.start(this, prefsStore.getUser(), null);
        }
    }
}
