package listeners;

import eventing.Listener;

public class ListenerHolder {

    public final Listener listener;
    public boolean released;

    public ListenerHolder(Listener listener) {
        this.listener = listener;
    }
}
