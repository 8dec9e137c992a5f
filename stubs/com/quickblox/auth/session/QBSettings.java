// Stand-in for QuickBlox's settings: the application's credentials and account key, which REST
// requests need before they can open a session.
package com.quickblox.auth.session;

import android.content.Context;

public class QBSettings {

    private static QBSettings instance;

    public volatile String accountKey;

    private volatile Context context;
    private volatile String applicationId;
    private volatile String authorizationKey;
    private volatile String authorizationSecret;

    public static synchronized QBSettings getInstance() {
        if (instance == null) {
            instance = new QBSettings();
        }
        return instance;
    }

    /** Sets the application's credentials. */
    public void init(Context context, String applicationId, String authorizationKey, String authorizationSecret) {
        this.context = context.getApplicationContext();
        this.applicationId = applicationId;
        this.authorizationKey = authorizationKey;
        this.authorizationSecret = authorizationSecret;
    }

    /** Whether credentials have been set, so a session can be opened. */
    public boolean isInitialized() {
        return context != null && notEmpty(applicationId) && notEmpty(authorizationKey) && notEmpty(authorizationSecret);
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
