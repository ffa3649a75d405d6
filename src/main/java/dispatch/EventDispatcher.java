package dispatch;

import android.os.Handler;

/**
 * Hands a renderer's events to its listener on the handler's thread.
 */
public class EventDispatcher {

    /** May be null, and then no event is handed on. */
    public final Handler handler;
    public final Listener listener;

    public EventDispatcher(Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public interface Listener {

        void onAudioSinkError(Exception audioSinkError);
    }
}
