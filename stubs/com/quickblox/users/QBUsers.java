// Stand-in for QuickBlox's users API: sign-up (a taken login fails with 422), sign-in (checks
// login and password and answers the user), deleting a user by id, and the users holding any of
// the given tags.
package com.quickblox.users;

import com.quickblox.core.QBStore;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

public class QBUsers {

    public static Performer<QBUser> signUp(final QBUser user) {
        return new Performer<QBUser>() {
            @Override
            protected QBUser run() throws QBResponseException {
                return QBStore.signUp(user);
            }
        };
    }

    public static Performer<QBUser> signIn(final QBUser user) {
        return new Performer<QBUser>() {
            @Override
            protected QBUser run() throws QBResponseException {
                return QBStore.signIn(user);
            }
        };
    }

    public static Performer<Void> deleteUser(final int userId) {
        return new Performer<Void>() {
            @Override
            protected Void run() throws QBResponseException {
                QBStore.delete(userId);
                return null;
            }
        };
    }

    public static Performer<ArrayList<QBUser>> getUsersByTags(final Collection<String> tags) {
        return new Performer<ArrayList<QBUser>>() {
            @Override
            protected ArrayList<QBUser> run() {
                // All matches at once; QuickBlox answers a page at a time.
                return QBStore.usersByTags(tags);
            }
        };
    }
}
