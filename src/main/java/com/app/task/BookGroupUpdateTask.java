/*
 * Moves a set of books into one group by passing the stored ID list and group number to the book
 * DAO when the task runs; the DAO field is filled by injection, not by the constructor.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;

import java.util.List;

public class BookGroupUpdateTask extends BaseRoboAsyncTask {

    List<String> bookIds;
    int groupId;

    @Inject
    BookDao bookDao;


    public BookGroupUpdateTask(Context context, List<String> bookIds,int groupId) {
        super(context);
        this.bookIds = bookIds;
        this.groupId = groupId;
    }

    @Override
    public Object run() throws Exception {
        return updateGroupId();
    }

    public Integer updateGroupId() throws Exception {
        // A null or empty list returns null without touching the DAO, so null here means nothing
        // was sent, apart from whatever Integer the DAO returns.
        if(this.bookIds==null||this.bookIds.size()==0){
            return null;
        }
        return bookDao.updateBooksGroupId(this.bookIds, this.groupId);
    }

}
