/*
 * Fetches recommended new books for a category and drops any book whose id is already in the local
 * book table. The remaining books are tagged with one fixed source code and returned. A null list
 * object from the API is an error, while a missing or empty book list gives null.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.zalratec.model.Book;
import app.ad.BookList;
import app.api.BookApi;
import app.stats.TaggedCode;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取最新书籍，并去掉本地已有的书籍！
 */
public class NewBooksTask extends BaseRoboAsyncTask {

    @Inject
    BookDao bookDao;


    public NewBooksTask(Context context,int categoryId) {
        super(context);
        this.categoryId = categoryId;
    }

    /**
     * The constructor's value replaces this 0, because field initializers run before the
     * constructor body.
     */
    int categoryId = 0;

    @Override
    public Object run() throws Exception {
        return loadNewBooks();
    }

    public List<Book> loadNewBooks() throws Exception {
        BookApi bookApi = new BookApi();
        BookList bookList = bookApi.getNewRecommendBooks(categoryId);
        if (bookList == null) {
            throw new Exception("获取书籍信息失败[01]");
        }
        List<Book> books = bookList.getBooks();
        Map<String, String> allBooks = null;
        if (books != null && books.size() > 0) {
            //但是数据库是否有记录？
            try {
                // If reading the local ids fails, allBooks stays null and no book is filtered out.
                allBooks = bookDao.getAllBookIdMap();
            } catch (Exception e) {

            }
            List<Book> list = new ArrayList<Book>();
            // A single TaggedCode instance is shared by every book that is kept.
            TaggedCode titleSF = TaggedCode.create("006");
            for (Book book : books) {
                // Ids are lower-cased before the lookup, so a match needs lower-case keys in the
                // map; for example, "AB12" is looked up as "ab12".
                String bookId = StringUtils.toLowerCase(book.getBookID());
                //如果重复，则不加书籍！
                if (allBooks != null && allBooks.containsKey(bookId)) {
                } else {
                    book.setBookSF(titleSF);
                    list.add(book);
                }

            }
            return list;
        }
        // This is reached when the API list holds no books at all.
        return null;
    }

}
