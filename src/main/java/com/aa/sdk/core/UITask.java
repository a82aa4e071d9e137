package com.aa.sdk.core;

import android.content.Context;

/**
 * A piece of work for the UI thread, optionally carrying a context and a payload.
 */
public abstract class UITask implements Runnable {
    private final Context taskContext;
    private final Object taskData;

    public UITask() {
        this(null, null);
    }

    public UITask(Context context) {
        this(context, null);
    }

    public UITask(Context context, Object data) {
        this.taskContext = context;
        this.taskData = data;
    }

    public Context getContext() {
        return taskContext;
    }

    public Object getData() {
        return taskData;
    }

    /** The payload when it is a Bundle of extras, else null. */
    public android.os.Bundle getExtra() { return taskData instanceof android.os.Bundle ? (android.os.Bundle) taskData : null; }

    @Override
    public abstract void run();
}
