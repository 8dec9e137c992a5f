// Stand-in for QuickBlox's push notifications API: a(event) is the request that sends the event.
package d.f.d;

import com.quickblox.core.QBStore;
import com.quickblox.messages.model.QBEvent;

import d.f.a.b.s;

public class a_2 {

    public static s<QBEvent> a(final QBEvent event) {
        return new s<QBEvent>() {
            @Override
            protected QBEvent run() throws d.f.c.k.a_2 {
                return QBStore.sendEvent(event);
            }
        };
    }
}
