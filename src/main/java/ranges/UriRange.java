package ranges;

public class UriRange {
}
