/*
 * Builds the set of books that carry notes for the signed-in user by combining local note
 * summaries with books the server reports. Local summaries come from the note DAO. The server's
 * book references supply ids and note counts, and book details are fetched in one batched request.
 * Each fetched book becomes a summary that replaces any local entry with the same id. The
 * resulting map, keyed by book id, is the task result, or null when the account name is empty.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.BookApi;
import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.app.db.PageInfoRecordDao;
import com.app.db.PageInfoRecordDao.BookSummary;
import com.zalratec.model.Book;
import com.zalratec.model.BookRef2;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserNotesLoadAllBookTask extends AccountAuthenticatedTask {

    @Inject
    PageInfoRecordDao noteDao;
    @Inject
    RemoteApi cloudService;
    @Inject
    BookApi bookInfoService;

    public UserNotesLoadAllBookTask(Context context) {
        super(context);
    }


    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadAllNoteBooks(account);
    }


    /**
     * 加载当前用户的所有笔记数据
     *
     * @param account 用户信息
     */
    protected Map<String, BookSummary> loadAllNoteBooks(Account account) throws Exception {
        String userId = account.name;
        if (StringUtils.isEmptyV2(userId)) {
            return null;
        }
        //1.首先查询本地笔记所属的书籍信息
        Map<String, BookSummary> pageInfoPositionRecordAllBookId = noteDao.getPageInfoPositionRecordAllBookId();
        // A null from the DAO is turned into an empty map so that server entries can still be
        // added.
        if (pageInfoPositionRecordAllBookId == null) {
            pageInfoPositionRecordAllBookId = new HashMap<String, BookSummary>();
        }

        //2.向服务器获取有笔记的书籍
        List<BookRef2> bookRefList = cloudService.getUserNoteBookIds(userId);

        // Without server data, the local summaries are returned as they are.
        if (bookRefList == null || bookRefList.size() == 0) {
            return pageInfoPositionRecordAllBookId;
        }

        Map<String, Integer> bookIdNumMap = new HashMap<String, Integer>();
        //3.根据返回的书籍ID,查询相关书籍的基本信息
        StringBuilder bookIdSb = new StringBuilder();
        for (int i = 0; i < bookRefList.size(); i++) {
            BookRef2 ref = bookRefList.get(i);
            // Ids are joined with ":::" for the batch request, so ids a, b and c give "a:::b:::c"
            // with no trailing separator.
            bookIdSb.append(ref.getBookID());
            if (i < bookRefList.size() - 1) {
                bookIdSb.append(":::");
            }
            // Each reference's count text is parsed to an int; text that is not a number throws
            // NumberFormatException, and the exception leaves the method.
            bookIdNumMap.put(ref.getBookID(), Integer.parseInt(ref.getNum()));
        }

        List<Book> bookList = bookInfoService.getBookInfos(bookIdSb.toString());
        for (Book book : bookList) {
            if (book == null) {
                continue;
            }
            BookSummary booksummary = new BookSummary();
            booksummary.setBookId(book.getBookID());
            booksummary.setBookTitle(book.getBookTitle());
            booksummary.setBookCoverUrl(book.getBookCoverURL());
            booksummary.setBookAuthor(book.getBookAuthor());
            // The count is looked up by the id the book service returned, so it matches only when
            // that id equals the one the server reference gave.
            booksummary.setNoteCount(bookIdNumMap.get(book.getBookID()));
            int bookFrom = book.getBookFrom();
            // Books whose source value is 0 or 1 are stored as "1", and every other value as "0".
            if (bookFrom == 0 || bookFrom == 1) {
                booksummary.setBookFrom("1");
            } else {
                booksummary.setBookFrom("0");
            }
            pageInfoPositionRecordAllBookId.put(book.getBookID(), booksummary);
        }

        return pageInfoPositionRecordAllBookId;
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }
}
