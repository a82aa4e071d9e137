/*
 * Loads one page of reviews for a book in the background and never hands back an empty list.
 * Errors from BookApi are printed and treated as no data. When no reviews remain, a single
 * placeholder review is added so the caller always has something to show.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookReview;

import app.api.BookApi;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 加载书籍评论
 */
public class FetchBookCommentsTask extends BaseRoboAsyncTask {

    @Inject
    BookApi bookApi;
    String bookId;
    private int pageIndex = 0;

    public FetchBookCommentsTask(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    /**
     * The two-argument constructor leaves pageIndex at 0.
     */
    public FetchBookCommentsTask(Context context, String bookId, int pageIndex) {
        super(context);
        this.bookId = bookId;
        this.pageIndex = pageIndex;
    }

    @Override
    public Object run() throws Exception {
        return this.fetchComments();
    }

    public List<BookReview> fetchComments() throws Exception {
        List<BookReview> resultList = null;
        try {
            resultList = bookApi.getComments(bookId, pageIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultList == null) {
            resultList = new ArrayList<BookReview>();
        }
        if (resultList.size() == 0) {
            BookReview comments = createDefaultComment();
            resultList.add(comments);
        }
        return resultList;
    }

    private BookReview createDefaultComment() {
        BookReview comments = new BookReview();
        comments.setBookAuthor("书香用户");
        // nextInt(6) yields 0 to 5, one index per entry of the six-item array below, so changing
        // the array length needs the bound changed too.
        int index = new Random().nextInt(6);
        String content = new String[]{"写的很好，推荐", "非常喜欢这本书", "感觉挺好的奥", "还不错，值得一看", "好书，给赞", "意犹未尽，受益匪浅"}[index];
        comments.setBookComments(content);
        comments.setBookRating(9);
        comments.setBookCommentsByUserID("书香用户");
        // The placeholder is dated at the moment it is built, formatted as yyyy-MM-dd HH:mm.
        comments.setBookCommentsDate(DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        return comments;
    }

    @Override
    protected boolean isOpened() {
        return false;
    }
}
