/*
 * Works out which imported books still need syncing by matching book titles, not content hashes.
 * Imported books are filtered exactly as in LoadUserWaitUploadBookList. Then, if the user's
 * directory does not exist yet, the server's list of the user's book hashes is fetched and one
 * file per hash is written, named by the hash and holding the book title. Books whose title
 * matches the text of any file in that directory are dropped, and the rest are returned.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.Book;
import com.zalratec.model.BookFileHash;
import com.app.db.BookDao;
import app.api.RemoteApi;
import com.app.util.PathUtil;
import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadUserWaitUploadBookListNew extends AccountAuthenticatedTask<List<Book>> {

    @Inject
    BookDao bookDao;

    @Inject
    RemoteApi userService;


    @Override
    public boolean isSingleTask() {
        return true;
    }

    public LoadUserWaitUploadBookListNew(Context context) {
        super(context);
    }

    /**
     * Returns null when the user id is empty or no imported book has a usable file. Otherwise it
     * returns a list that may be empty.
     */
    protected List<Book> loadWaitUploadBooks(Account account) throws Exception {
        String userId = account.name;

        if (StringUtils.isEmptyV2(userId)) {
            return null;
        }

        List<Book> importedBookList = bookDao.getBookListByImported();
        if (importedBookList == null || importedBookList.size() == 0) {
            return null;
        }

        List<Book> unSyncBooks = new ArrayList<Book>();

        for (int i = 0; i < importedBookList.size(); i++) {
            Book book = importedBookList.get(i);
            File localFile = null;
            String bookFileName = PathUtil.getBookFilePathByName(book);
            if (FileUtil2.fileExist(bookFileName)) {
                localFile = new File(bookFileName);
            } else {
                // fall back to the temporary import file
                if (FileUtil2.fileExist(book.getTmpImportFilePath())) {
                    localFile = new File(book.getTmpImportFilePath());
                }
            }

            if (localFile == null) {
                // SD file not exist
                continue;
            }

            String suffix_File = FileUtil2.getFileSuffix(localFile);
            if (suffix_File.equalsIgnoreCase(".umd") || suffix_File.equalsIgnoreCase(".ebk2")
                    || suffix_File.equalsIgnoreCase(".mobi")) {
                // ignore file
                continue;
            }
            unSyncBooks.add(book);
        }

        // can't find any book to check remote with md5 code
        if (unSyncBooks.size() == 0) {
            return null;
        }

        String bookMd5Path = buildBookDirPath(userId);
        File bookMd5Dir = new File(bookMd5Path);
        // Only the directory's existence is checked, so once it exists, the server's hash list is
        // not fetched again on later runs.
        if (!FileUtil2.fileExist(bookMd5Path)) {
            try {
                // A failure here is printed and ignored. Matching then runs against whatever files
                // are already in the directory.
                List<BookFileHash> allBookHash = userService.getBookMd5List(userId);

                for (BookFileHash hash : allBookHash) {
                    // The file name is the directory path plus the hash, for example the user
                    // directory followed by the MD5 string.
                    String bookHashPath = bookMd5Path + hash.getMD5HasCode();
                    try {
                        FileUtil.saveTextToFilePath(bookHashPath, hash.getBookTitle());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Map<String, Book> unSyncBooksMaps = new HashMap<String, Book>();
        for (Book book : unSyncBooks) {
            // the hash files hold book titles, so key by title
            unSyncBooksMaps.put(book.getBookTitle(), book);
        }

        // File.list returns null when the directory is missing or can't be read, so that case
        // leaves every candidate in the result.
        String[] noSyncBooks = bookMd5Dir.list();
        if (noSyncBooks != null && noSyncBooks.length > 0) {
            for (String bookFileMd5 : noSyncBooks) {
                try {
                    String bookFile = bookMd5Path + bookFileMd5;
                    // Every file in the directory is read as a title, including any .data records
                    // written there by LoadUserWaitUploadBookList.
                    String title = FileUtil.getTextByFilePath(bookFile);
                    // The file text must equal the title exactly, with no trimming or change of
                    // case.
                    if (unSyncBooksMaps.containsKey(title)) {
                        unSyncBooksMaps.remove(title);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return new ArrayList<Book>(unSyncBooksMaps.values());
    }

    private String buildBookDirPath(String userId) {
        // same directory as the .data upload records
        return PathUtil.getUploadDir() + userId + "/";
    }

    @Override
    public AccountAuthenticatedTask.Priority getPriority() {
        return AccountAuthenticatedTask.Priority.HIGH;
    }

    @Override
    protected boolean isOpened() {
        return true;
    }

    @Override
    protected List<Book> runWithAccount(Account account) throws Exception {
        return loadWaitUploadBooks(account);
    }
}
