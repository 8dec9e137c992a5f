package app.callbacks.tracking;

/**
 * The analytics tracker slot the application keeps; no tracker is set up.
 */
public class Tracker {
}
