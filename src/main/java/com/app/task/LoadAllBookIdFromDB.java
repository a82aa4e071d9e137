/*
 * Reads the map of all stored book ids from BookDao and returns it as the task result. When built
 * with a bookId that appears in that map, it also appends that id to a per-day JSON list file.
 * PendingRecordTask derives that file's path from today's date formatted as yyyy-MM-dd.
 */
package com.app.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;

import app.util.DateUtils;
import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadAllBookIdFromDB extends BaseRoboAsyncTask {
    @Inject
    BookDao bookDao;

    /**
     * Optional. It is null with the one-argument constructor, and then nothing is recorded.
     */
    private String bookId;

    public LoadAllBookIdFromDB(Context context) {
        super(context);
    }

    public LoadAllBookIdFromDB(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    @Override
    protected Map<String, String> run() throws Exception {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        Map<String, String> allBookIdMap = bookDao.getAllBookIdMap();
        // The id is recorded only if it is a stored book. For example, bookId "42" with no key
        // "42" in the map skips the write.
        if (StringUtils.isNotEmptyV2(bookId) && allBookIdMap.containsKey(bookId)) {
            saveRecentBookId(bookId);
        }
        return allBookIdMap;
    }

    private void saveRecentBookId(String query) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        try {
            // One file per calendar day, so ids read on different days land in different files.
            String path = PendingRecordTask.getCachePath(DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd"));
            List<String> currentModelList = null;

            if (FileUtil2.fileExist(path)) {
                String currentModeStr = FileUtil.getTextByFilePath(path);
                currentModelList = JsonUtil.getGson().fromJson(currentModeStr, new TypeToken<List<String>>() {
                }.getType());
            }

            // Covers both a missing file and file content that parses to null; either way a fresh
            // list is started.
            if (null == currentModelList) {
                currentModelList = new ArrayList<>();
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            }
            // Appends without checking for duplicates, so the same id passed twice on one day is
            // stored twice.
            currentModelList.add(query);
            FileUtil.saveTextToFilePath(path, JsonUtil.getGson().toJson(currentModelList));
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected boolean isOpened() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return false;
    }
}
