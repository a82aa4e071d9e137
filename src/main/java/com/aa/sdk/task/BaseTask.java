package com.aa.sdk.task;

import com.aa.sdk.core.MessageSender;

/**
 * The work of a {@link TaskService} task. The service creates the subclass named by
 * {@link TaskInfo#setClazz}, copies the description into it and runs {@link #doInBackground()} on
 * its pool; the result or the exception goes to the watchers.
 */
public abstract class BaseTask extends TaskInfo {
    private static final long serialVersionUID = 1L;

    protected String tag = getClass().getSimpleName();

    private transient MessageSender sender;

    public BaseTask() {
        super(TaskService.LOCATION);
    }

    void setSender(MessageSender sender) {
        this.sender = sender;
    }

    protected MessageSender getSender() {
        return sender;
    }

    protected abstract Object doInBackground() throws Exception;

    /** Publishes the progress to the watchers. */
    protected void setProgress(Progress progress) {
        if (progress == null) {
            return;
        }
        if (progress.getTaskId() == null) {
            progress.setTaskId(getId());
        }
        if (progress.getTaskType() == null) {
            progress.setTaskType(getTaskType());
        }
        updateProgress(progress);
        TaskService.notifyProgress(this, progress);
    }
}
