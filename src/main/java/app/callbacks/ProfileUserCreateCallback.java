/*
 * Handles the result of creating a QuickBlox user for the profile: success starts the call service
 * with the created user, and errors are sorted into a sign-in path, a re-registration path or a
 * retry dialog.
 */
package app.callbacks;

import android.os.Bundle;

import com.quickblox.users.model.QBUser;
import com.pelrarel.randomchat.MainApplication;
import com.pelrarel.randomchat.VideoCallProfileUserCreate;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;

public class ProfileUserCreateCallback implements QBEntityCallback {

    public final VideoCallProfileUserCreate activity;
    public final QBUser user;

    public ProfileUserCreateCallback(VideoCallProfileUserCreate activity, QBUser user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onError(QBResponseException error) {
        // On HTTP 422 the same user signs in instead, and ProfileCreateRetryCallback with saveOnly
        // true starts the call service on success. A missing-session message re-runs registration;
        // any other error dismisses progress and shows the dialog.
        if (error.getHttpStatusCode() == 422) {
            ProfileCreateRetryCallback retryCallback = new ProfileCreateRetryCallback(activity, true);
            QBUsers.signIn(user).performAsync(retryCallback);
        } else if (error.getMessage().equals("base Required session does not exist")) {
            activity.registerUser();
        } else {
            if (activity.progressDialog != null) activity.progressDialog.dismiss();
            MainApplication.instance.showDialog(activity, "Something went wrong!", "Please try again to get connected");
        }
    }

    @Override
    public void onSuccess(Object o, Bundle bundle) {
        QBUser qbUser = (QBUser) o;
        activity.startCallService(qbUser);
    }
}
