/*
 * Loads the user's book groups from BookGroupDao and fills in each group's book count from
 * BookDao's per-group counts.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.app.db.BookGroupDao;
import com.zalratec.model.BookGroup;

import java.util.List;
import java.util.Map;

public class GroupLoadTask extends BaseRoboAsyncTask {
    @Inject
    BookGroupDao bookGroupDao;
    @Inject
    BookDao bookDao;

    @Override
    public Object run() throws Exception {
        return loadBookGroups();
    }

    public GroupLoadTask(Context context) {
        super(context);
    }

    public List<BookGroup> loadBookGroups() throws Exception {
        List<BookGroup> groups = bookGroupDao.getBookGroupList();
        // A null or empty group list is returned as is, without querying the counts.
        if (groups == null || groups.size() <= 0) return groups;
        Map<String, Integer> bookGroupCounts = bookDao.getBookCountByGroup();
        if (bookGroupCounts == null || bookGroupCounts.size() <= 0) return groups;

        for (BookGroup group : groups) {
            // Counts are keyed by the group id as a string, so group 4 looks up "4". Groups
            // without an entry keep their existing count.
            String id = group.getGroupId() + "";
            if (!bookGroupCounts.containsKey(id)) continue;
            group.setBookCount(bookGroupCounts.get(id));
        }
        return groups;
    }
}
