/*
 * Holds one task's description (id, name, BaseTask class, parameters, flags, retry limit, watcher)
 * and, on the running copy, its status and progress. A caller fills a TaskInfo with the setters
 * and sends it as an event; TaskService creates the named class and calls copyFrom to give it the
 * description. It then moves the task's status through setStatus from a pool thread while watchers
 * read it on the handler thread. Status starts PENDING, and progress stays null until
 * updateProgress is called.
 */
package com.aa.sdk.task;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Describes a task for the {@link TaskService}: sent to {@link TaskService#LOCATION}, it names the
 * {@link BaseTask} class to run, its parameters and its watcher. The running task is itself a
 * TaskInfo and carries the status and the progress.
 */
public class TaskInfo extends AppEvent {
    private static final long serialVersionUID = 1L;

    /**
     * TaskService sets RUNNING when a pool thread picks the task up, then ends with CANCELED,
     * ERROR_STOPED (the last attempt failed) or FINISHED.
     */
    public enum Status {
        PENDING, RUNNING, CANCELED, FINISHED, ERROR_STOPED
    }

    /**
     * A progress snapshot handed to watchers by reference; current and total are counts, and
     * nothing here keeps them in step with scale.
     */
    public static class Progress implements Serializable {
        private static final long serialVersionUID = 1L;
        private String taskId;
        private TaskType taskType;
        private int current;
        private int total;
        private int scale;
        private String logMsg;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public TaskType getTaskType() {
            return taskType;
        }

        public void setTaskType(TaskType taskType) {
            this.taskType = taskType;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /** Percent done. */
        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public String getLogMsg() {
            return logMsg;
        }

        public void setLogMsg(String logMsg) {
            this.logMsg = logMsg;
        }
    }

    private String id;
    private String name;
    private Class<? extends BaseTask> clazz;
    /**
     * Values must be Serializable so the description can travel with the event.
     */
    private HashMap<String, Serializable> params;
    private int operatorFlags;
    private int taskFlags;
    private int maxRetryCount;
    /**
     * Transient: the watcher is not serialized and is null in a deserialized copy.
     */
    private transient TaskWatcher<?> watcher;
    /**
     * Volatile because a pool thread writes it in TaskService.changeStatus while UI code reads it
     * through getStatus.
     */
    private volatile Status status = Status.PENDING;
    private volatile Progress progress;

    public TaskInfo(EventSource target) {
        super(target, 0);
    }

    /** Copies the description of another task into this one. */
    void copyFrom(TaskInfo info) {
        // Copies only the description: status and progress on this object stay as they are, and
        // params and watcher become the same objects as in info, so changing that map changes
        // both.
        id = info.id;
        name = info.name;
        clazz = info.clazz;
        params = info.params;
        operatorFlags = info.operatorFlags;
        taskFlags = info.taskFlags;
        maxRetryCount = info.maxRetryCount;
        watcher = info.watcher;
    }

    public String getId() {
        return id;
    }

    public void setTaskId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setTaskName(String name) {
        this.name = name;
    }

    public Class<? extends BaseTask> getClazz() {
        return clazz;
    }

    public void setClazz(Class<? extends BaseTask> clazz) {
        this.clazz = clazz;
    }

    public HashMap<String, Serializable> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Serializable> params) {
        this.params = params;
    }

    public int getOperatorFlags() {
        return operatorFlags;
    }

    public void setOperatorFlags(int operatorFlags) {
        this.operatorFlags = operatorFlags;
    }

    public int getTaskFlags() {
        return taskFlags;
    }

    public void setTaskFlags(int taskFlags) {
        this.taskFlags = taskFlags;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public TaskWatcher<?> getWatcher() {
        return watcher;
    }

    public <T> void setWatcher(TaskWatcher<T> watcher) {
        this.watcher = watcher;
    }

    public Status getStatus() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public Progress getProgress() {
        return progress;
    }

    /**
     * Package-private like setStatus, so only code in this package replaces the progress.
     */
    void updateProgress(Progress progress) {
        this.progress = progress;
    }

    /** What the task works on (for example the book being uploaded); null by default. */
    public Object getExtraInfo() {
        return null;
    }

    /**
     * Decides which TaskService poll map holds the task and which typed watchers hear it; a
     * subclass can override it to report upload.
     */
    public TaskType getTaskType() {
        return TaskType.download;
    }
}
