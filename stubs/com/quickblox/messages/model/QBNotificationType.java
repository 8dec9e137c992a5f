// Stand-in for QuickBlox's event notification type.
package com.quickblox.messages.model;

public enum QBNotificationType {
    PUSH,
    EMAIL
}
