// Stand-in for QuickBlox's delete-user request: removes the user with the given id.
package d.f.a.b;

import com.quickblox.core.QBStore;
import com.quickblox.users.model.QBUser;

import d.f.c.k.a_2;

public class v extends s<Void> {

    private final QBUser user;

    public v(QBUser user) {
        this.user = user;
    }

    @Override
    protected Void run() throws a_2 {
        QBStore.delete(user == null ? null : user.getId());
        return null;
    }
}
