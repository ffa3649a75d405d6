/*
 * Stand-in for the device's window layout component, which the device itself provides and
 * MultiHolder reaches by reflection. It keeps the listeners added to it and hands each window
 * layout value that publish is given to every one of them.
 */
package androidx.window.extensions.layout;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class WindowLayoutComponent {

    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    /**
     * The activity is ignored here, so every listener gets every published value; the device
     * reports per activity.
     */
    public void addWindowLayoutInfoListener(Activity activity, Consumer<Object> listener) {
        listeners.add(listener);
    }

    public void removeWindowLayoutInfoListener(Consumer<Object> listener) {
        listeners.remove(listener);
    }

    public void publish(Object windowLayoutInfo) {
        for (Consumer<Object> listener : listeners) {
            listener.accept(windowLayoutInfo);
        }
    }
}
