/*
 * Reports a share, bind or fr task to RemoteApi.fetchTaskSuccess for the authenticated account and
 * returns the server's counts map. For the share type, it first throws when the share record in
 * PreferenceStore is marked finished by task. After a non-zero coupon entry, it increments the
 * stored share count.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.app.db.UserStore;
import com.zalratec.model.ShareRecord;
import com.app.util.PreferenceStore;
import app.util.StringUtils;

import java.util.Map;

public class ShareTaskProgress extends AccountAuthenticatedTask {
    @Inject
    RemoteApi taskService;
    @Inject
    UserStore userDao;
    /**
     * Held per instance, so it only keeps calls on this one task from overlapping.
     */
    private final Object lock = new Object();
    private TaskType type;
    public String accountName;

    // the constant names are sent to the server as the task type
    public enum TaskType {
        share, bind, fr
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadTaskCounts(account);
    }

    public ShareTaskProgress(Context context, TaskType type) {
        super(context);

        this.type = type;
    }

    protected Map<String, Integer> loadTaskCounts(Account account) throws Exception {
        accountName = account.name;
        // An empty account name according to isEmptyV2 returns null with no server call.
        if (StringUtils.isEmptyV2(accountName)) {
            return null;
        }

        String typeName = type.name();
        synchronized (lock) {
            if (type == TaskType.share) {

                ShareRecord record = PreferenceStore.getShareCountRecord(account.name);
                if (record != null && record.isFinishedByTask()) {
                    // The message says today's share task is already completed.
                    throw new Exception("今日分享任务已完成");
                }
            }

            Map<String, Integer> result = taskService.fetchTaskSuccess(account.name, typeName);
            if (result.get("coupon") != 0 && type == TaskType.share) {
                try {
                    // A failure here is printed and ignored, so the result is still returned.
                    PreferenceStore.addShareCount(account.name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }
    }

    @Override
    public String getAccountName() {
        return this.accountName;
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }
}
