package app.taskqueue;

/**
 * A job run by {@link TaskQueue} on the UI thread. It must call {@link #complete()} when it is
 * done (for example when its dialog closes), so that the next job can start.
 */
public abstract class BackgroundTask implements Runnable {

    @Override
    public abstract void run();

    public void complete() {
        TaskQueue.getInstance().onComplete(this);
    }
}
