// Stand-in for QuickBlox's push notifications API: createEvent(event) is the request that sends
// the event.
package com.quickblox.messages;

import com.quickblox.core.QBStore;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.messages.model.QBEvent;

public class QBPushNotifications {

    public static Performer<QBEvent> createEvent(final QBEvent event) {
        return new Performer<QBEvent>() {
            @Override
            protected QBEvent run() throws QBResponseException {
                // Only records the event; QuickBlox pushes it to recipients.
                return QBStore.sendEvent(event);
            }
        };
    }
}
