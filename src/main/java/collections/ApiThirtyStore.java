package collections;

public class ApiThirtyStore extends BaseStore {
}
