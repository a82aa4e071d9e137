/*
 * Redeems a reward for the given user through the remote API and returns it as the task result.
 * When the reward is of award type 3 or 4 and carries a book id, it also fetches that book's
 * detail, attaches it to the reward and saves the book locally.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.zalratec.model.Book;

import app.api.BookApi;
import app.api.RemoteApi;
import app.book.BookDetail;
import app.ad.BookReward;
import app.util.StringUtils;

public class AwardBookTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi awardApi;
    @Inject
    BookApi bookInfoApi;
    @Inject
    BookDao bookDao;

    @Override
    protected Object run() throws Exception {
        return loadAward();
    }

    private String userId;

    public AwardBookTask(Context context, String userId) {
        super(context);

        this.userId = userId;
    }

    protected BookReward loadAward() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        BookReward reward = awardApi.exchange(userId);
        // Only award types 3 and 4 trigger the book fetch; a null reward or any other type is
        // returned as it came back.
        if (reward != null && (reward.getAwardType() == 3 || reward.getAwardType() == 4)) {
            String bookId = reward.getBookId();
            if (StringUtils.isNotEmptyV2(bookId)) {
                // A failure while fetching or saving the book is swallowed, so the reward is still
                // returned, possibly without book info attached.
                try {
                    BookDetail detail = bookInfoApi.getBookDetail(bookId, AwardBookTask.class.getName());
                    reward.setBookInfo(detail);

                    Book book = detail.getBook();
                    // Before the DAO write the book gets primary category "1", the current time as
                    // its download time, and group 0.
                    book.setPrimaryCategory("1");
                    book.setDownloadTime(System.currentTimeMillis());
                    book.setGroupId(0);
                    bookDao.saveBook(book);
                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                }
            }
        }
        return reward;
    }
}
