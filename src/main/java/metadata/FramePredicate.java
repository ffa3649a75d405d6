package metadata;

public interface FramePredicate {

    boolean keep(int majorVersion, String frameId);
}
