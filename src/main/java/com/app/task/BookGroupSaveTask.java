/*
 * Saves a book group and assigns books to it. run creates or updates the group through
 * BookGroupDao, then sets the returned group ID on the listed books. In MODE_CREATE it also
 * fetches full book info from BookApi chunk by chunk and saves each book under the group with
 * primary category "1" and the tag set through setSf. Group, mode and ID list come from the
 * constructor, and setSf returns the task for chaining, so it must be called before execution for
 * the tag to be applied.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.app.db.BookGroupDao;
import com.app.util.ListSplitter;
import com.google.inject.Inject;
import com.zalratec.model.Book;
import com.zalratec.model.BookGroup;
import app.stats.TaggedCode;

import java.util.List;

public class BookGroupSaveTask extends BaseRoboAsyncTask<BookGroup> {
    /**
     * Only MODE_CREATE changes what run does; MODE_ADD and MODE_UPDATE both just reassign existing
     * book rows.
     */
    public static final int MODE_ADD = 1;
    public static final int MODE_UPDATE = 2;
    public static final int MODE_CREATE = 3;

    @Inject
    BookDao bookDao;
    @Inject
    BookGroupDao bookGroupDao;

    /**
     * volatile so a tag set on the calling thread is visible to the background thread that reads
     * it; null when setSf was never called.
     */
    private volatile TaggedCode sf;


    @Override
    public BookGroup run() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        try {
            // A failed save is logged and rethrown, so no books are moved into the group.
            bookGroup = bookGroupDao.createOrUpdateBookGroup(bookGroup);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
            throw e;
        }
        // Uses the group returned by the save, so a newly created group's ID is available here.
        if (bookIdList != null && bookIdList.size() > 0) {
            // 更改
            bookDao.updateBooksGroupId(bookIdList, bookGroup.getGroupId());
            if (mode == MODE_CREATE) {
                // 添加
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                BookApi bookFetcher = new BookApi();
                // Each element of the joined list is passed to one getBookInfos call.
                final List<String> flat = ListSplitter.joinChunks(bookIdList);
                if (flat != null) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    for (int i = 0; i < flat.size(); i++) {
                        final List<Book> list = bookFetcher.getBookInfos(flat.get(i));
                        for (Book bldb : list) {
                            if (System.currentTimeMillis() < 0) {
                                System.out.println(System.currentTimeMillis());
                            }
                            bldb.setGroupId(bookGroup.getGroupId());
                            bldb.setPrimaryCategory("1");
                            bldb.setBookSF(getSf());
                            bookDao.saveBook(bldb);
                        }
                    }
                }
            }
        }
        return bookGroup;
    }

    private TaggedCode getSf() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return sf;
    }

    public BookGroupSaveTask setSf(TaggedCode sf) {
        this.sf = sf;
        return this;
    }

    /**
     * Replaced by the object returned from createOrUpdateBookGroup once run saves it.
     */
    BookGroup bookGroup;

    int mode = MODE_ADD;

    /**
     * Null or empty skips every book update, leaving only the group save.
     */
    List<String> bookIdList = null;

    public BookGroupSaveTask(Context context, BookGroup bookGroup, int mode, List<String> bookIdList) {
        super(context);
        this.mode = mode;
        this.bookGroup = bookGroup;
        this.bookIdList = bookIdList;
    }

    public int getMode() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return mode;
    }

    public List<String> getBookIdList() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return bookIdList;
    }

}
