package tasks;

public interface ValueSource {

    Object get();
}
