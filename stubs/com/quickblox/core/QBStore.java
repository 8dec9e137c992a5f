// Stand-in for the QuickBlox service's data, kept in memory in this process: the users (sign-up of
// a taken login fails with code 422, sign-in checks the password, delete removes), the signed-in
// user and the push events sent.
package com.quickblox.core;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QBStore {

    private static final Map<Integer, QBUser> users = new LinkedHashMap<>();
    private static final List<QBEvent> events = new ArrayList<>();
    private static int nextId = 1;
    private static Integer signedInId;

    private QBStore() {
    }

    /** Creates the user; its answer carries the new id and no password. */
    public static synchronized QBUser signUp(QBUser user) throws QBResponseException {
        if (user == null || user.getLogin() == null || user.getLogin().isEmpty()) {
            throw new QBResponseException(422, "base login can't be blank");
        }
        if (user.getPassword() == null || user.getPassword().length() < 8) {
            throw new QBResponseException(422, "base password is too short (minimum is 8 characters)");
        }
        if (find(user.getLogin()) != null) {
            throw new QBResponseException(422, "base login has already been taken");
        }
        QBUser stored = new QBUser(user);
        stored.setId(nextId++);
        users.put(stored.getId(), stored);
        return withoutPassword(stored);
    }

    /** Signs in with login and password; the answer carries no password. */
    public static synchronized QBUser signIn(QBUser user) throws QBResponseException {
        QBUser stored = check(user);
        signedInId = stored.getId();
        return withoutPassword(stored);
    }

    /** The stored user with this login and password, or 401. */
    public static synchronized QBUser check(QBUser user) throws QBResponseException {
        QBUser stored = user == null ? null : find(user.getLogin());
        if (stored == null || !stored.getPassword().equals(user.getPassword())) {
            throw new QBResponseException(401, "base Unauthorized");
        }
        return stored;
    }

    public static synchronized void delete(Integer id) throws QBResponseException {
        if (id == null || users.remove(id) == null) {
            throw new QBResponseException(404, "base Entity you are looking for was not found");
        }
        if (id.equals(signedInId)) {
            signedInId = null;
        }
    }

    /** The users holding any of the tags, without passwords. */
    public static synchronized ArrayList<QBUser> usersByTags(Collection<String> tags) {
        ArrayList<QBUser> found = new ArrayList<>();
        for (QBUser stored : users.values()) {
            if (stored.getTags() != null) {
                for (String tag : tags) {
                    if (stored.getTags().contains(tag)) {
                        found.add(withoutPassword(stored));
                        break;
                    }
                }
            }
        }
        return found;
    }

    /** Records a push event sent by the signed-in user. */
    public static synchronized QBEvent sendEvent(QBEvent event) throws QBResponseException {
        if (event.getUserIds() == null || event.getUserIds().isEmpty()) {
            throw new QBResponseException(422, "base No recipients");
        }
        events.add(event);
        return event;
    }

    /** The push events sent so far. */
    public static synchronized List<QBEvent> events() {
        return new ArrayList<>(events);
    }

    /** The user with this id (without password), or null. */
    public static synchronized QBUser user(Integer id) {
        QBUser stored = users.get(id);
        return stored == null ? null : withoutPassword(stored);
    }

    /** Forgets every user, session and event. */
    public static synchronized void reset() {
        users.clear();
        events.clear();
        nextId = 1;
        signedInId = null;
    }

    private static QBUser find(String login) {
        for (QBUser stored : users.values()) {
            if (stored.getLogin().equals(login)) {
                return stored;
            }
        }
        return null;
    }

    private static QBUser withoutPassword(QBUser stored) {
        QBUser copy = new QBUser(stored);
        copy.setPassword(null);
        return copy;
    }
}
