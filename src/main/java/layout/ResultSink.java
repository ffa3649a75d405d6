package layout;

public interface ResultSink {

    void setResult(int resultCode, Object extra);
}
