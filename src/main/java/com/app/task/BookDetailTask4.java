/*
 * Claims a free book for the signed-in account and, when the server reports success, fetches the
 * book's details, tags them with the title code and saves them to the local book table. The saved
 * book is also kept for getBook. The claim's status message is the task result, and a failed fetch
 * or save does not change it.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.kk.account.AccountAuthenticatedTask;
import com.app.db.BookDao;
import com.zalratec.model.ApiResponse;
import com.zalratec.model.Book;
import com.zalratec.model.StatusMessage;
import app.api.BookApi;
import app.stats.TaggedCode;

import java.util.List;

import javax.inject.Inject;

/**
 * 请求图书，成功时把图书信息保存到本地！
 */
public class BookDetailTask4 extends AccountAuthenticatedTask<StatusMessage> {

    @Inject
    BookApi bookService;

    @Inject
    BookDao bookDao;

    private String bookId;

    private final String titleCode;

    public BookDetailTask4(Context context, String bookId, String titleCode) {
        super(context);
        this.bookId = bookId;
        this.titleCode = titleCode;
    }

    private Book book;

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    protected StatusMessage runWithAccount(Account account) throws Exception {
        // A null response gives a null result and no book fetch.
        ApiResponse response = bookService.receiveFreeBooks(this.bookId);
        if (response == null) {
            return null;
        }
        StatusMessage statusMessage = response.getData();
        if (statusMessage != null) {
            int status = statusMessage.getStatus();
            // Only statuses 200 and 1001 lead to fetching and saving the book; any other status is
            // returned as is, with book left as it was.
            if (status == 200 || status == 1001) {
                try {
                    List<Book> bookList = bookService.getBookInfos(this.bookId);
                    // Only the first entry is used; an empty list throws here before book is
                    // assigned, and the catch below handles it.
                    book = bookList.get(0);
                    TaggedCode bookSF = TaggedCode.createTitleMap("088", this.titleCode);
                    book.setBookSF(bookSF);
                    bookDao.saveBook(book);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return statusMessage;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

}
