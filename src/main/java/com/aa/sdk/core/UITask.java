package com.aa.sdk.core;

import android.content.Context;

/**
 * A piece of work for the UI thread, optionally carrying a context and a payload.
 */
public abstract class UITask implements Runnable {
    private final Context context;
    private final Object data;

    public UITask() {
        this(null, null);
    }

    public UITask(Context context, Object data) {
        this.context = context;
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public Object getData() {
        return data;
    }

    @Override
    public abstract void run();
}
