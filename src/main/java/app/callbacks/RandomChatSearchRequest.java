package app.callbacks;

import com.pelrarel.randomchat.RandomChatSearchOpponent;

import app.callbacks.util.DeviceInfo;

import d.b.b.a_2;
import d.b.b.q.b_2;
import d.b.b.w.h_2;

import l.a.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends only DeviceInfo.uuid under "uuid". No user id or name goes with it.
 */
public class RandomChatSearchRequest extends h_2 {

    public final RandomChatSearchOpponent opponent;

    public RandomChatSearchRequest(RandomChatSearchOpponent opponent, int type, String url, c_2 jsonRequest, b_2 listener, d.b.b.q.a_2 errorListener) {
        super(type, url, null, listener, errorListener);
        this.opponent = opponent;
    }

    @Override
    public Map<String, String> e() throws a_2 {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", DeviceInfo.uuid);
        return params;
    }
}
