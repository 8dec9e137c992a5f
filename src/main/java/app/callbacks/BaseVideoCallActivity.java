/*
 * Base for video-call screens: onCreate takes the application-wide ApiClient from
 * MainApplication's adHelper field, creating it under a lock on the application object so
 * concurrent creators end up with one instance, and takes the PrefsStore singleton. Both fields
 * are null until onCreate has run.
 */
package app.callbacks;

import android.os.Bundle;

import com.pelrarel.randomchat.MainApplication;

import app.callbacks.util.prefs.PrefsStore;
import app.callbacks.common.ui.activities.BaseActivity;
import app.callbacks.helpers.ApiClient;

public abstract class BaseVideoCallActivity extends BaseActivity {

    public ApiClient connectionManager;
    public PrefsStore localState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client is created once and shared through the application instance.
        MainApplication application = MainApplication.instance;
        ApiClient apiClient;
        synchronized (application) {
            if (application.adHelper == null) {
                apiClient = new ApiClient();
                application.adHelper = apiClient;
            } else {
                apiClient = application.adHelper;
            }
        }
        connectionManager = apiClient;

        localState = PrefsStore.getInstance();
    }
}
