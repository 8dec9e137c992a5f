// Stand-in for Paho's Android MqttService: the process's MQTT connections, by client handle, each
// over the served mqttv3 MqttAsyncClient with MemoryPersistence. Not an Android service on this
// host: clients bind to the one running instance, and stopSelf() closes its connections so the
// next client starts a new one.
package org.eclipse.paho.android.service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MqttService {
    private static MqttService running;

    public final Context context;
    /** The open connections by client handle. */
    public final Map<String, MqttConnection> connections = new ConcurrentHashMap<>();

    private MqttService(Context context) {
        this.context = context;
    }

    /** The running service, started when none runs. */
    public static synchronized MqttService bind(Context context) {
        if (running == null) {
            running = new MqttService(context.getApplicationContext());
        }
        return running;
    }

    /** Creates the connection for a client and returns its handle. */
    public String getClient(String serverURI, String clientId, MqttAndroidClient client) {
        // The handle adds the client object's identity hash where Paho adds the context's id, and
        // this stub always puts a new connection where Paho keeps one already under that handle.
        String clientHandle = serverURI + ":" + clientId + ":" + System.identityHashCode(client);
        connections.put(clientHandle, new MqttConnection(clientHandle, serverURI, clientId, client));
        return clientHandle;
    }

    /** The connection a handle names; IllegalArgumentException when there is none. */
    public MqttConnection getConnection(String clientHandle) {
        MqttConnection connection = connections.get(clientHandle);
        if (connection == null) {
            throw new IllegalArgumentException("Invalid ClientHandle");
        }
        return connection;
    }

    public void connect(String clientHandle, MqttConnectOptions options, String invocationContext, String activityToken) {
        getConnection(clientHandle).connect(options, invocationContext, activityToken);
    }

    public boolean isConnected(String clientHandle) {
        MqttConnection connection = connections.get(clientHandle);
        return connection != null && connection.isConnected();
    }

    public IMqttDeliveryToken publish(String clientHandle, String topic, MqttMessage message) throws MqttException {
        return getConnection(clientHandle).publish(topic, message);
    }

    public IMqttToken subscribe(String clientHandle, String topic, int qos) throws MqttException {
        return getConnection(clientHandle).subscribe(topic, qos);
    }

    /** Closes every connection left and lets the next client start a new service. */
    public void stopSelf() {
        for (MqttConnection connection : new ArrayList<>(connections.values())) {
            connection.close();
        }
        connections.clear();
        synchronized (MqttService.class) {
            if (running == this) {
                running = null;
            }
        }
    }
}
