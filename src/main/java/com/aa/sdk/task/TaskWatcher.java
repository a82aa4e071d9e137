package com.aa.sdk.task;

import java.util.List;

/**
 * Follows tasks of the {@link TaskService}. A watcher of type 2 hears every task of its
 * {@link #getTaskType()}; any other type hears the tasks it was registered for and those whose
 * ids are in {@link #getTaskIdList()}. The callbacks run on the UI thread.
 */
public interface TaskWatcher<T> {

    void onCreated(TaskInfo task);

    void onStatusChanged(String taskId, TaskInfo task, TaskInfo.Status oldStatus, TaskInfo.Status newStatus);

    void onProgressUpdate(String taskId, TaskInfo.Progress progress);

    void onSuccess(String taskId, T result);

    void onError(String taskId, Throwable e);

    void onCanceled(String taskId);

    List<String> getTaskIdList();

    TaskType getTaskType();

    int getType();

    boolean isDisabled();
}
