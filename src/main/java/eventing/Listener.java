package eventing;

public interface Listener {
}
