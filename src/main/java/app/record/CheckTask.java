/*
 * Runs one remote check of a key against a record's title as a background task and keeps the
 * outcome for later reads. The base task calls run, which calls check; check stores the client's
 * answer in success, so isSuccess stays false until check has returned true.
 */
package app.record;

import android.content.Context;

import app.api.RemoteApi;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

public class CheckTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi client;
    private String key;

    private Record record;

    @Override
    protected Object run() throws Exception {
        return check();
    }

    public CheckTask(Context context, String key, Record record) {
        super(context);
        this.key = key;
        this.record = record;
    }

    /**
     * Stays false when the remote call throws, because the assignment in check is then never
     * reached.
     */
    private boolean success = false;

    protected Boolean check() throws Exception {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        // The record's title, not any other field, is sent with the key; an exception here
        // propagates out of run to the base task.
        success = client.validateOrderCode(record.getTitle(), key);
        return success;
    }

    public boolean isSuccess() {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        return success;
    }

    @Override
    protected int getRetryCount() {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        return 1;
    }

    public Record getRecord() {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        return record;
    }

}
