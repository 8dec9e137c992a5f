/*
 * Lets a caller override only the outcome it cares about. It implements the raw QBEntityCallback
 * type, so result arrives as Object and the subclass casts it, for example to the ArrayList of
 * QBUser from loadUsersByTag.
 */
package app.callbacks.helpers;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

/**
 * A QuickBlox request callback whose two outcomes do nothing unless overridden: onSuccess for
 * the result, onError for the error.
 */
public abstract class ResultCallback implements QBEntityCallback {

    @Override
    public void onSuccess(Object result, Bundle params) {
    }

    @Override
    public void onError(QBResponseException error) {
    }
}
