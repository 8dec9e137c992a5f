// Stand-in for Paho's Android MqttConnection: one client's connection inside MqttService, over the
// served mqttv3 MqttAsyncClient with MemoryPersistence; it reports results and arrivals back to
// its MqttAndroidClient.
package org.eclipse.paho.android.service;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttConnection implements MqttCallback {
    public final String clientHandle;
    public final String serverURI;
    public final String clientId;
    private final MqttAndroidClient client;
    private MqttAsyncClient asyncClient;

    MqttConnection(String clientHandle, String serverURI, String clientId, MqttAndroidClient client) {
        this.clientHandle = clientHandle;
        this.serverURI = serverURI;
        this.clientId = clientId;
        this.client = client;
    }

    /** A listener reporting an operation's outcome to the client under activityToken. */
    private IMqttActionListener reporter(final String activityToken) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                client.operationComplete(activityToken, null);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                client.operationComplete(activityToken, exception);
            }
        };
    }

    public synchronized void connect(MqttConnectOptions options, String invocationContext, String activityToken) {
        try {
            if (asyncClient == null) {
                // MemoryPersistence is used here, so messages in flight do not outlive the
                // process, whereas Paho's connection defaults to file persistence under the app's
                // files directory.
                asyncClient = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
                asyncClient.setCallback(this);
            }
            asyncClient.connect(options, invocationContext, reporter(activityToken));
        } catch (MqttException e) {
            client.operationComplete(activityToken, e);
        }
    }

    public synchronized boolean isConnected() {
        return asyncClient != null && asyncClient.isConnected();
    }

    public synchronized IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        if (asyncClient == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        return asyncClient.publish(topic, message);
    }

    public synchronized IMqttToken subscribe(String topic, int qos) throws MqttException {
        if (asyncClient == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        return asyncClient.subscribe(topic, qos);
    }

    /** Disconnects, or closes at once when not connected; the token under activityToken completes. */
    public synchronized void disconnect(String invocationContext, final String activityToken) {
        if (asyncClient != null && asyncClient.isConnected()) {
            try {
                asyncClient.disconnect(invocationContext, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        close();
                        client.operationComplete(activityToken, null);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        close();
                        client.operationComplete(activityToken, exception);
                    }
                });
                return;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        close();
        client.operationComplete(activityToken, null);
    }

    /** Frees the client library's resources; a later connect makes a new client. */
    public synchronized void close() {
        if (asyncClient == null) {
            return;
        }
        MqttAsyncClient closing = asyncClient;
        asyncClient = null;
        try {
            if (closing.isConnected()) {
                closing.disconnectForcibly(0, 1000);
            }
            closing.close(true);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        client.connectionLost(cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // The message goes straight to the client here, whereas Paho's connection first keeps it
        // in the service's message store until the client acknowledges it.
        client.messageArrived(topic, message);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        client.deliveryComplete(token);
    }
}
