package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookPage4;

import app.flags.BookStatus;
import app.flags.ChargeType;

public class ReadingRecordTask extends BaseRoboAsyncTask {

    @Inject
    BookApi bookService;

    private String bookId;

    private String name;

    /**
     * 查询条件开始收费状态
     */
    private ChargeType startPoint;

    private BookStatus endPoint;

    /**
     * 每页的数量
     */
    private int count;

    /**
     * 页码
     */
    private int index;

    @Override
    protected Object run() throws Exception {
        return fetchRecord();
    }

    public ReadingRecordTask(Context context, String bookId, String name, ChargeType startPoint, BookStatus endPoint,
                             int count, int index) {
        super(context);
        this.bookId = bookId;
        this.name = name;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.count = count;
        this.index = index;

    }

    protected BookPage4 fetchRecord() throws Exception {
        // The service takes the page index before the status filters and the count after them,
        // unlike the constructor's order, so keep the arguments aligned when editing. The two
        // trailing arguments are always 0.
        return bookService.getBooksByCategory(bookId, name, index, startPoint, endPoint, count, 0, 0);
    }

    public int getIndex() {
        return index;
    }

}
