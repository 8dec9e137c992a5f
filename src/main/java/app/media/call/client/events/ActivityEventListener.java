package app.media.call.client.events;

/**
 * Registered with the CallManager by the call screen while it is open.
 */
public interface ActivityEventListener {
}
