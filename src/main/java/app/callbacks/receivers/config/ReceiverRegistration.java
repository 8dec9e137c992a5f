/*
 * Collects the settings for registering one receiver. A new object starts with an empty filter, no
 * permission, enabled set, and a null scheduler, which means the main thread.
 */
package app.callbacks.receivers.config;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * How a broadcast receiver is registered at start: its filter, the permission senders need, whether
 * its manifest component is enabled, and the handler it runs on (null: the main thread). The
 * application fills it from the receiver's annotations.
 */
public class ReceiverRegistration {
    public final BroadcastReceiver receiver;
    /**
     * The field is final, but the filter stays empty until actions and data entries are added to
     * it.
     */
    public final IntentFilter filter = new IntentFilter();
    public String permission;
    /**
     * Defaults to true, the same as ReceiverEnabled's default.
     */
    public boolean enabled = true;
    public Handler scheduler;

    public ReceiverRegistration(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }
}
