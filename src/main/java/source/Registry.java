package source;

public class Registry {

    public final int initialSize;

    public Registry(int initialSize) {
        this.initialSize = initialSize;
    }
}
