package inject;

import android.content.Context;

import tasks.ValueSource;

public class ContextSource implements ValueSource {

    private final Context context;

    public ContextSource(Context context) {
        this.context = context;
    }

    @Override
    public Object get() {
        return context;
    }
}
