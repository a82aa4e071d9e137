/*
 * Builds the book list for a shelf group, optionally scanning the app directory first and
 * importing book files not yet recorded. Without remoteRefresh it only reads the stored list. With
 * it, each matching file is matched to a stored book by its name without suffix, skipped when
 * BookLoadTask2 reports it cached, or imported from its JSON sidecar or from the file itself.
 * During the scan notifyProgress posts messages to the caller's handler, and both paths refresh
 * the static last book count under countLock.
 */
package com.app.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.service.SettingService;
import com.app.db.BookDao;
import com.app.db.BookGroupDao;
import app.util.FileUtil2;
import app.util.JsonUtil;
import com.app.util.PathUtil;
import com.kk.util.old.BookKeyStore;
import com.zalratec.model.Book;
import com.zalratec.model.BookGroup;
import app.book.BookIdReader;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalScanTask extends BaseRoboAsyncTask<List<Book>> {

    // 外部调用用的handler
    Handler handler = null;

    /**
     * When false, notifyProgress sends nothing, so the handler is never used.
     */
    boolean scanned = false;

    @Inject
    BookGroupDao groupDao;
    @Inject
    BookDao bookDao;

    private BookGroup group = null;

    /**
     * progress counts notified files, and total is the number of directory entries that passed the
     * suffix filter.
     */
    int progress = 0;
    int total = 0;

    boolean remoteRefresh = false;

    @Override
    public List<Book> run() throws Exception {
        return scanBooks();
    }

    public LocalScanTask(Context context, BookGroup group, boolean remoteRefresh, Handler handler, boolean scanned) {
        super(context);
        this.group = group;
        this.remoteRefresh = remoteRefresh;
        this.handler = handler;
        this.scanned = scanned;
    }

    public boolean isScanned() {
        return scanned;
    }

    /**
     * Shared by all instances; reads and writes both go through countLock, so each thread sees the
     * latest stored count.
     */
    public static long getLastBookCount() {
        synchronized (LocalScanTask.countLock) {
            return lastBookCount;
        }
    }

    private static void setLastBookCount(long lastBookCount) {
        synchronized (LocalScanTask.countLock) {
            LocalScanTask.lastBookCount = lastBookCount;
        }
    }

    public List<Book> scanBooks() throws Exception {
        if (!remoteRefresh) {
            LocalScanTask.setLastBookCount(bookDao.getBookCount());
            return bookDao.getBookList(group.getGroupId(), groupDao.getAllBookGroupIdMap());
        }
        // Known group ids, which importJsonBook uses to keep a sidecar's group only if that group
        // still exists.
        Map<String, BookGroup> bookGroupMap = groupDao.getBookGroupMap();
        // Stored books keyed by file name without suffix. Matched entries are removed, so each key
        // is matched at most once per scan.
        Map<String, BookDao.BookInfo> bookUrlMapFromDB = bookDao.getBookUrlMapFromDB();

        // The suffix match is case-insensitive, so "Novel.TXT" is accepted. listFiles gives null
        // when the directory cannot be listed, and the check below treats that like no files.
        final File[] fileArr = new File(PathUtil.getAppDir()).listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                if (pathname == null) {
                    return false;
                }
                String fileName = pathname.getName().toLowerCase();
                return fileName.endsWith(".epub") || fileName.endsWith(".txt") || fileName.endsWith(".pdf")
                        || fileName.endsWith(".ylepub") || fileName.endsWith(".yltxt") || fileName.endsWith(".ylpdf");
            }
        });
        Map<String, Object> fakeBookIdSet = new HashMap<String, Object>();

        if (fileArr != null && fileArr.length > 0) {
            // total includes directories and cached files, which never notify, so the reported
            // percentage can stay below 100.
            total = fileArr.length;

            String kinfoPath;
            for (File file : fileArr) {
                if (file.isFile()) {
                    String fileName = FileUtil2.getFileName(file);
                    String lowerFileName = fileName.toLowerCase();
                    String nameNoSuffix = FileUtil2.getFileNameNoSuffix(file);
                    // A file that is already stored is not imported again; its book id is recorded
                    // and progress advances.
                    if (bookUrlMapFromDB.containsKey(nameNoSuffix)) {
                        fakeBookIdSet.put(bookUrlMapFromDB.get(nameNoSuffix).getBookId(), null);
                        bookUrlMapFromDB.remove(nameNoSuffix);
                        notifyProgress();
                        continue;
                    }
                    // Cached files are skipped without a progress notification.
                    if (BookLoadTask2.isCached(nameNoSuffix)) {
                        continue;
                    }
                    try {
                        // For these formats a failing sidecar import falls back to reading the
                        // file itself, so the book is still added.
                        if (lowerFileName.endsWith(".ylepub") || lowerFileName.endsWith(".yltxt") || lowerFileName.endsWith(".ylpdf")) {
                            kinfoPath = PathUtil.getKinfoPath(file.getAbsolutePath());
                            if (kinfoPath != null && FileUtil2.fileExist(kinfoPath)) {
                                try {
                                    importJsonBook(kinfoPath, bookDao, bookGroupMap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    importLocalBook(file, fileName, bookDao);
                                }
                            } else {
                                importLocalBook(file, fileName, bookDao);
                            }
                            notifyProgress();
                        } else if (lowerFileName.endsWith(".epub") || lowerFileName.endsWith(".txt") || lowerFileName.endsWith(".pdf")) {
                            // Here a failing sidecar import is not retried, so the outer catch
                            // skips the file. Without sidecar info the book is saved with its
                            // path as found on disk in group 0.
                            kinfoPath = PathUtil.getKinfoPath(file.getAbsolutePath());
                            if (kinfoPath != null && FileUtil2.fileExist(kinfoPath)) {
                                importJsonBook(kinfoPath, bookDao, bookGroupMap);
                            } else {
                                Book book = BookImportUtils.createBook(file);
                                book.setBookFormat(book.getBookTypeByBookURL(fileName).name());
                                book.setBookURL(file.getAbsolutePath());
                                book.setGroupId(0);
                                bookDao.saveBook(book);
                            }
                            notifyProgress();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The count is taken after the imports, so it includes books added by this scan.
        LocalScanTask.setLastBookCount(bookDao.getBookCount());
        return bookDao.getBookList(group.getGroupId(), groupDao.getAllBookGroupIdMap());
    }

    /**
     * Posts a message on every second counted file; for example, at progress 4 of total 10 the
     * text carries 40%. Odd counts send nothing, and nothing is sent when scanning is off or total
     * is 0.
     */
    private void notifyProgress() {
        if (!isScanned()) {
            return;
        }
        if (total == 0) {
            return;
        }
        progress++;
        if (progress % 2 == 0) {
            Message msg = Message.obtain();
            msg.what = SettingService.messageCodeQ;
            msg.arg1 = 0;
            msg.obj = "扫描进度" + Math.round(progress * 100f / total) + "%(总共" + total + "本书)，已扫描" + progress + "本";
            handler.sendMessage(msg);
        }

    }

    /**
     * Reads a Book from the JSON sidecar through Gson, and a null result throws so callers can
     * fall back. A cover found at the book's cover path replaces the sidecar's cover. A nonzero
     * group id is kept only if bookGroupMap contains it as a string: group 7 missing from the map
     * becomes 0, and a null map resets every nonzero group.
     */
    public static void importJsonBook(String kinfoPath, BookDao bookDao, Map<String, BookGroup> bookGroupMap) throws Exception {
        String jsonInfo = FileUtil2.getFileForText(kinfoPath);
        Book book = JsonUtil.getGson().fromJson(jsonInfo, Book.class);
        if (book == null) {
            throw new Exception("Invalid jsonStr");
        }
        String cover = PathUtil.getBookCoverPath(book);
        if (cover != null && FileUtil2.fileExist(cover)) {
            book.setBookCoverURL(cover);
        }
        String groupIdStr = String.valueOf(book.getGroupId());
        if (book.getGroupId() != 0 && (bookGroupMap == null || !bookGroupMap.containsKey(groupIdStr))) {
            book.setGroupId(0);
        }
        bookDao.saveBook(book);
    }

    /**
     * Builds and saves a Book for a raw file in group 0. The cover name is coverDir plus the file
     * name plus ".pngx". When that file is absent, the BookKeyStore path, then ".png", then
     * PathUtil.getCoverFilePath are tried in turn, and the last candidate, if it exists, is
     * renamed to that name.
     */
    public static void importLocalBook(File file, String fileName, BookDao bookDao) throws Exception {
        String coverName = PathUtil.coverDir + fileName + ".pngx";
        File coverFile = new File(coverName);
        if ((!coverFile.exists())) {
            String path = BookKeyStore.getCoverPath(file.getPath());
            if (path != null) {
                coverFile = new File(path);
            }
            if ((!coverFile.exists())) {
                coverFile = new File(PathUtil.coverDir + fileName + ".png");
            }
            if (!coverFile.exists()) {
                coverFile = new File(PathUtil.getCoverFilePath(file.getAbsolutePath()));
            }
            String path2 = coverFile.getAbsolutePath();
            // The comparison ignores case, spaces and surrounding blanks, so a cover already at
            // that name is not renamed onto itself.
            if (coverFile.exists() && !coverName.trim().toLowerCase().replace(" ", "").equalsIgnoreCase(path2.trim().toLowerCase().replace(" ", ""))) {
                //  说明本地存在正确的封面的，将封面改名
                coverFile.renameTo(new File(coverName));
            }
        }
        // Re-created from the cover name so the check below sees the result of the rename. If no
        // file exists there, the reader's cover URL is used instead.
        coverFile = new File(coverName);
        Book book = new Book();
        book.setBookURL(file.getAbsolutePath());
        book.setBookFormat(book.getBookTypeByBookURL(fileName).name());
        book.setBookSize((int) file.length());
        book.setBookFrom(0);
        BookIdReader bookIdReader = new BookIdReader();
        bookIdReader.getFromSDCard(file.getAbsolutePath());
        // Metadata read from the file wins. Otherwise the id comes from BookKeyStore.md5Lower of
        // the lower-cased absolute path, and the title falls back to the file name.
        if (!TextUtils.isEmpty(bookIdReader.getBookID())) {
            book.setBookID(bookIdReader.getBookID());
            book.setBookTitle(bookIdReader.getBookTitle());
            book.setBookAuthor(bookIdReader.getBookAuthor());
            book.setBookAverageRating((int) bookIdReader.getBookAverageRating());
        } else {
            book.setBookID(BookKeyStore.md5Lower(file.getAbsolutePath().toLowerCase()));
            book.setBookTitle(fileName);
            book.setBookAuthor("匿名");
        }
        if (coverFile.exists()) {
            book.setBookCoverURL(coverFile.getAbsolutePath());
        } else {
            book.setBookCoverURL(bookIdReader.getBookCoverURL());
        }
        book.setGroupId(0);
        bookDao.saveBook(book);
    }

    private final static Object countLock = new Object();

    private static long lastBookCount;

    public BookGroup getGroup() {
        return group;
    }
}
