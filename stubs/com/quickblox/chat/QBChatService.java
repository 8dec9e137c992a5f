// Stand-in for QuickBlox's chat service: log in with a user's login and password (checked against
// the service's users), who is logged in, and destroy() to log out and close it.
package com.quickblox.chat;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBStore;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.users.model.QBUser;

public class QBChatService {

    private static QBChatService instance;

    private volatile QBUser user;

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    /** Logs in to chat; the callback is answered on the main thread. */
    public void login(final QBUser loginUser, QBEntityCallback callback) {
        new Performer<Void>() {
            @Override
            protected boolean needsSession() {
                return false;
            }

            @Override
            protected Void run() throws QBResponseException {
                // Matches the stored user by login and password; QuickBlox's chat login connects
                // to its XMPP server using the user's id.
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
    public void destroy() {
        user = null;
    }
}
