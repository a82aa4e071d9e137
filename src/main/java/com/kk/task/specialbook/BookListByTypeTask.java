/*
 * Fetches a series list for one group and filter under the signed-in account, calling
 * SeriesService.getSeriesList with the filter's enum name as the list type. When no user name was
 * given, the account name is used instead. For the favourited filter, each returned series id is
 * also recorded in SeenSeriesTask's in-memory seen map, which this task shares with that class.
 * For other filters, a service exception is caught and rethrown only after the result checks.
 */
package com.kk.task.specialbook;

import android.accounts.Account;
import android.content.Context;

import app.flags.BookListFilter;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.SeriesInfo;

import java.util.List;

import app.api.SeriesService;
import app.util.StringUtils;

public class BookListByTypeTask extends AccountAuthenticatedTask {
    @Inject SeriesService service;
    private final int groupId;
    private final BookListFilter listType;
    /**
     * Optional; when empty at load time it is overwritten with the account name, and later loads
     * reuse that value.
     */
    private String userName;

    public BookListByTypeTask(Context context, int groupId,
        BookListFilter listType) {
        super(context);
        this.groupId = groupId;
        this.listType = listType;
    }

    /**
     * Supplies the user name that is sent to the service in place of the account name.
     */
    public BookListByTypeTask(Context context, int groupId,
        BookListFilter listType, String userName) {
        this(context, groupId, listType);
        this.userName = userName;
    }

    @Override
    public Object runWithAccount(Account account) throws Exception {
        return loadBookList(account);
    }

    public List<SeriesInfo> loadBookList(Account account) throws Exception {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        List<SeriesInfo> result = null;
        // Writes the fallback into the field itself, so the account name sticks for any later call
        // on this task.
        if (StringUtils.isEmptyV2(userName)) {
            userName = account.name;
        }
        // For these two filters a service exception propagates directly, with no catch.
        if (listType == BookListFilter.create || listType == BookListFilter.favourited) {
            if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
            result = service.getSeriesList(groupId, listType.name(), userName);
            if (result != null && result.size() > 0) {
                // Marks each favourited series as seen; for example, a result of three series adds
                // three keys to SeenSeriesTask's map, and addSeen skips null or blank ids.
                if (listType == BookListFilter.favourited) {
                    for (SeriesInfo tmp : result) {
                        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
                        SeenSeriesTask.addSeen(tmp.getSeriesID());
                    }
                }
            }
        } else {
            // If getSeriesList throws, result stays null, so the checks below rethrow the caught
            // exception; a null or empty list returned without an exception is passed back as is.
            Exception error = null;
            try {
                result = service.getSeriesList(groupId, listType.name(), userName);
            } catch (Exception e) {
                error = e;
                if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
            }
            if (result != null && result.size() > 0) {
                return result;
            }
            if (result == null || result.size() == 0) {
                if (error != null) {
                    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
                    throw error;
                }
            }
        }
        return result;
    }

    @Override
    public Priority getPriority() {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        return Priority.NORMAL;
    }

    public int getGroupId() {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        return groupId;
    }

    public BookListFilter getListType() {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        return listType;
    }

    @Override
    protected boolean isOpened() {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        if (listType == BookListFilter.create || listType == BookListFilter.favourited) {
            if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
            return false;
        }
        return false;
    }

}
