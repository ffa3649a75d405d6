package audioattrs;

public class Api26Builder {
}
