package attach;

import binding.Target;

public class Attachment {

    public Target target;
}
