// Stand-in for Paho's Android MQTT client (org.eclipse.paho.android.service), over the served
// mqttv3 MqttAsyncClient: operations go through MqttService by client handle, and their results,
// arriving messages and a lost connection are handed to the caller on the main thread.
package org.eclipse.paho.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.HashMap;
import java.util.Map;

public class MqttAndroidClient {
    public final Context context;
    public final String serverURI;
    public final String clientId;
    /** The service holding this client's connection. */
    public final MqttService mqttService;
    /** The name the service knows this client's connection by. */
    public final String clientHandle;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, IMqttToken> tokenMap = new HashMap<>();
    private int tokenNumber;
    private volatile MqttCallback callback;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        this.context = context;
        this.serverURI = serverURI;
        this.clientId = clientId;
        // The service is bound and the connection created here in the constructor, unlike Paho,
        // which binds the Android service on the first connect.
        this.mqttService = MqttService.bind(context);
        this.clientHandle = mqttService.getClient(serverURI, clientId, this);
    }

    /** Connects; the listener hears the outcome on the main thread. */
    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener) {
        MqttTokenAndroid token = new MqttTokenAndroid(this, userContext, listener);
        String activityToken = storeToken(token);
        mqttService.connect(clientHandle, options, null, activityToken);
        return token;
    }

    public boolean isConnected() {
        return mqttService.isConnected(clientHandle);
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        return mqttService.publish(clientHandle, topic, message);
    }

    public IMqttToken subscribe(String topic, int qos) throws MqttException {
        return mqttService.subscribe(clientHandle, topic, qos);
    }

    /** Disconnects; the returned token completes when the connection is closed. */
    public IMqttToken disconnect() {
        MqttTokenAndroid token = new MqttTokenAndroid(this, null, null);
        String activityToken = storeToken(token);
        mqttService.getConnection(clientHandle).disconnect(null, activityToken);
        return token;
    }

    /** Receives arriving messages, delivery and a lost connection, on the main thread. */
    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    /** Keeps a token until the service reports its operation done; returns the key it is kept by. */
    public synchronized String storeToken(IMqttToken token) {
        String activityToken = Integer.toString(tokenNumber++);
        tokenMap.put(activityToken, token);
        return activityToken;
    }

    private synchronized IMqttToken removeToken(String activityToken) {
        return activityToken == null ? null : tokenMap.remove(activityToken);
    }

    // Called by the service from the client library's threads.

    void operationComplete(final String activityToken, final Throwable failure) {
        final IMqttToken token = removeToken(activityToken);
        if (!(token instanceof MqttTokenAndroid)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    ((MqttTokenAndroid) token).notifyComplete();
                } else {
                    ((MqttTokenAndroid) token).notifyFailure(failure);
                }
            }
        });
    }

    void messageArrived(final String topic, final MqttMessage message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MqttCallback cb = callback;
                if (cb != null) {
                    try {
                        cb.messageArrived(topic, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    void connectionLost(final Throwable cause) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MqttCallback cb = callback;
                if (cb != null) {
                    cb.connectionLost(cause);
                }
            }
        });
    }

    void deliveryComplete(final IMqttDeliveryToken token) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MqttCallback cb = callback;
                if (cb != null) {
                    cb.deliveryComplete(token);
                }
            }
        });
    }
}
