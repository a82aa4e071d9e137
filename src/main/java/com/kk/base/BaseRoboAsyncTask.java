package com.kk.base;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.aa.sdk.core.Logger;

import app.util.NetworkUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import roboguice.util.RoboAsyncTask;

/**
 * Base of the app's background tasks. {@link #call()} runs {@link #run()}, retrying it
 * {@link #getRetryCount()} more times on failures a retry may cure. A single task
 * ({@link #isSingleTask()}) is dropped while another of its class is running. A result handler
 * set with {@link #setTaskResultTempHandler} receives the hooks; otherwise a failure is shown as a
 * toast while {@link #isOpened()} says so.
 */
public abstract class BaseRoboAsyncTask<T> extends RoboAsyncTask<T> {

    private static final Set<Class<?>> runningSingleTasks = Collections.synchronizedSet(new HashSet<Class<?>>());

    protected String tag = getClass().getSimpleName();

    private ResultCallback<T> resultHandler;
    private boolean singleRegistered;

    protected BaseRoboAsyncTask(Context context) {
        super(context);
    }

    protected BaseRoboAsyncTask(Context context, Handler handler) {
        super(context, handler);
    }

    protected BaseRoboAsyncTask(Context context, Handler handler, Executor executor) {
        super(context, handler, executor);
    }

    protected BaseRoboAsyncTask(Context context, Executor executor) {
        super(context, executor);
    }

    protected abstract T run() throws Exception;

    @Override
    public final T call() throws Exception {
        if (needCheckNetWork() && !NetworkUtil.isAvailable(getContext())) {
            throw new ConnectException("no network");
        }
        int retries = Math.max(0, getRetryCount());
        for (int i = 0; ; i++) {
            try {
                return run();
            } catch (Exception e) {
                if (i >= retries || isDontNeedRetryException(e)) {
                    throw e;
                }
                Logger.e(tag, "retry " + (i + 1) + "/" + retries + " after: " + e);
            }
        }
    }

    @Override
    public void execute() {
        if (isSingleTask()) {
            if (!runningSingleTasks.add(getClass())) {
                Logger.i(tag, "already running, dropped");
                return;
            }
            singleRegistered = true;
        }
        super.execute();
    }

    @Override
    protected Runnable newTask() {
        final Runnable task = super.newTask();
        if (!singleRegistered) {
            return task;
        }
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    runningSingleTasks.remove(BaseRoboAsyncTask.this.getClass());
                }
            }
        };
    }

    /** How many more times run() is tried after a failure. */
    protected int getRetryCount() {
        return 0;
    }

    /** Whether the task fails at once, without trying run(), while there is no network. */
    protected boolean needCheckNetWork() {
        return false;
    }

    /** Whether a failure is shown to the user when no result handler takes it. */
    protected boolean isOpened() {
        return true;
    }

    /** Whether a second task of this class is dropped while one runs. */
    public boolean isSingleTask() {
        return false;
    }

    public BaseRoboAsyncTask<T> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public BaseRoboAsyncTask<T> setTaskResultTempHandler(ResultCallback<T> handler) {
        this.resultHandler = handler;
        return this;
    }

    @Override
    protected void onPreExecute() throws Exception {
        if (resultHandler != null) {
            resultHandler.onPreExecute();
        }
    }

    @Override
    protected void onSuccess(T t) throws Exception {
        if (resultHandler != null) {
            resultHandler.onSuccess(t);
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        Logger.e(tag, "task failed", e);
        if (resultHandler != null) {
            resultHandler.onException(e);
        } else if (isOpened() && getContext() != null) {
            if (getOnDialogCloseListener() != null && getContext() instanceof android.app.Activity) {
                SupperActivity.showAlertDialog((android.app.Activity) getContext(), "提示", getErrorMessage(e), null, getOnDialogCloseListener(), null);
            } else {
                Toast.makeText(getContext(), getErrorMessage(e), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Told when the failure dialog closes; without one a failure shows as a toast. */
    protected dialog.DismissListener.DismissCallback getOnDialogCloseListener() {
        return null;
    }

    @Override
    protected void onFinally() throws RuntimeException {
        if (resultHandler != null) {
            resultHandler.onFinally();
        }
    }

    /**
     * A message for the user: network troubles in plain words, other I/O failures (a broken file)
     * as a failed operation, otherwise the exception's text.
     */
    public static String getErrorMessage(Exception e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败,请检查网络设置";
        }
        if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
            return "网络连接超时,请稍后重试";
        }
        if (e instanceof IOException) {
            return e.getClass().getName().matches("javax?\\.net\\..*") ? "网络异常,请稍后重试" : "操作失败,请稍后重试";
        }
        String msg = e == null ? null : e.getMessage();
        return msg == null || msg.trim().length() == 0 ? "操作失败,请稍后重试" : msg;
    }

    /** Only I/O failures are worth another try; any other failure would repeat. */
    public static boolean isDontNeedRetryException(Exception e) {
        return !(e instanceof IOException);
    }
}
