/*
 * Fetches a page of the account's books through BookApi.getMyBooks and mirrors their ids into a
 * static map exposed by the static helpers. getBookIdSet creates the map lazily. Its contents are
 * replaced only when the fetch returns a non-empty list, so a null or empty result keeps the
 * previous ids. The fetched list, or null, is the task result at NORMAL priority.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.Book;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncBookListTask extends AccountAuthenticatedTask {

    @Inject
    BookApi bookService;
    /**
     * Page value sent to getMyBooks. The constructor always overwrites the initializer 1.
     */
    int pageSize = 1;

    public SyncBookListTask(Context context, int pageSize) {
        super(context);
        this.pageSize = pageSize;
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return syncBookList(account);
    }

    protected List<Book> syncBookList(Account account) throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        String password = getPassword();
        List<Book> books = bookService.getMyBooks(account.name, password,
                pageSize);
        // Clearing before adding means ids from an earlier sync that are missing from this page
        // are dropped.
        if (books != null && books.size() > 0) {
            clearBookIds();
            for (Book book : books) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                addBookId(book.getBookID());
            }
        }
        return books;
    }

    public int getPageSize() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return pageSize;
    }

    /**
     * Used as a set of book ids: every value stored by addBookId is null, so only key membership
     * matters.
     */
    private static Map<String, String> bookIdSet;


    public static Map<String, String> getBookIdSet() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Lazy creation lets every static helper go through getBookIdSet without a null check of
        // its own.
        if (bookIdSet == null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            bookIdSet = new HashMap<String, String>();
        }
        return bookIdSet;
    }

    public static boolean containsBookId(String bookId) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Null, empty or whitespace-only ids always report absent, and addBookId never stores
        // them. Non-blank ids are used untrimmed, so " 12" and "12" are different keys.
        if (bookId == null || bookId.trim().length() == 0) {
            return false;
        }
        return getBookIdSet().containsKey(bookId);
    }

    public static void addBookId(String bookId) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (bookId == null || bookId.trim().length() == 0) {
            return;
        }
        // Adding an id that is already present changes nothing, since the value is null either
        // way.
        getBookIdSet().put(bookId, null);
    }

    public static void removeBookId(String bookId) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (bookId == null || bookId.trim().length() == 0) {
            return;
        }
        if (getBookIdSet().containsKey(bookId)) {
            getBookIdSet().remove(bookId);
        }
    }

    public static void clearBookIds() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        getBookIdSet().clear();
    }

    @Override
    public Priority getPriority() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return Priority.NORMAL;
    }

}
