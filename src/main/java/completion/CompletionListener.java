package completion;

public interface CompletionListener {

    void onCompleted(CompletionResult data);
}
