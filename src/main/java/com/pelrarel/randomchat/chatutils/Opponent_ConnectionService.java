/*
 * Keeps one static MQTT client per process. onStartCommand runs connect on a new thread, connect
 * builds the client from the stored server address and the device id, and disconnect tears it down
 * and sets the field back to null. The static publish method shares that field with this service,
 * so publish works only between a completed connect and the next connectionLost. Incoming messages
 * reach messageArrived because connect registers the service as the client callback. After
 * repeated connect calls, connect stops and cancels any alarm that would start this service again.
 */
package com.pelrarel.randomchat.chatutils;

import org.json.JSONObject;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import app.callbacks.device.DeviceInfo;
import app.callbacks.chat.ConnectionActionListener;
import app.callbacks.core.chat.ConversationDatabaseHelper;
import app.callbacks.util.UrlHelper;


import net.idik.lib.cipher.so.CipherClient;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.android.service.MqttTokenAndroid;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Keeps the device's MQTT connection to the chat host, with the device id as client id and
 * topic. Arriving "new" and "ack" messages become the handshake broadcasts; "ch" messages are
 * stored in the sender's table and list row and announced with CONNECTION_CHAT_REFRESH.
 */
public class Opponent_ConnectionService extends Service implements MqttCallback {
    /**
     * Shared between the static publish and the running service; null means there is no client,
     * and disconnect always returns it to null.
     */
    public static MqttAndroidClient mqttClient;
    public static String uniqueId;
    /**
     * Counts connect calls that built a client; it is reset in onCreate and again when the limit
     * is reached.
     */
    public static int connectAttempts;

    /**
     * Returns true only when a connected client accepted the message; the body is the
     * default-charset bytes of text.
     */
    public static boolean publish(String topic, String text, int quality, boolean retained) {
        try {
            // Read once: connectionLost may clear the static field meanwhile.
            MqttAndroidClient client = mqttClient;
            if (client != null && client.isConnected()) {
                MqttMessage message = new MqttMessage(text.getBytes());
                message.setQos(quality);
                message.setRetained(retained);
                client.publish(topic, message);
                return true;
            }
        } catch (MqttException e) {
            e.printStackTrace();
            return false;
        }
        // Reached when there is no client or it is not connected: the shared connection manager is
        // told the link is down, and any failure while doing so is only printed.
        try {
            DeviceInfo.connectionManager.setDisconnected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Clearing the static client here makes publish report disconnected and lets the next
        // connect build a new client.
        disconnect();
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // Expects a JSON object whose command "c" is matched ignoring case; unknown commands are
        // ignored, and any parse or database failure is printed and the message dropped, so no
        // exception reaches the MQTT client.
        try {
            String msgString = message.toString();
            JSONObject jsonObject = new JSONObject(msgString);
            String command = jsonObject.getString("c");
            long time;
            // The handshake commands forward the raw JSON unchanged in the "data" extra for
            // receivers to parse.
            if (command.equalsIgnoreCase("new")) {
                Intent i = new Intent();
                i.setAction("CONNECTION_ESTABLISH");
                i.putExtra("data", msgString);
                sendBroadcast(i);
            } else if (command.equalsIgnoreCase("ack")) {
                Intent i = new Intent();
                i.setAction("CONNECTION_ACKNOWLEDGE");
                i.putExtra("data", msgString);
                sendBroadcast(i);
            } else if (command.equalsIgnoreCase("ch")) {
                String ms = jsonObject.getString("ms");
                String useruuid = jsonObject.getString("uuid");

                Context context = getApplicationContext();
                // Each sender has its own table named "user" plus the uuid, quoted as an SQL
                // identifier with any inner quotes doubled; for example, uuid a"b gives
                // "usera""b".
                String tableName = "\"" + ("user" + useruuid).replace("\"", "\"\"") + "\"";
                SQLiteOpenHelper helper = new ConversationDatabaseHelper(context);
                SQLiteDatabase db = helper.getWritableDatabase();
                time = System.currentTimeMillis();
                String timeStamp = "" + time;
                ContentValues cv = new ContentValues();
                // Type "2" marks a received message, stored unread with the arrival time in
                // milliseconds as text.
                cv.put("type", "2");
                cv.put("message", ms);
                cv.put("time", timeStamp);
                cv.put("isread", 0);

                db.insert(tableName, null, cv);
                db.close();
                helper.close();

                // The sender's row in users gets the same text and timestamp, so the list shows
                // the latest message; no row is added if no fuuid matches.
                context = getApplicationContext();
                helper = new ConversationDatabaseHelper(context);
                db = helper.getWritableDatabase();
                cv = new ContentValues();
                cv.put("message", ms);
                cv.put("time", timeStamp);
                db.update("users", cv, "fuuid = ?", new String[]{useruuid});
                db.close();
                helper.close();


                Intent i = new Intent();
                i.setAction("CONNECTION_CHAT_REFRESH");
                i.putExtra("uuid", useruuid);
                i.putExtra("ms", ms);
                sendBroadcast(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelAlarm() {
        try {
            Intent intent = new Intent(this, Opponent_ConnectionService.class);
            // AlarmManager.cancel drops any alarm whose PendingIntent matches this one, so it has
            // to match the starting alarm's intent and request code 0.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUniqueId() {
        // The id is cached in default preferences under UNIQUE_ID; on first use ANDROID_ID is read
        // and saved with commit, which writes synchronously, so later calls return the same value.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        uniqueId = prefs.getString("UNIQUE_ID", null);
        if (uniqueId == null) {
            uniqueId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("UNIQUE_ID", uniqueId);
            editor.commit();
        }
        return uniqueId;
    }

    /**
     * Synchronized so that overlapping start threads cannot both see a null client and build two.
     * With attempts at 0 to 3, each call builds a client; the next call, at 4, resets the count,
     * cancels the alarm and returns without connecting.
     */
    public synchronized void connect() {
        if (mqttClient == null) {
            if (connectAttempts > 3) {
                connectAttempts = 0;
                cancelAlarm();
                return;
            }
            try {
                uniqueId = getUniqueId();
                // An empty device id leaves no client and does not count as an attempt.
                if (!TextUtils.isEmpty(uniqueId)) {
                    SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                    String serverUrl = UrlHelper.decode(sp.getString(CipherClient.livetalk(), CipherClient.ip()));
                    String[] url = serverUrl.split("//");

                    mqttClient = new MqttAndroidClient(getApplicationContext(), "tcp://" + url[1] + ":1883", uniqueId);
                    MqttConnectOptions options = new MqttConnectOptions();
                    options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
                    // A non-clean session asks the broker to keep this client id's subscriptions
                    // and queued messages across reconnects.
                    options.setCleanSession(false);

                    mqttClient.connect(options, null, new ConnectionActionListener(this));
                    connectAttempts++;
                    // Registering this service as the callback routes messageArrived and
                    // connectionLost here.
                    mqttClient.setCallback(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void disconnect() {
        try {
            if (false) {
                throw (MqttException) null;
            }
            // Works on the client's internal MqttService directly: it disconnects the connection
            // under the client's handle with a stored token, removes that handle from the
            // service's connections and stops the MQTT service.
            if (mqttClient != null) {
                // disconnect the client's connection and stop the MQTT service
                MqttAndroidClient client = mqttClient;
                String activityToken = client.storeToken(new MqttTokenAndroid(client, null, null));
                MqttService service = client.mqttService;
                String clientHandle = client.clientHandle;
                service.getConnection(clientHandle).disconnect(null, activityToken);
                service.connections.remove(clientHandle);
                service.stopSelf();
            }
            // Cleared even when there was no client, so connect always starts afterwards from a
            // fresh client.
            mqttClient = null;
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The counter is static, so each newly created service instance restarts the attempt
        // limit.
        connectAttempts = 0;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // connect runs on its own "MQTTservice" thread, not the main thread; each start command
        // adds another thread, and the synchronized connect runs them one at a time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Opponent_ConnectionService.this.connect();
            }
        }, "MQTTservice").start();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // connect again.
        return START_STICKY;
    }
}
