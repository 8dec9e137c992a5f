// Stand-in for QuickBlox's push environment.
package com.quickblox.messages.model;

public enum QBEnvironment {
    DEVELOPMENT,
    PRODUCTION
}
