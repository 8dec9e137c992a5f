/*
 * Wraps one asynchronous QuickBlox users request that the call screens share.
 */
package app.callbacks.helpers;

import com.quickblox.users.QBUsers;

import java.util.Collections;

/**
 * The call screens' client for QuickBlox requests beyond sign-in, shared through the
 * application.
 */
public class ApiClient {

    /** Loads the users holding the room tag; the callback gets an ArrayList of QBUser. */
    public void loadUsersByTag(String tag, ResultCallback callback) {
        // performAsync returns at once and the callback runs later. The tag is sent as a
        // one-element list, so only users with that exact tag match.
        QBUsers.getUsersByTags(Collections.singletonList(tag)).performAsync(callback);
    }
}
