// Stand-in for QuickBlox's users API: the users holding any of the given tags.
package com.quickblox.users;

import com.quickblox.core.QBStore;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

import d.f.a.b.s;

public class QBUsers {

    public static s<ArrayList<QBUser>> getUsersByTags(final Collection<String> tags) {
        return new s<ArrayList<QBUser>>() {
            @Override
            protected ArrayList<QBUser> run() {
                return QBStore.usersByTags(tags);
            }
        };
    }
}
