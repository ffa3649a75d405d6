package windowlayout;

import java.lang.reflect.Method;

public class Subscription {

    private final Method removeMethod;
    private final Object target;
    private final Object listener;

    public Subscription(Method removeMethod, Object target, Object listener) {
        this.removeMethod = removeMethod;
        this.target = target;
        this.listener = listener;
    }

    /**
     * A failure of the remove method is thrown as an IllegalStateException.
     */
    public void unsubscribe() {
        try {
            removeMethod.invoke(target, listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not remove the listener", e);
        }
    }
}
