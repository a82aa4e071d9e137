package app.taskqueue;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * Runs queued jobs (startup popups) one at a time on the UI thread: the next starts only after
 * the running one has called {@link BackgroundTask#complete()}.
 */
public class TaskQueue {

    private static final TaskQueue instance = new TaskQueue();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<BackgroundTask> queue = new LinkedList<BackgroundTask>();
    private BackgroundTask running;

    private TaskQueue() {
    }

    public static TaskQueue getInstance() {
        return instance;
    }

    public synchronized void enqueue(BackgroundTask task) {
        if (task == null || task == running || queue.contains(task)) {
            return;
        }
        queue.add(task);
        if (running == null) {
            next();
        }
    }

    /**
     * A task that isn't queued or running is ignored; a queued one is dropped.
     */
    synchronized void onComplete(BackgroundTask task) {
        if (task == running) {
            running = null;
            next();
        } else {
            queue.remove(task);
        }
    }

    private void next() {
        final BackgroundTask task = queue.poll();
        running = task;
        if (task == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    task.complete();
                }
            }
        });
    }
}
