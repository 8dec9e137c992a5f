// Stand-in for QuickBlox's entity callback: a request's result (onSuccess) or its error (onError).
package com.quickblox.core;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;

/**
 * Untyped results; QuickBlox's callback is generic.
 */
public interface QBEntityCallback {

    /** The request succeeded with this result. */
    void onSuccess(Object result, Bundle params);

    /** The request failed. */
    void onError(QBResponseException error);
}
