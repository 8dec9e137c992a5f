/*
 * Handles the outcome of the asynchronous MQTT connect. A success subscribes the static shared
 * client to the device's own id, so messages addressed to this device start arriving. A failure
 * hands control back to the service, which drops the client.
 */
package app.callbacks.chat;

import com.pelrarel.randomchat.chatutils.Opponent_ConnectionService;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Hears how the MQTT connect went. On success the device subscribes to its own id, the topic
 * other devices publish to; on failure the client is dropped, so the next connect starts afresh.
 */
public class ConnectionActionListener implements IMqttActionListener {
    public final Opponent_ConnectionService service;

    public ConnectionActionListener(Opponent_ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        try {
            if (Opponent_ConnectionService.mqttClient != null) {
                // QoS 1 means at-least-once delivery, so the same message can arrive twice. When
                // the static client is null, no subscription is made. If subscribe throws, the
                // error is only printed and the client stays connected but unsubscribed.
                Opponent_ConnectionService.mqttClient.subscribe(Opponent_ConnectionService.uniqueId, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        if (exception != null) {
            exception.printStackTrace();
        }
        // Runs on every failure, whether or not an exception object came with it.
        service.disconnect();
    }
}
