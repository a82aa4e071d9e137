/*
 * Records a reading position and then opens the reading screen, either for a book id with a
 * chapter index or for a Uri. A caller builds a task with one of two constructors, gives it a
 * Context through setCtx, then calls run. Without a Context, run only saves the read record.
 * isOpened answers separately from stored preferences.
 */
package com.zalratec.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kk.activity.BookReadingActivityV2;
import com.kk.reader.core.BookReadRecord;
import com.app.db.ReadRecordDao;
import com.app.util.PreferenceStore;

import app.util.StringUtils;

import java.io.Serializable;

public class OpenBookTask implements  Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Uri is transient, so its text is also kept in uriString; after Java deserialization, run
     * rebuilds the Uri from that string.
     */
    private transient Uri uri;

    private String uriString;

    private String bookId;

    private int chapterIndex;

    /**
     * Transient, so a deserialized task has no Context until setCtx is called again.
     */
    private transient Context ctx;

    public OpenBookTask(String bookId, int chapterIndex) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
    }

    /**
     * This path leaves bookId null and chapterIndex 0, and run still passes them to the
     * read-record step.
     */
    public OpenBookTask(Uri uri) {
        this.uri = uri;
        this.uriString = uri != null ? uri.toString() : null;
    }

    public void setCtx(Context ctx) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.ctx = ctx;
    }

    /**
     * Saves the read record first and prints and swallows any exception from it, so the screen
     * still opens. A Uri takes priority over bookId, and when neither is present no activity
     * starts.
     */
    public void run() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        try {
            BookReadRecord rr = BookReadRecord.createForBook(bookId);
            rr.setChapterIndex(chapterIndex);
            ReadRecordDao.getReadRecordDao().saveReadRecord(rr);
        } catch (Exception e) {
            if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            e.printStackTrace();
        }
        if (ctx != null) {
            if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

            Intent intent = null;
            if (uri == null && uriString != null) {
                uri = Uri.parse(uriString);
            }
            if (uri != null) {
                intent = BookReadingActivityV2.createUriIntent(ctx, uri);
            } else if (StringUtils.isNotEmptyV2(bookId)) {
                intent = BookReadingActivityV2.createIntentByBookIdAddShelf(ctx, bookId,true);
            }
            if (intent != null) {
                ctx.startActivity(intent);
            }
        }
    }

    public static boolean isOpened(String bookId) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return PreferenceStore.isBookKeyDownloaded(bookId);
    }
}
