/*
 * Loads one page of balance records for the signed-in account, 20 per page, and routes the result
 * to hooks that subclasses override. handleResult first runs the base onSuccess. It then chooses
 * between onEmpty, showBooks and onLastPage based on the returned PageResult.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.CoinRecord;
import com.zalratec.model.PageResult;
import com.app.util.ValueUtils;

import app.api.RemoteApi;

import java.util.List;

public class LoadBookPageTask extends AccountAuthenticatedTask {

    @Inject
    RemoteApi bookApi;
    private int page;

    public LoadBookPageTask(Context context,int page) {
        super(context);
        this.page = page;
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return this.loadPage(account);
    }

    @Override
    protected void onSuccess(Object o) throws Exception {
        handleResult((PageResult) o);
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    protected PageResult loadPage(Account account) throws Exception {
        return bookApi.getBalancePost(page, 20);
    }

    /**
     * A null result always counts as empty, but an empty list counts as empty only on page 1, so a
     * later empty page still goes to showBooks. onLastPage runs after showBooks when isEnd is set.
     */
    protected void handleResult(PageResult book) throws Exception {
        super.onSuccess(book);
        if (book == null) {//没有数据
            onEmpty();
            return;
        }

        List<CoinRecord> bookInfos = book.infos;
        if (!ValueUtils.isCollectionNotEmpty(bookInfos) && page == 1) {
            onEmpty();
            return;
        }
        showBooks(bookInfos);

        boolean isEnd = false;
        if(book.isEnd){//最后一页数据
            isEnd = true;
        }

        if (isEnd) {
            onLastPage();
        }
    }

    /**
     * These hooks are empty by default, so a subclass overrides only the ones it needs.
     */
    protected void onEmpty() {
    }

    protected void onLastPage() {
    }

    protected void showBooks(List<CoinRecord> books) {
    }

    public int getPage() {
        return page;
    }
}
