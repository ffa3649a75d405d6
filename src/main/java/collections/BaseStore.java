package collections;

public class BaseStore {
}
