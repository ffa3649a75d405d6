package windowlayout;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import consumer.Receiver;
import typing.ValueType;

/**
 * Backs a proxy listener: the value its one-argument method is given goes, cast to the value
 * type, to the receiver. equals, hashCode and toString answer for the proxy itself, so the same
 * proxy is found again when the listener is removed.
 */
public class ConsumerHandler implements InvocationHandler {

    private final ValueType valueType;
    private final Receiver receiver;

    public ConsumerHandler(ValueType valueType, Receiver receiver) {
        this.valueType = valueType;
        this.receiver = receiver;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "ConsumerHandler proxy for " + receiver;
            }
        }
        receiver.receive(valueType.cast(args[0]));
        return null;
    }
}
