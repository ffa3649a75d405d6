package completion;

public class CompletionResult {
}
