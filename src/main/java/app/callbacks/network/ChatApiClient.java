/*
 * Runs the video-call signalling over one shared web socket. connect opens the socket, sends a
 * login with the user's name once it opens, and hands every JSON message to receive on the main
 * thread. receive stores the server's id, sends "partner" announcements to partnerScreen and the
 * call partner's messages to callScreen, and parks everything else in pending until attachCall
 * claims it. The send methods write straight to the socket and drop messages while it is closed.
 * connect must run first, and disconnect forgets the socket, both screens and every parked
 * message.
 */
package app.callbacks.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.callbacks.listener.PartnerCallback;
import app.callbacks.util.UrlHelper;
import app.network.chat.client.status.AdLoadStatus;

import net.idik.lib.cipher.so.CipherClient;

/**
 * The video-call path's one socket signalling client. It logs in to the signalling server stored
 * under vcptcc with the user's name and keeps the id the server gives under "user_id" in the
 * default preferences; it sends offers, answers, candidates and the end of a call to a user id;
 * a partner the server announces goes to the search screen (partnerScreen), and the messages of
 * the partner in a call go to the call screen, kept until that screen is attached. All callbacks
 * run on the main thread.
 */
public class ChatApiClient {
    private static final String TAG = "ChatApiClient";

    /** The call screen's side: offer, answer, candidate, bye and unreachable messages. */
    public interface SignalListener {
        void onSignal(JSONObject message);
    }

    /**
     * Created lazily by getInstance and shared by every screen, so its fields outlive the screen
     * that set them.
     */
    private static ChatApiClient instance;

    /**
     * Set only by requestPartner and cleared by disconnect. A "partner" message that arrives while
     * this is null is dropped, not parked.
     */
    public PartnerCallback partnerScreen;
    /** The state of the current connection, null before the first connect. */
    public AdLoadStatus session;

    /**
     * Replaced on each connect. An older socket is closed first, but runnables it already posted
     * still run, and its close callback updates only the status it was created with.
     */
    private WebSocketClient socket;
    private Context context;
    /**
     * callScreen and callPartner are set together by attachCall and reset together, to null and
     * -1, by detachCall and disconnect.
     */
    private SignalListener callScreen;
    private int callPartner = -1;
    /**
     * Holds messages that were neither login nor partner and did not match the attached call, kept
     * in arrival order until attachCall empties the list.
     */
    private final List<JSONObject> pending = new ArrayList<>();

    /**
     * Synchronized, so two threads calling at once still share one instance.
     */
    public static synchronized ChatApiClient getInstance() {
        if (instance == null) {
            instance = new ChatApiClient();
        }
        return instance;
    }

    /**
     * Opens a new connection and logs in with name; the returned state turns loaded once the
     * server has answered with the user's id. An earlier connection is closed.
     */
    public synchronized AdLoadStatus connect(final String name, Context context) {
        // Only the application context is kept, so the singleton holds no activity; receive later
        // uses it to reach the default preferences.
        this.context = context.getApplicationContext();
        // Each call makes a fresh status, and session always points at the newest one. The socket
        // callbacks below capture this status, so a late close of an old socket cannot mark the
        // new session unloaded.
        final AdLoadStatus status = new AdLoadStatus();
        session = status;
        // Closing the previous socket first leaves at most one live connection.
        if (socket != null) {
            socket.close();
            socket = null;
        }
        // The address is read from the preferences file named after the package, not the default
        // one, under the key that CipherClient.vcptcc() returns. It is stored in the form
        // UrlHelper.encode produces.
        SharedPreferences prefs = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
        String stored = prefs.getString(CipherClient.vcptcc(), null);
        // With no address, no socket is made: the returned status never turns loaded and send
        // drops everything.
        if (stored == null) {
            Log.w(TAG, "No signalling server address is stored");
            return status;
        }
        try {
            socket = new WebSocketClient(new URI(UrlHelper.decode(stored))) {
                // Runs on the socket's own thread once the handshake completes. The login carries
                // only the name; the user's id comes back later in a "login" message.
                @Override
                public void onOpen(ServerHandshake handshake) {
                    try {
                        send(new JSONObject().put("type", "login").put("name", name).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Parsing happens on the socket thread and handling on the main thread. Text that
                // is not a JSON object is logged and dropped.
                @Override
                public void onMessage(String text) {
                    try {
                        final JSONObject message = new JSONObject(text);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                receive(status, message);
                            }
                        });
                    } catch (JSONException e) {
                        Log.w(TAG, "Not a message: " + text);
                    }
                }

                // Marks this connection's own status unloaded on the main thread, whichever side
                // closed, so the change is ordered with receive's updates.
                @Override
                public void onClose(int code, String reason, boolean remote) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            status.loaded = false;
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    Log.w(TAG, "Signalling connection failed: " + e);
                }
            };
            // connect() returns at once and opens the socket on a background thread, so the status
            // is still unloaded when it is returned.
            socket.connect();
        } catch (Exception e) {
            // An address that is not valid Base64 or not a valid URI ends up here, and the status
            // stays unloaded.
            e.printStackTrace();
        }
        return status;
    }

    /** Connects again with name for the search screen, which then gets announced partners. */
    public AdLoadStatus requestPartner(String name, Context context) {
        // If the context is not a PartnerCallback, partnerScreen keeps whatever screen an earlier
        // call set.
        if (context instanceof PartnerCallback) {
            partnerScreen = (PartnerCallback) context;
        }
        return connect(name, context);
    }

    /** Sends an offer to the user to; message carries the SDP. */
    public void sendOffer(SessionDescription description, JSONObject message, int to, boolean initiator, String sessionType) throws JSONException {
        // Fills the caller's message in place: the type from the description (for example
        // "offer"), the recipient id, whether this side starts the call, and the session kind.
        // Existing fields with other names are kept.
        message.put("type", description.type.canonicalForm());
        message.put("to", to);
        message.put("initiator", initiator);
        message.put("session", sessionType);
        send(message);
    }

    /** Sends an answer to the user to; message carries the SDP. */
    public void sendAnswer(SessionDescription description, JSONObject message, int to) throws JSONException {
        // Works like sendOffer, but adds only type and to.
        message.put("type", description.type.canonicalForm());
        message.put("to", to);
        send(message);
    }

    /**
     * Sends the candidate's mid, line index and SDP text under the keys sdpMid, sdpMLineIndex and
     * candidate, addressed by to.
     */
    public void sendCandidate(IceCandidate candidate, int to) {
        try {
            send(new JSONObject().put("type", "candidate").put("to", to).put("sdpMid", candidate.sdpMid)
                    .put("sdpMLineIndex", candidate.sdpMLineIndex).put("candidate", candidate.sdp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Tells the user to that the call has ended. */
    public void sendBye(int to) {
        try {
            send(new JSONObject().put("type", "bye").put("to", to));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Hands the partner's messages to the call screen, first those that came before it. */
    public void attachCall(int partner, SignalListener listener) {
        // The screen and partner are set before the replay, so any later message from that partner
        // goes straight to the listener through receive.
        callScreen = listener;
        callPartner = partner;
        List<JSONObject> early = new ArrayList<>();
        // Every parked message is removed, including those from other senders; only the partner's
        // are set aside. Example: pending holds an offer from 7, a candidate from 9 and a
        // candidate from 7. attachCall(7, l) delivers the two from 7 in that order and discards
        // the one from 9.
        for (Iterator<JSONObject> it = pending.iterator(); it.hasNext(); ) {
            JSONObject message = it.next();
            if (message.optInt("from", -1) == partner) {
                early.add(message);
            }
            it.remove();
        }
        // Delivered only after the loop, so a listener that calls back into this client cannot
        // change pending while it is being iterated.
        for (JSONObject message : early) {
            listener.onSignal(message);
        }
    }

    public void detachCall(SignalListener listener) {
        // Only the attached listener can detach itself. An older screen detaching after a newer
        // attachCall leaves the newer one in place.
        if (callScreen == listener) {
            callScreen = null;
            callPartner = -1;
        }
    }

    /** Closes the connection and forgets the screens. */
    public synchronized void disconnect() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        // A caller still holding the status sees it turn unloaded before session is dropped.
        if (session != null) {
            session.loaded = false;
        }
        session = null;
        partnerScreen = null;
        callScreen = null;
        callPartner = -1;
        // Parked messages belong to the closed connection and are discarded.
        pending.clear();
    }

    /**
     * Synchronized with connect and disconnect, so the socket cannot be swapped between the open
     * check and the write. A message sent while closed is lost, not queued.
     */
    private synchronized void send(JSONObject message) {
        if (socket != null && socket.isOpen()) {
            socket.send(message.toString());
        } else {
            Log.w(TAG, "Not connected; dropped " + message.optString("type"));
        }
    }

    /**
     * Runs only on the main thread, through post. The order of checks matters: login and partner
     * messages are never routed by sender, and only what remains is compared with callPartner.
     */
    private void receive(AdLoadStatus status, JSONObject message) {
        String type = message.optString("type");
        if (type.equals("login")) {
            // A login reply without a numeric "id" stores 0. The status marked loaded is this
            // connection's own.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("user_id", message.optInt("id")).apply();
            status.loaded = true;
        } else if (type.equals("partner")) {
            if (partnerScreen != null) {
                // An announced partner always opens the call with initiator false. With no search
                // screen registered, the announcement is lost.
                partnerScreen.startVideoCall(message, false);
            }
        } else if (callScreen != null && message.optInt("from", -1) == callPartner) {
            callScreen.onSignal(message);
        } else {
            pending.add(message);
        }
    }

    /**
     * Makes a new Handler bound to the main looper for each post, so callers on any thread land on
     * the main thread in the order they posted.
     */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
