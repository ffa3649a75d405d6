package consumer;

public interface Receiver {

    void receive(Object value);
}
