/*
 * Opens a book for reading and prepares its chapter list. loadBook picks a read record: the passed
 * one, else the stored one, else a new one. It resets that record when the book is no longer in
 * the book table. It then opens a ChapterManager at the optional start chapter, stamps and saves
 * the record, and returns the manager. The list for getResultItems is built in a finally block, so
 * it is built even when opening fails.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.BookReadRecord;
import com.app.db.BookDao;
import com.app.db.ReadRecordDao;
import com.app.db.UserStore;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.app.util.PreferenceStore;

import app.ebook.ChapterManager;
import app.util.DateUtils;
import app.util.StringUtils;

import java.util.ArrayList;

public class ReadRecordTask extends BaseRoboAsyncTask {

    @Inject
    ReadRecordDao readRecordDao;

    @Inject
    BookDao bookDao;
    @Inject
    UserStore userDao;

    private ChapterManager bookLoader;

    /**
     * Optional chapter id handed to the ChapterManager; it must be set through setStartChapter
     * before the task runs, since loadBook reads it only once.
     */
    private String startChapter = null;

    ArrayList<BookChapter> resultItems = null;

    private Book book;

    private BookReadRecord readRecord;

    @Override
    protected Object run() throws Exception {
        return loadBook();
    }

    public String getStartChapter() {
        return startChapter;
    }

    public void setStartChapter(String startChapterId) {
        this.startChapter = startChapterId;
    }

    public ReadRecordTask(Context context, Book book, BookReadRecord readRecord) {
        super(context);
        this.book = book;
        this.readRecord = readRecord;
    }

    protected ChapterManager loadBook() throws Exception {
        String bookId = book.getBookID();
        if (readRecord == null) {
            readRecord = readRecordDao.getReadRecord(bookId);
        }
        if (readRecord == null) {
            readRecord = BookReadRecord.createForBook(bookId);
        }
        // Negative chapter indexes are clamped to 0, so a passed or stored record never points
        // before the first chapter.
        if (readRecord.getChapterIndex() < 0) {
            readRecord.setChapterIndex(0);
        }
        //check the book from database;
        Book dbBook = bookDao.getBook(bookId);

        // Book no longer stored: drop its old record and start from the beginning
        if(dbBook == null) {
            try {
                readRecordDao.deleteReadRecord(bookId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            readRecord = new BookReadRecord();
            readRecord.setBookId(bookId);
            readRecord.setChapterIndex(0);
            readRecord.setPageIndex(0);
        }
        if(dbBook != null) {
            String primaryCategory = dbBook.getPrimaryCategory();
            // Only a trimmed primary category of exactly "1" marks the book as last read and
            // copies that category onto the passed book.
            if(StringUtils.isNotEmptyV2(primaryCategory) &&"1".equals(primaryCategory.trim())) {
                PreferenceStore.setLastReadBookId(bookId);
                book.setPrimaryCategory("1");
            }
        }
        bookLoader = new ChapterManager(readRecord, book, readRecordDao);
        bookLoader.setCurrentChapterId(startChapter);
        try {
            bookLoader.openBook();
            readRecord.setBookId(bookId);
            // The last read time is saved as a string in the yyyy-MM-dd HH:mm:ss pattern.
            readRecord.setLastReadDate(DateUtils.formatDateV2(System.currentTimeMillis(),
                    "yyyy-MM-dd HH:mm:ss"));
            readRecordDao.saveReadRecord(readRecord);
            return bookLoader;
        } finally {
            resultItems = new ArrayList<BookChapter>();

            // Each Chapter is wrapped in a BookChapter tagged with the book id, in the manager's
            // order.
            for (Chapter chpt : bookLoader.getChapters()) {
                BookChapter chapter = new BookChapter();
                chapter.setBookId(book.getBookID());
                chapter.setBook(chpt);
                resultItems.add(chapter);
            }
        }
    }

    public ChapterManager getBookLoader() {
        return bookLoader;
    }

    public ArrayList<BookChapter> getResultItems() {
        return resultItems;
    }
}
