/*
 * Spends gold on a series through SeriesService.rewardSeries under the signed-in account, and on
 * success subtracts the amount from the locally stored user's gold count. The server call comes
 * first, so a false result or an exception leaves the local balance unchanged.
 */
package com.kk.task.specialbook;

import android.accounts.Account;
import android.content.Context;

import app.api.SeriesService;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.app.db.UserStore;
import com.zalratec.model.User;

/**
 * 花费金币
 */
public class SpendGoldTask extends AccountAuthenticatedTask {
    @Inject UserStore userDao;
    @Inject SeriesService service;
    private final int goldAmount;
    private final String seriesId;

    public SpendGoldTask(Context context, int goldAmount, String seriesId) {
        super(context);
        this.goldAmount = goldAmount;
        this.seriesId = seriesId;
    }

    @Override
    public Object runWithAccount(Account account) throws Exception {
        return spendGold(account);
    }

    public Boolean spendGold(Account account) throws Exception {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        boolean result = false;
        result = service.rewardSeries(goldAmount, seriesId, account.name);
        if (result) {
            User user = userDao.getUser(account.name);
            // Without a local user record, only the server side changes.
            if (user != null) {
                // Lowers the cached balance by the amount spent; for example, 120 gold with a 50
                // reward is saved as 70.
                user.setAndroidGoldNum(user.getAndroidGoldNum() - goldAmount);
                userDao.saveOrUpdateUser(user);
            }
        }
        return result;
    }

    @Override
    public Priority getPriority() {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        return Priority.NORMAL;
    }

}
