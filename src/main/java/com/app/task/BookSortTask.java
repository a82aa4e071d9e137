/*
 * Prepares the bookshelf list: it fills in missing last-read times, splits off newly imported
 * books from one source, picks a single primary book to keep apart, and sorts the rest with
 * BookComparator. run calls sortBooks, which works on a private copy of the caller's list. The
 * primary book, the imported books and the sorted list are read through the getters, which hold
 * results only after the task has run. Imported book IDs are recorded in the shared handed map, so
 * each book is split off only once.
 */
package com.app.task;

import android.content.Context;

import com.aa.sdk.core.Logger;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.reader.core.BookReadRecord;
import com.app.db.BookDao;
import com.app.db.ReadRecordDao;
import com.zalratec.model.AppConfig;
import com.zalratec.model.Book;
import com.kk.task.specialbook.BuildInBookLoadTask;
import com.app.util.BookComparator;
import com.app.util.PreferenceStore;

import app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BookSortTask extends BaseRoboAsyncTask {

    private final String logTag = "BookSortTask";

    List<Book> books;
    String searchKeyword;
    int sortType;

    /**
     * Volatile so a reader on another thread sees the values set during the run.
     */
    volatile Book primaryBook = null;
    volatile List<Book> importedBooks = null;

    @Inject
    BookDao bookDao;

    @Inject
    ReadRecordDao readRecordDao;

    public BookSortTask(Context context, List<Book> books, int sortType) {
        super(context);
        // The copy means the removals and sorting below never change the caller's list.
        this.books = new ArrayList<Book>(books);
        this.sortType = sortType;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public List<Book> getBooks() {
        return books;
    }

    @Override
    protected boolean isOpened() {
        return false;
    }

    @Override
    public Object run() throws Exception {
        return sortBooks();
    }

    public List<Book> sortBooks() throws Exception {

        if (books == null) {
            books = new ArrayList<Book>();
        }
        // Placeholder read times. Books with no read record get 1, 2, 3… in list order. Books
        // whose record date fails to parse get 100000, 100001…. Both are tiny next to the
        // epoch-millisecond time parsed from a real date.
        int value = 100000;
        int bookSortValue = 1;
        Map<String,String> map = BuildInBookLoadTask.loadHandedMap();
        AppConfig config = PreferenceStore.getUmengConfig();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        importedBooks = new ArrayList<Book>();
        // Maps each ID to this list's own instance, so the primary book, which is loaded
        // separately from the DAO, can be removed by that instance later; a repeated ID keeps the
        // last instance.
        Map<String, Book> bookIdAndBookMap = new HashMap<String, Book>();
        for (Book book : books) {
            bookIdAndBookMap.put(book.getBookID(), book);
            // The DEFAULT entry is indexed but skips import splitting and read-time filling.
            if ("DEFAULT".equalsIgnoreCase(book.getBookID())) {
                continue;
            }
            // A source-"7" book counts as newly imported only when getA15() returns 1 and its ID
            // is not yet in the handed map; every other book goes to read-time filling instead.
            if ("7".equals(book.getFromSource())&&config.getA15()==1&&!map.containsKey(book.getBookID())){
                importedBooks.add(book);
            } else {
                // Only books without a positive read time are filled, first from the cached read
                // record's date string parsed with the pattern above.
                if (book.getLastReadTime() <= 0) {
                    BookReadRecord readRecord = ReadRecordAllListLoadTask.getReadRecord(book.getBookID());
                    if (readRecord != null) {
                        String dateStr = readRecord.getLastReadDate();
                        try {
                            Date date = df.parse(dateStr);

                            book.setLastReadTime(date.getTime());

                        } catch (Exception ex) {

                            Logger.e(tag, "日期转换出错,dateStr=" + dateStr);
                            book.setLastReadTime(value);
                            value++;
                            continue;
                        }
                    } else {
                        book.setLastReadTime(bookSortValue);
                        bookSortValue++;
                        continue;
                    }
                }
            }
        }
        // Imported books leave the list that gets sorted; callers reach them through
        // getImportedBooks.
        if (importedBooks.size() > 0) {
            books.removeAll(importedBooks);
        }
        try {
            // The first choice for the primary book is the last-read ID saved in preferences,
            // accepted only if its primary category after replaceTrim_R_N is "1"; a DAO failure
            // here is printed and falls through to the read-record search.
            String bookId = PreferenceStore.getLastReadBookId();
            if (StringUtils.isNotEmptyV2(bookId)) {
                try {
                    Book book = bookDao.getBook(bookId);
                    if (book != null) {
                        String pc = StringUtils.replaceTrim_R_N(book.getPrimaryCategory());
                        if ("1".equals(pc)) {
                            primaryBook = book;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Otherwise walk the read-record IDs newest first and take the first book that is
            // imported or has category "1"; IDs the DAO cannot find are skipped, and if nothing
            // matches primaryBook stays null.
            if (primaryBook == null) {

                List<String> list = readRecordDao.getBookIdListOrderByDateDesc();
                for (String id : list) {
                    Book book = bookDao.getBook(id);
                    if (book != null) {
                        if(book.isImportedBook()){
                            primaryBook = book;
                            break;
                        }
                        String pc = StringUtils.replaceTrim_R_N(book.getPrimaryCategory());
                        if ("1".equals(pc)) {
                            primaryBook = book;
                            break;
                        }
                    }
                }

            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        try {
            // Removes this list's instance found by ID, so the primary book is not sorted with the
            // others; a primary book that is absent from the list leaves the list unchanged.
            if (primaryBook != null && bookIdAndBookMap.containsKey(primaryBook.getBookID())) {

                books.remove(bookIdAndBookMap.get(primaryBook.getBookID()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        Collections.sort(books, new BookComparator(sortType));

        if (importedBooks != null && importedBooks.size() > 0) {//滤重后保存更新
            // Marking each imported ID with "-" and saving the map makes the containsKey check in
            // the loop above pass them over on later runs.
            for (Book book : importedBooks) {
                map.put(book.getBookID(), "-");
            }
            BuildInBookLoadTask.saveHandedMap(map);
        }
        return books;
    }

    public Book getPrimaryBook() {
        return primaryBook;
    }

    public List<Book> getImportedBooks() {
        return importedBooks;
    }

    public List<Book> getSortedBooks() {
        return books;
    }
}
