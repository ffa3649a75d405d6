package index;

public class IndexSource {
}
