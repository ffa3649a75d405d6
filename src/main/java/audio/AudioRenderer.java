package audio;

import dispatch.EventDispatcher;

public class AudioRenderer {

    public final EventDispatcher eventDispatcher;

    public AudioRenderer(EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }
}
