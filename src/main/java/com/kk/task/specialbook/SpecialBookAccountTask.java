package com.kk.task.specialbook;

import android.accounts.Account;
import android.content.Context;

public class SpecialBookAccountTask extends SeenSeriesTask {


    @Override
    protected Object execute(Account account) throws Exception {
        return this.syncSeries(account);
    }

    public SpecialBookAccountTask(Context appContent, String seriesId) {
        super(appContent, seriesId);
    }

    @Override
    protected Boolean syncSeries(Account account) throws Exception {
        SpecialBookChatService specialBookChatService = this.service;
        String seriesId = this.seriesId;
        String username = account.name;
        boolean isSeriesSynced = specialBookChatService.isSeriesSynced(seriesId, username);
        if (isSeriesSynced) {
			removeSeen(seriesId);
        }
        return isSeriesSynced;
    }
}
