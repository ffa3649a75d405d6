package holders;

public class Holder {
}
