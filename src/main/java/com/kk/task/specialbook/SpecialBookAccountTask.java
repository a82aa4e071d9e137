/*
 * Removes a series from the favourites of the given account through the series service. If that
 * call returns true, it also calls removeSeen for the same series.
 */
package com.kk.task.specialbook;

import android.accounts.Account;
import android.content.Context;

import app.api.SeriesService;

public class SpecialBookAccountTask extends SeenSeriesTask {


    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return this.syncSeries(account);
    }

    public SpecialBookAccountTask(Context appContent, String seriesId) {
        super(appContent, seriesId);
    }

    @Override
    protected Boolean syncSeries(Account account) throws Exception {
        SeriesService specialBookChatService = this.service;
        String seriesId = this.seriesId;
        String username = account.name;
        boolean isSeriesSynced = specialBookChatService.removeFavourite(seriesId, username);
        // removeFavourite's result both decides whether removeSeen runs and becomes the task's
        // result.
        if (isSeriesSynced) {
			removeSeen(seriesId);
        }
        return isSeriesSynced;
    }
}
