// Stand-in for QuickBlox's sign-up request: creates the user (a taken login fails with 422).
package d.f.a.b;

import com.quickblox.core.QBStore;
import com.quickblox.users.model.QBUser;

import d.f.c.k.a_2;

public class u extends s<QBUser> {

    private final QBUser user;

    public u(QBUser user) {
        this.user = user;
    }

    @Override
    protected QBUser run() throws a_2 {
        return QBStore.signUp(user);
    }
}
