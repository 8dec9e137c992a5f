// Stand-in for QuickBlox's push event: the message, its type, environment and recipients.
package com.quickblox.messages.model;

import d.f.c.l.b_2;

public class QBEvent {

    private QBNotificationType notificationType;
    private QBEnvironment environment;
    private String message;
    private b_2<Integer> userIds;

    public void setNotificationType(QBNotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public void setEnvironment(QBEnvironment environment) {
        this.environment = environment;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public b_2<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(b_2<Integer> userIds) {
        this.userIds = userIds;
    }
}
