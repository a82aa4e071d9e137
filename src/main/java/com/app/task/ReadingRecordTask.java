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

    private String categoryId;

    private String tagId;

    /**
     * 查询条件开始收费状态
     */
    private ChargeType chargeType;

    private BookStatus bookStatus;

    /**
     * 排序方式
     */
    private int order;

    /**
     * 页码
     */
    private int index;

    @Override
    protected Object run() throws Exception {
        return fetchBooksByCategory();
    }

    public ReadingRecordTask(Context context, String categoryId, String tagId, ChargeType chargeType, BookStatus bookStatus,
                             int order, int index) {
        super(context);
        this.categoryId = categoryId;
        this.tagId = tagId;
        this.chargeType = chargeType;
        this.bookStatus = bookStatus;
        this.order = order;
        this.index = index;

    }

    protected BookPage4 fetchBooksByCategory() throws Exception {
        // The service takes the page index before the status filters and the order after them,
        // unlike the constructor's order, so keep the arguments aligned when editing. The two
        // trailing arguments are always 0.
        return bookService.getBooksByCategory(categoryId, tagId, index, chargeType, bookStatus, order, 0, 0);
    }

    public int getIndex() {
        return index;
    }

}
