/*
 * Brings a book's chapter list up to date by merging the locally saved chapters with those the
 * server reports as changed since the book's last online update. Chapters with status -1 are
 * dropped, and others are added or replaced by id. The result is sorted, saved as JSON and
 * returned. After the save, the book's last-update time moves to the request time, so the next run
 * asks only for later changes.
 */
package com.kk.task.online;

import android.content.Context;

import app.api.BookApi;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.app.db.BookExtraStore;
import com.zalratec.model.BookUpdateInfo2;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.app.util.PathUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class ChapterListUpdateTask extends BaseRoboAsyncTask {

    @Inject
    BookApi onlineApi;
    @Inject
    BookDao bookDao;
    private final Book book;
    private final long requestTime;

    @Override
    protected Object run() throws Exception {
        return loadChapters();
    }

    /**
     * Calendar months start at 0, hence month - 1. The result is in the device's default time
     * zone.
     */
    private static long toMillis(int year, int month, int day, int HOUR_OF_DAY,
                                 int MINUTE, int SECOND) {
        // 创建一个Calendar实例；
        Calendar calendar = Calendar.getInstance();
        // 设置Calendar的时间为指定的年、月、日、时、分、秒
        calendar.set(year, month - 1, day, HOUR_OF_DAY, MINUTE, SECOND);
        return calendar.getTimeInMillis();
    }

    public ChapterListUpdateTask(Context context, Book book, long requestTime) {
        super(context);
        this.book = book;
        if (requestTime <= 0) {
            requestTime = System.currentTimeMillis();
        }
        this.requestTime = requestTime;
    }

    protected List<Chapter> loadChapters() throws Exception {

        String bookID = book.getBookID();
        List<Chapter> tempChapters = DownloadOnLineFreeBookTask.getAndSaveChapterInfoList(bookID);
        if (tempChapters == null || tempChapters.size() == 0) {
            tempChapters = new ArrayList<Chapter>();
        }
        // 上次在线更新时间，无效时为0
        String lastUpdateTimeForOnLine = book.getLastUpdateTimeForOnLine();
        long lastUpadte = 0;
        // Only all-digit strings are parsed. One too long for a long still throws and is caught,
        // so any unusable value ends as 0 and then as the fixed 1988 reference time, which is sent
        // as the lower bound.
        if (StringUtils.isNotEmptyV2(lastUpdateTimeForOnLine) && lastUpdateTimeForOnLine.matches("\\d+")) {
            try {
                lastUpadte = Long.parseLong(lastUpdateTimeForOnLine);
            } catch (Exception e) {
                lastUpadte = 0;
            }
        }
        long standTime = toMillis(1988, 8, 8, 8, 8, 8);
        if (lastUpadte <= 0) {
            lastUpadte = standTime;
        }
        List<Chapter> newChapters = onlineApi.getChaptersByLastUpdateTime(bookID, lastUpadte);
        // With no changes from the server, the local list is returned unsorted and unsaved, and
        // the book's update time stays put.
        if(newChapters==null || newChapters.size()==0){
            return tempChapters;
        }
        // Chapters are keyed by id in insertion order. With local A, B, C and a reply holding B
        // with status -1 and a new D, the map ends as A, C, D before sorting.
        LinkedHashMap<String, Chapter> allChapter = new LinkedHashMap<String, Chapter>();
        for (Chapter item : tempChapters) {
            item.setBookId(bookID);
            allChapter.put(item.getId(), item);
        }
        for (Chapter item : newChapters) {
            if (item.getStatus() == -1) {
                if (allChapter.containsKey(item.getId())) {
                    allChapter.remove(item.getId());
                }
            } else {
                allChapter.put(item.getId(), item);
            }
        }
        tempChapters.clear();
        List<Chapter> chapterList = tempChapters;
        // 按章节的自然顺序排序
        chapterList.addAll(allChapter.values());
        Collections.sort(chapterList);
        try {
            FileUtil2.saveFileForText(PathUtil.getChapterInfoListPath(bookID), JsonUtil.getGson().toJson(chapterList));
            // The stored time is the request time, not the time the reply arrived. A request time
            // not after the reference time is replaced by the current time.
            if (requestTime > standTime) {
                book.setLastUpdateTimeForOnLine(String.valueOf(requestTime));
            } else {
                book.setLastUpdateTimeForOnLine(String.valueOf(System.currentTimeMillis()));
            }
            // The book is saved only if the chapter file was written, because both sit in one try.
            // A failure keeps the old update time, so the same changes are requested again.
            bookDao.saveBook(book);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (chapterList.size() > 0) {
            BookExtraStore.create(BookUpdateInfo2.getInstance(bookID, chapterList.size()));
        }
        return chapterList;
    }

    @Override
    protected boolean isOpened() {
        return false;
    }


}
