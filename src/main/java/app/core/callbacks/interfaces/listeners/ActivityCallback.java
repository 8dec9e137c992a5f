package app.core.callbacks.interfaces.listeners;

/**
 * Marks a screen of the video-call flow that the application keeps a reference to while it is
 * open (the opponent search).
 */
public interface ActivityCallback {
}
