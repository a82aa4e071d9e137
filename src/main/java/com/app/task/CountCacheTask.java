/*
 * Asks BookApi for the discussion counts of a batch of chapter ids and stores them in a static map
 * shared by every instance. It then returns the count for one target id as a string.
 * getCachedCount reads the same map without any network call, and both paths lock the map while
 * they use it.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;
import com.zalratec.model.IdCount;

import app.exception.EmptyDataException;
import app.util.NetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论数请求任务
 */
public class CountCacheTask extends BaseRoboAsyncTask<String> {

    @Inject
    BookApi shelfService;

    /**
     * 存放评论数的Map
     */
    private static Map<String, String> countCache = new HashMap<String, String>();

    /**
     * id集合
     */
    List<String> ids = null;

    /**
     * 返回的id
     */
    String targetId;

    @Override
    protected String run() throws Exception {
        return loadCount();
    }

    public CountCacheTask(Context context, List<String> ids, String targetId) {
        super(context);
        this.ids = ids;
        this.targetId = targetId;
    }

    protected String loadCount() throws Exception {

        // Without a network connection the task fails with EmptyDataException before any request
        // is made.
        if (!NetworkUtil.isAvailable(SupperApplication.getInstance())) {
            throw new EmptyDataException();
        }
        List<IdCount> counts = shelfService.getChapterDiscussCounts(ids);
        if (counts != null && counts.size() > 0) {
            synchronized (countCache) {
                int count = counts.size();
                // Keeps the cache small: once it holds more than 10 entries, it is emptied before
                // this batch is added. For example, 11 cached ids leave only this response's ids.
                if (countCache.size() > 10) {
                    countCache.clear();
                }
                for (int i = 0; i < count; i++) {
                    IdCount countEntity = counts.get(i);
                    countCache.put(countEntity.getId(), countEntity.getNum() + "");
                }
            }
        }
        synchronized (countCache) {
            // The target may come from an earlier batch when this response lacks it; with no entry
            // at all, "0" is returned.
            if (countCache.containsKey(targetId)) {
                return countCache.get(targetId);
            }
        }
        return "0";
    }

    /**
     * 根据id获得判断评论数,如果有直接返回,没有的话返回-1
     *
     * @param id id
     * @return int
     */
    public static int getCachedCount(String id) {
        synchronized (countCache) {
            // Counts are stored as decimal strings built from getNum(), so parseInt turns them
            // back into numbers; -1 means the id is not cached.
            return countCache.containsKey(id) ? Integer.parseInt(countCache.get(id)) : -1;
        }
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    protected boolean needCheckNetWork() {
        return true;
    }

    @Override
    protected boolean isOpened() {
        return false;
    }
}
