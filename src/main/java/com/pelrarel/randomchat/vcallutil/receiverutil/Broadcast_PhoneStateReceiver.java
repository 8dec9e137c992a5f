/*
 * A single phone-state broadcast sets the BUSY flag through StatusHelper.
 */
package com.pelrarel.randomchat.vcallutil.receiverutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.annotations.ReceiverActions;
import app.annotations.ReceiverEnabled;
import app.core.callbacks.utils.StatusHelper;

/**
 * Marks the user BUSY in the "VideoChatApp" preferences while a phone call rings or is in
 * progress, so that no video-call search is sent, and clears the mark when the phone is idle.
 * Registered at start from its annotations.
 */
@ReceiverActions({TelephonyManager.ACTION_PHONE_STATE_CHANGED})
@ReceiverEnabled(true)
public class Broadcast_PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Ringing and an active call both set the flag; only IDLE clears it. A missing or unknown
        // state leaves the flag as it was.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            StatusHelper.putBoolean("BUSY", true, context);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            StatusHelper.putBoolean("BUSY", false, context);
        }
    }
}
