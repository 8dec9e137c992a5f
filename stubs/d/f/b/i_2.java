// Stand-in for QuickBlox's chat service: log in with a user's login and password (checked against
// the service's users), who is logged in, and h() to log out and close it.
package d.f.b;

import com.quickblox.core.QBStore;
import com.quickblox.users.model.QBUser;

import d.f.a.b.s;
import d.f.c.c_2;
import d.f.c.k.a_2;

public class i_2 {

    private static i_2 instance;

    private volatile QBUser user;

    public static synchronized i_2 j() {
        if (instance == null) {
            instance = new i_2();
        }
        return instance;
    }

    /** Logs in to chat; the callback is answered on the main thread. */
    public void login(final QBUser loginUser, c_2 callback) {
        new s<Void>() {
            @Override
            protected boolean needsSession() {
                return false;
            }

            @Override
            protected Void run() throws a_2 {
                QBUser stored = QBStore.check(loginUser);
                QBUser loggedIn = new QBUser(stored);
                loggedIn.setPassword(loginUser.getPassword());
                user = loggedIn;
                return null;
            }
        }.performAsync(callback);
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    /** The user logged in to chat, or null. */
    public QBUser getUser() {
        return user;
    }

    /** Logs out and closes the chat connection. */
    public void h() {
        user = null;
    }
}
