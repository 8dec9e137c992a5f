// Stand-in for Paho's Android MqttTokenAndroid: the token of one operation of MqttAndroidClient,
// completed when the service reports the operation done, telling its listener.
package org.eclipse.paho.android.service;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

public class MqttTokenAndroid implements IMqttToken {
    public final MqttAndroidClient client;
    private Object userContext;
    private IMqttActionListener listener;
    private boolean complete;
    private MqttException exception;

    public MqttTokenAndroid(MqttAndroidClient client, Object userContext, IMqttActionListener listener) {
        this.client = client;
        this.userContext = userContext;
        this.listener = listener;
    }

    void notifyComplete() {
        synchronized (this) {
            complete = true;
            notifyAll();
        }
        if (listener != null) {
            listener.onSuccess(this);
        }
    }

    void notifyFailure(Throwable failure) {
        synchronized (this) {
            complete = true;
            exception = failure instanceof MqttException ? (MqttException) failure : new MqttException(failure);
            notifyAll();
        }
        if (listener != null) {
            listener.onFailure(this, failure);
        }
    }

    @Override
    public void waitForCompletion() throws MqttException {
        waitForCompletion(0);
    }

    @Override
    public synchronized void waitForCompletion(long timeout) throws MqttException {
        long end = System.currentTimeMillis() + timeout;
        try {
            while (!complete) {
                long left = end - System.currentTimeMillis();
                if (timeout > 0 && left <= 0) {
                    throw new MqttException(MqttException.REASON_CODE_CLIENT_TIMEOUT);
                }
                wait(timeout > 0 ? left : 0);
            }
        } catch (InterruptedException e) {
            throw new MqttException(e);
        }
        if (exception != null) {
            throw exception;
        }
    }

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public synchronized MqttException getException() {
        return exception;
    }

    @Override
    public void setActionCallback(IMqttActionListener listener) {
        this.listener = listener;
    }

    @Override
    public IMqttActionListener getActionCallback() {
        return listener;
    }

    /** This stand-in's client is no IMqttAsyncClient; there is none to give. */
    @Override
    public IMqttAsyncClient getClient() {
        return null;
    }

    @Override
    public String[] getTopics() {
        // From here down these are fixed values, whereas Paho's token takes the topics, message
        // id, granted QoS, session-present flag and response from the underlying client's token.
        return null;
    }

    @Override
    public void setUserContext(Object userContext) {
        this.userContext = userContext;
    }

    @Override
    public Object getUserContext() {
        return userContext;
    }

    @Override
    public int getMessageId() {
        return 0;
    }

    @Override
    public int[] getGrantedQos() {
        return new int[0];
    }

    @Override
    public boolean getSessionPresent() {
        return false;
    }

    @Override
    public MqttWireMessage getResponse() {
        return null;
    }
}
