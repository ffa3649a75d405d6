package collections;

public class BoundedStore {

    public final int capacity;

    public BoundedStore(int capacity) {
        this.capacity = capacity;
    }
}
