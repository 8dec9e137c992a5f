// Stand-in for QuickBlox's sign-in request: checks login and password and answers the user.
package d.f.a.b;

import com.quickblox.core.QBStore;
import com.quickblox.users.model.QBUser;

import d.f.c.k.a_2;

public class w extends s<QBUser> {

    private final QBUser user;

    public w(QBUser user) {
        this.user = user;
    }

    @Override
    protected QBUser run() throws a_2 {
        return QBStore.signIn(user);
    }
}
