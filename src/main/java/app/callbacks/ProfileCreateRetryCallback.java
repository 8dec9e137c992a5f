/*
 * Result handler for a QuickBlox user request during profile creation. With saveOnly set, success
 * starts the call service for the returned user; otherwise it checks the network and either shows
 * an error dialog or opens the opponent search. Errors dismiss any progress dialog and ask the
 * user to try again.
 */
package app.callbacks;

import android.os.Bundle;

import com.quickblox.users.model.QBUser;
import com.pelrarel.randomchat.MainApplication;
import com.pelrarel.randomchat.VideoCallProfileUserCreate;

import com.quickblox.core.exception.QBResponseException;

import app.callbacks.helpers.ResultCallback;

public class ProfileCreateRetryCallback extends ResultCallback {

    public final VideoCallProfileUserCreate activity;
    public final boolean saveOnly;

    public ProfileCreateRetryCallback(VideoCallProfileUserCreate activity, boolean saveOnly) {
        this.activity = activity;
        this.saveOnly = saveOnly;
    }

    @Override
    public void onSuccess(Object o, Bundle bundle) {

        // The result must be a QBUser; any other type throws ClassCastException.
        QBUser user = (QBUser) o;

        if (saveOnly) {
            activity.startCallService(user);
        } else if (!MainApplication.instance.isNetworkConnected()) {
            MainApplication.instance.showDialog(activity, "Internet Requires!", "Internet requires to get connected..");
        } else {
            user.getId().intValue();
            activity.openSearchOpponent();
        }
    }

    @Override
    public void onError(QBResponseException error) {
        if (activity.progressDialog != null) activity.progressDialog.dismiss();
        MainApplication.instance.showDialog(activity, "Something went wrong!", "Please try again to get connected");
    }
}
