/*
 * Background task that fetches one page of books for an author ID from the injected BookApi. run
 * delegates to loadBooks, which passes the constructor's typeId and page through unchanged.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Book;

import app.api.BookApi;

import java.util.List;

public class AuthorBooksTask extends BaseRoboAsyncTask {
    @Inject BookApi bookService;

    /**
     * Holds the author identifier that loadBooks hands to getBooksByAuthor.
     */
    String typeId = null;
    int page = 0;
    public AuthorBooksTask(Context context,String typeId,int page) {
        super(context);
        this.typeId = typeId;
        this.page = page;
    }

    @Override
    public Object run() throws Exception {
        return loadBooks();
    }

    /**
     * 加载书籍列表
     * @return 结果
     * @throws Exception 异常
     */
    public List<Book> loadBooks() throws Exception {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return bookService.getBooksByAuthor(typeId, page);
    }
}
