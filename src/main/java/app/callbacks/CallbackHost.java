/*
 * Declares only empty nested marker types, Binding and its Listener, with no methods to implement.
 */
package app.callbacks;

/**
 * An owner that hands out listener bindings, such as ListenerWrapper.
 */
public interface CallbackHost {

    interface Binding {

        interface Listener {
        }
    }
}
