package binding;

public interface Target {
}
