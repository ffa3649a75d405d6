package drmsession;

public class Session {
}
