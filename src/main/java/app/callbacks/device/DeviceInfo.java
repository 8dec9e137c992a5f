/*
 * Keeps the chat profile and the device id in static fields, and restarts the MQTT connection
 * service when asked. uniqueId fixes the id in the default preferences on first use. connect
 * starts Opponent_ConnectionService when a restart is forced or when setDisconnected(true) has
 * flagged a lost connection. It clears that flag first, so one reported loss leads to one start.
 */
package app.callbacks.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.pelrarel.randomchat.chatutils.Opponent_ConnectionService;

/**
 * The device's id (also the MQTT client id and topic), the chat profile in use, and the manager
 * that starts the MQTT connection service again when the connection is missing or lost.
 */
public class DeviceInfo {
    public static String uuid;
    public static String userName;
    public static String gender;
    public static String country;
    public static DeviceInfo connectionManager;

    private final Context context;
    private boolean disconnected;

    public DeviceInfo(Context context) {
        // Only the application context is kept, so the manager can outlive any activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    /** Reads the device id as the MQTT service does, storing it the first time. */
    public static String uniqueId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString("UNIQUE_ID", null);
        // Once stored, the id is returned even if ANDROID_ID later changes. commit makes this
        // first write synchronous.
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            prefs.edit().putString("UNIQUE_ID", id).commit();
        }
        return id;
    }

    public void connect(boolean restart) {
        // Example: after setDisconnected(true), connect(false) starts the service; a second
        // connect(false) does nothing until the flag is set again.
        if (restart || disconnected) {
            disconnected = false;
            context.startService(new Intent(context, Opponent_ConnectionService.class));
        }
    }

    public void setDisconnected(boolean disconnected) {
        this.disconnected = disconnected;
    }
}
