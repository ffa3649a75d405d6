package callbacks;

public interface StatusListener {

    void failOnDrop(Object value);

    void failWith(Throwable throwable);
}
