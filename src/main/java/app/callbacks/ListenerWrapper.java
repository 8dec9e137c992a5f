/*
 * CallbackHost.Binding listener that only holds its owning CallbackHost.
 */
package app.callbacks;

public class ListenerWrapper implements CallbackHost.Binding.Listener {

    public final CallbackHost owner;

    public ListenerWrapper(CallbackHost owner) {
        this.owner = owner;
    }

}
