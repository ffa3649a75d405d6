package typing;

public class ValueType {

    private final Class<?> type;

    public ValueType(Class<?> type) {
        this.type = type;
    }

    public Object cast(Object value) {
        return type.cast(value);
    }
}
