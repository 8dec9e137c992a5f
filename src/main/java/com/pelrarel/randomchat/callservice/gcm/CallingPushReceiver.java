package com.pelrarel.randomchat.callservice.gcm;

import android.os.Bundle;
import android.util.Log;

import com.pelrarel.randomchat.callservice.MainCallingService;

import d.e.b.b.e.a_2;

import app.callbacks.util.prefs.PrefsStore;

public class CallingPushReceiver extends a_2 {

    @Override
    public void b(String from, Bundle data) {
        String msg = data.getString("message");
        Log.v("GcmPushListenerService", "From: " + from);
        Log.v("GcmPushListenerService", "Message: " + msg);

        PrefsStore s = PrefsStore.getInstance();
        if (s.isLoggedIn()) {
            MainCallingService.start(this, s.getUser(), null);
        }
    }
}
