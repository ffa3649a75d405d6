package source;

public class PendingResult {
}
