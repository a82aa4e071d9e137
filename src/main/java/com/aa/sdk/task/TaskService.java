/*
 * Queues and runs tasks: an incoming TaskInfo description becomes a new instance of its BaseTask
 * class, is kept in its TaskType's poll map while queued or running, and runs on a fixed thread
 * pool. execute loops through attempts, removes the task from its poll map and then reports
 * exactly one of cancel, error or success. Every callback goes through watchersOf, which merges
 * the task's own watcher with registered ones, and post, which queues it on SdkTask's handler. All
 * state is static, so every instance shares one pool, one set of poll maps and one watcher list.
 */
package com.aa.sdk.task;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseService;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.aa.sdk.core.MessageSender;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tasks sent to {@link #LOCATION}: for each {@link TaskInfo} it creates the
 * {@link BaseTask} subclass named by setClazz, keeps it in the poll map of its type while it is
 * queued or running, runs it on a pool (retrying up to the task's max retry count) and reports
 * creation, status, progress, result and errors to the watchers on the UI thread.
 */
public class TaskService extends BaseService {

    private static final String TAG = "TaskService";

    public static final EventSource LOCATION = new EventSource(TaskService.class.getName());

    /**
     * Processor count clamped to 2..4: 1 core gives 2 threads, 3 gives 3, 8 gives 4.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));

    private static final ExecutorService pool = Executors.newFixedThreadPool(CORE_POOL_SIZE);

    /**
     * One id-to-task map per TaskType; an entry lives from submit until execute ends, so it lists
     * queued and running tasks.
     */
    private static final ConcurrentHashMap<TaskType, ConcurrentHashMap<String, TaskInfo>> pollTaskMaps =
            new ConcurrentHashMap<TaskType, ConcurrentHashMap<String, TaskInfo>>();

    /**
     * Copy-on-write so pool threads can iterate in watchersOf while watchers are added or removed.
     */
    private static final CopyOnWriteArrayList<WatcherEntry> watchers = new CopyOnWriteArrayList<WatcherEntry>();

    static {
        // Every type gets its map up front, so pollTaskMaps.get(type) in submit and execute never
        // returns null.
        for (TaskType type : TaskType.values()) {
            pollTaskMaps.put(type, new ConcurrentHashMap<String, TaskInfo>());
        }
    }

    private static final class WatcherEntry {
        final TaskWatcher<?> watcher;
        final String taskId;

        WatcherEntry(TaskWatcher<?> watcher, String taskId) {
            this.watcher = watcher;
            this.taskId = taskId;
        }
    }

    public static int getCorePoolSize() {
        return CORE_POOL_SIZE;
    }

    public static void addWatcher(MessageSender sender, TaskWatcher<?> watcher) {
        addWatcher(sender, watcher, null);
    }

    /** Registers a watcher, for one task id or (with a null id) by its type and id list. */
    public static void addWatcher(MessageSender sender, TaskWatcher<?> watcher, String taskId) {
        if (watcher == null) {
            return;
        }
        // The same watcher object with the same id (or both null) is registered once; a different
        // id adds a second entry.
        for (WatcherEntry e : watchers) {
            if (e.watcher == watcher && (taskId == null ? e.taskId == null : taskId.equals(e.taskId))) {
                return;
            }
        }
        watchers.add(new WatcherEntry(watcher, taskId));
    }

    public static void removeWatcher(TaskWatcher<?> watcher) {
        // Iterating the copy-on-write list walks a snapshot, so removing inside the loop is
        // allowed; every entry of this watcher goes, whatever its id.
        for (WatcherEntry e : watchers) {
            if (e.watcher == watcher) {
                watchers.remove(e);
            }
        }
    }

    public static boolean isExistsFromPollTaskMap(String id) {
        if (id == null) {
            return false;
        }
        // The id is checked against every type, so one id cannot be queued as an upload and a
        // download at once.
        for (ConcurrentHashMap<String, TaskInfo> map : pollTaskMaps.values()) {
            if (map.containsKey(id)) {
                return true;
            }
        }
        return false;
    }

    public static ConcurrentHashMap<String, TaskInfo> getPollTaskMap(TaskType type) {
        return pollTaskMaps.get(type);
    }

    @Override
    protected void doExecuteEvent(AppEvent event) {
        // Only plain descriptions are run; a BaseTask, which is also a TaskInfo, is not
        // resubmitted.
        if (event instanceof TaskInfo && !(event instanceof BaseTask)) {
            submit((TaskInfo) event, this);
        }
    }

    private static void submit(TaskInfo info, MessageSender sender) {
        if (info.getClazz() == null || info.getId() == null) {
            Logger.e(TAG, "task without class or id: " + info.getName());
            return;
        }
        // While a task with this id is queued or running the call does nothing; once execute
        // removes it, the id can be submitted again.
        if (isExistsFromPollTaskMap(info.getId())) {
            Logger.i(TAG, "task " + info.getId() + " is already queued");
            return;
        }
        final BaseTask task;
        try {
            // Needs a no-argument constructor reachable by reflection; otherwise the failure is
            // logged and nothing is queued.
            task = info.getClazz().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.e(TAG, "can't create " + info.getClazz().getName(), e);
            return;
        }
        task.copyFrom(info);
        task.setSender(sender);
        // The description's status is not copied, so the new task starts at PENDING; it enters its
        // poll map before onCreated and before the pool sees it, so a duplicate submit made
        // meanwhile is refused.
        task.setStatus(TaskInfo.Status.PENDING);
        pollTaskMaps.get(task.getTaskType()).put(task.getId(), task);
        for (final TaskWatcher<?> w : watchersOf(task)) {
            post(new Runnable() {
                @Override
                public void run() {
                    w.onCreated(task);
                }
            });
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                execute(task);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void execute(final BaseTask task) {
        final String id = task.getId();
        changeStatus(task, TaskInfo.Status.RUNNING);
        // A negative retry count counts as 0: maxRetryCount 2 gives 3 attempts, -1 gives 1.
        int attempts = Math.max(0, task.getMaxRetryCount()) + 1;
        Throwable error = null;
        Object result = null;
        boolean canceled = false;
        for (int i = 0; i < attempts; i++) {
            try {
                result = task.doInBackground();
                // Cleared so an earlier failed attempt is not reported once a later one succeeds.
                error = null;
                break;
            } catch (CancellationException e) {
                canceled = true;
                error = e;
                break;
            } catch (Throwable e) {
                error = e;
                Logger.e(TAG, "task " + id + " attempt " + (i + 1) + "/" + attempts + " failed", e);
                // A failure after the status became CANCELED counts as a cancel and ends the
                // retries.
                if (task.getStatus() == TaskInfo.Status.CANCELED) {
                    canceled = true;
                    break;
                }
            }
        }
        // Removed before the final status and callbacks, so the id is free again by the time
        // watchers hear the outcome.
        pollTaskMaps.get(task.getTaskType()).remove(id);
        if (canceled) {
            changeStatus(task, TaskInfo.Status.CANCELED);
            for (final TaskWatcher<?> w : watchersOf(task)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        w.onCanceled(id);
                    }
                });
            }
        } else if (error != null) {
            changeStatus(task, TaskInfo.Status.ERROR_STOPED);
            final Throwable t = error;
            for (final TaskWatcher<?> w : watchersOf(task)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        w.onError(id, t);
                    }
                });
            }
        } else {
            changeStatus(task, TaskInfo.Status.FINISHED);
            final Object r = result;
            for (final TaskWatcher w : watchersOf(task)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        w.onSuccess(id, r);
                    }
                });
            }
        }
    }

    private static void changeStatus(final BaseTask task, final TaskInfo.Status status) {
        final TaskInfo.Status old = task.getStatus();
        task.setStatus(status);
        // The status is still stored, but nothing is posted when it did not change, e.g. a task
        // already CANCELED set to CANCELED again; onCanceled is still posted by execute.
        if (old == status) {
            return;
        }
        for (final TaskWatcher<?> w : watchersOf(task)) {
            post(new Runnable() {
                @Override
                public void run() {
                    // old and status are captured at the change; task.getStatus() may have moved
                    // on by the time this runs.
                    w.onStatusChanged(task.getId(), task, old, status);
                }
            });
        }
    }

    static void notifyProgress(final BaseTask task, final TaskInfo.Progress progress) {
        for (final TaskWatcher<?> w : watchersOf(task)) {
            post(new Runnable() {
                @Override
                public void run() {
                    w.onProgressUpdate(task.getId(), progress);
                }
            });
        }
    }

    /**
     * The task's own watcher comes first and only has to be enabled. A registered watcher must be
     * enabled and have no TaskType or the task's type, then be of type 2, registered for this id,
     * or list the id: a watcher of type 1 for upload whose list holds "a" hears upload "a" but not
     * download "a". The LinkedHashSet posts each watcher once even if it matches several ways.
     */
    private static List<TaskWatcher<?>> watchersOf(TaskInfo task) {
        Set<TaskWatcher<?>> set = new LinkedHashSet<TaskWatcher<?>>();
        TaskWatcher<?> own = task.getWatcher();
        if (own != null && !own.isDisabled()) {
            set.add(own);
        }
        String id = task.getId();
        for (WatcherEntry e : watchers) {
            TaskWatcher<?> w = e.watcher;
            if (w.isDisabled() || (w.getTaskType() != null && w.getTaskType() != task.getTaskType())) {
                continue;
            }
            List<String> ids = w.getTaskIdList();
            if (w.getType() == 2 || id.equals(e.taskId) || (ids != null && ids.contains(id))) {
                set.add(w);
            }
        }
        return new ArrayList<TaskWatcher<?>>(set);
    }

    private static void post(Runnable r) {
        SdkTask.getTaskHandler().post(r);
    }
}
