package audio;

import dispatch.EventDispatcher;

public class SinkErrorTask implements Runnable {

    private final EventDispatcher eventDispatcher;
    private final Exception audioSinkError;
    private final int taskId;

    public SinkErrorTask(EventDispatcher eventDispatcher, Exception audioSinkError, int taskId) {
        this.eventDispatcher = eventDispatcher;
        this.audioSinkError = audioSinkError;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        eventDispatcher.listener.onAudioSinkError(audioSinkError);
    }
}
