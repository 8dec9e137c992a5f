// Stand-in for QuickBlox's request performer: performAsync runs the request against the service
// (here the in-memory QBStore) and answers the callback on the main thread, as the SDK does.
package com.quickblox.core.server;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

public abstract class Performer<T> {

    /** Runs the request; throws the service's error. */
    protected abstract T run() throws QBResponseException;

    /** Whether the request needs a REST session (the settings' credentials). */
    protected boolean needsSession() {
        return true;
    }

    /** Runs the request now and returns its result. */
    public T perform() throws QBResponseException {
        if (needsSession() && !QBSettings.getInstance().isInitialized()) {
            throw new QBResponseException(401, "base Required session does not exist");
        }
        return run();
    }

    /** Runs the request and answers the callback (which may be null) on the main thread. */
    public void performAsync(final QBEntityCallback callback) {
        // The request runs on the main thread too; the QuickBlox SDK runs it in the background and
        // posts only the answer.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = perform();
                } catch (QBResponseException error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result, new Bundle());
                }
            }
        });
    }
}
