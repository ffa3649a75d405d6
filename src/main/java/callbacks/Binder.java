package callbacks;

import binding.Target;

public interface Binder {

    Object attachCallback(Target target);
}
