/*
 * A single flag written by the connection and read by polling screens; volatile, so each read sees
 * the latest write.
 */
package app.network.chat.client.status;

/**
 * The state of one signalling connection: loaded turns true once the server has logged the user
 * in, and false again when the connection closes. The screens poll it.
 */
public class AdLoadStatus {
    public volatile boolean loaded;
}
