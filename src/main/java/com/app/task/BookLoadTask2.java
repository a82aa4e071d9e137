/*
 * Loads a book in the background and builds the page loader that matches its type, positioned
 * where reading should resume. loadBook can start a one-thread preload of the book and its award
 * info, runs openBookContent on the calling thread, then waits on a latch and keeps the preload
 * result. When prepareBook is set and the book is not online, openBookContent first runs
 * normalizeBookUrl and then loadReadRecord. normalizeBookUrl checks the book ID, resolves its key,
 * puts the file at its canonical path and decrypts TXT content. A start position is then picked
 * from a character offset, a bookmark or the saved record, and the record is saved before the
 * reader's cursor is restored.
 */
package com.app.task;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.aa.sdk.core.Logger;
import com.google.inject.Inject;
import com.kk.activity.BookReadingActivityV2;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ReaderStyle;
import com.app.db.BookDao;
import com.app.db.BookExtraInfoDao;
import com.app.db.BuyRecordDao;
import com.app.db.PageInfoRecordDao;
import com.app.db.ReadRecordDao;
import com.app.db.ReadStyleDao;
import com.zalratec.model.Book;
import com.zalratec.model.BookRef;
import com.zalratec.model.Bookmark;
import com.zalratec.model.PagePositionRecord;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.kk.util.old.BookKeyStore;
import com.kk.util.old.BookKeyUtil;
import com.kk.util.old.CreatContent;

import app.ad.RankReward;
import app.api.BookApi;
import app.book.BookIdReader;
import app.ebook.EbkBookLoader;
import app.ebook.EpubAnalysis;
import app.ebook.FileChapterLoader;
import app.ebook.OnlineChapterLoader;
import app.ebook.PageItem;
import app.ebook.PageLoader;
import app.ebook.UmdPageLoader;
import app.exception.ChainedException;
import app.exception.EmptyDataException;
import app.util.DateUtils;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.zeroturnaround.zip.commons.FileUtils;

/**
 * 书籍加载Task
 */
public class BookLoadTask2 extends BaseRoboAsyncTask {

    /**
     * Injected DAOs. readStyleDao, readRecordDao, bookDao and pageInfoDao are read or written
     * while opening. epubDao and resourceDao are only handed to EpubAnalysis.
     */
    @Inject
    ReadStyleDao readStyleDao;
    @Inject
    ReadRecordDao readRecordDao;
    @Inject
    BuyRecordDao epubDao;
    @Inject
    BookDao bookDao;
    @Inject
    BookExtraInfoDao resourceDao;
    @Inject
    PageInfoRecordDao pageInfoDao;
    /**
     * Loader built by openBookContent for the book's type and returned by loadBook. It stays null
     * until a load gets that far.
     */
    PageLoader reader;

    private Book book;

    private ReaderStyle readStyle;

    private BookReadRecord readRecord;

    /**
     * Award info from the preload thread, written in loadBook's finally block after the latch
     * opens. It is volatile so a getter running on another thread sees the write. It is null when
     * no preload ran or the preload failed.
     */
    private volatile RankReward loadResult;
    /**
     * When true, loadBook starts the preload for downloaded books, and openBookContent normalizes
     * the file and reloads the read record before opening.
     */
    private boolean prepareBook = false;

    /**
     * Character offset into the current chapter's pages at which to start. -1 means unset, so the
     * bookmark or the saved record decides the position.
     */
    private int charOffset = -1;
    /**
     * Bookmark to open at. Its page indexes, or its scale when those are negative, are applied
     * after the loader is prepared.
     */
    private Bookmark startPosition = null;

    /**
     * Shared by every task and keyed by the base file name of a book URL or old file name.
     * resolveBookKey reads keys of other loaded books from it.
     */
    private static HashMap<String, Book> bookCache = new HashMap<String, Book>();

    /**
     * The loader returned by loadBook becomes the task's result.
     */
    @Override
    protected Object run() throws Exception {
        return loadBook();
    }

    /**
     * Opens at a chapter and a character offset. A fresh record is made with the chapter set, and
     * charOffset is later mapped to a page. prepareBook stays false, so no preload or file
     * normalization runs.
     */
    public BookLoadTask2(Context context, Book book, ReaderStyle readStyle, int chapterIndex, int charOffset) {
        super(context);

        this.book = book;
        this.readStyle = readStyle;
        readRecord = BookReadRecord.createForBook(book.getBookID());
        readRecord.setChapterIndex(chapterIndex);
        this.charOffset = charOffset;
    }

    /**
     * Opens from an existing record, which may be null and is then replaced while opening.
     * prepareBook decides whether the preload and file preparation run.
     */
    public BookLoadTask2(Context context, Book book, ReaderStyle readStyle, BookReadRecord readRecord, boolean prepareBook) {
        super(context);

        this.book = book;
        this.readStyle = readStyle;
        this.readRecord = readRecord;
        this.prepareBook = prepareBook;
    }

    /**
     * Opens at a bookmark, which must not be null. The record takes the bookmark's chapter now;
     * the rest of the position is applied in openBookContent.
     */
    public BookLoadTask2(Context context, Book book, ReaderStyle readStyle, Bookmark startPosition) {
        super(context);

        this.book = book;
        this.readStyle = readStyle;
        readRecord = BookReadRecord.createForBook(book.getBookID());
        readRecord.setChapterIndex(startPosition.getChapterIndex());
        this.startPosition = startPosition;
    }

    public RankReward getLoadResult() {
        return loadResult;
    }

    @Override
    protected int getRetryCount() {
        return 0;
    }

    public PageLoader getReader() {
        return reader;
    }

    /**
     * The preload runs on its own single thread, and only for downloaded books with prepareBook
     * set, so its network fetches overlap with opening the file here. The finally block waits for
     * it even if openBookContent throws. The latch is counted down in PreloadCallable's finally,
     * so the wait also ends when the preload fails. future.get then yields the award info or null,
     * because preload catches its own exceptions.
     */
    protected PageLoader loadBook() throws Exception {
        CountDownLatch countDownLatch = null;
        ExecutorService executor = null;
        Future<RankReward> future = null;
        if (prepareBook && book != null && book.isDownloadBook()) {
            executor = Executors.newFixedThreadPool(1);

            countDownLatch = new CountDownLatch(1);
            Callable<RankReward> callable = new PreloadCallable(book.getBookID(), countDownLatch);
            future = executor.submit(callable);
        }

        try {
            openBookContent();
        } finally {
            if (countDownLatch != null) {
                try {
                    // Blocks until the preload counts down. An interrupt is only printed; the
                    // inner finally still shuts the executor down and reads the future.
                    countDownLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    executor.shutdown();
                    loadResult = future.get();
                }
            }
        }

        return reader;
    }


    /**
     * Cleared at the start of openBookContent and set only after the record is saved and the
     * cursor restored.
     */
    private boolean loaded = false;

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Runs on the preload thread. It fetches and caches the book through BookPreparer, then
     * requests the book's award info. Any exception is printed and becomes a null result.
     */
    public static class PreloadCallable implements Callable<RankReward> {
        private final String bookId;
        private final CountDownLatch latch;

        public PreloadCallable(String bookId, CountDownLatch latch) {
            this.bookId = bookId;
            this.latch = latch;
        }

        @Override
        public RankReward call() throws Exception {
            return preload();
        }

        public RankReward preload() throws Exception {
            try {
                (new BookPreparer(bookId)).fetchAndCache();

                BookApi api = new BookApi();
                RankReward loadResult = null;
                loadResult = api.getBookAwardInfo(
                        bookId,
                        true);
                return loadResult;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Counted down on both the normal and the exception path, so loadBook's await is
                // released once preload ends either way.
                latch.countDown();
            }

            return null;
        }
    }

    /**
     * Returns true when the book changed and must be saved. The URL is compared after trimming,
     * lowercasing and removing spaces, so " Book.YLEPUB" counts as an online format. Online
     * formats get their ID checked and their key resolved, and imported books are copied into the
     * books folder. After that a .kinfo JSON copy is written, the file is placed at its target
     * path, and missing content is prepared.
     */
    private boolean normalizeBookUrl() throws Exception {
        String bookUrl = book.getBookURL();
        boolean changed = false;

        bookUrl = bookUrl != null ? StringUtils.toLowerCase(bookUrl.trim()).replace(" ", "") : "";
        boolean isOnlineBooks = bookUrl.endsWith(".ylepub") || bookUrl.endsWith(".yltxt") || bookUrl.endsWith(".ylpdf");

        if (isOnlineBooks) {
            String idPre = book.getBookID();
            String idNew = book.getMd5BookId();
            // The ID is read from the file itself only when the current ID equals the MD5-based
            // one. A non-null ID from the file that differs replaces the current one.
            if (idPre != null && idPre.equals(idNew)) {
                BookIdReader bookIdReader = new BookIdReader();
                bookIdReader.getFromSDCard(book.getBookURL());
                String idNew2 = bookIdReader.getBookID();
                if (idNew2 != null && !idNew2.equals(idPre)) {
                    book.setBookID(idNew2);
                    changed = true;
                }
            }

            resolveBookKey(book);
        } else if (book.isImportedBook() && book.getTmpImportFilePath() != null && book.getTmpImportFilePath().trim().length() > 0) {
            // 导入的书籍：拷贝到书籍目录，并将书籍路径更新为目标路径
            File importFile = new File(book.getTmpImportFilePath());
            String importTarget;
            // A URL that differs from the temp import path already names the book, so its
            // name-based path is used. Otherwise a name is built from the book ID plus an
            // extension chosen by type: "/x/a.txt" with ID "42" becomes "/x/42.txt", and types
            // outside the five get no extension. A clone is used so the live book's URL is
            // untouched until the copy succeeds.
            if (bookUrl.length() != 0 && !book.getTmpImportFilePath().equalsIgnoreCase(book.getBookURL())) {
                importTarget = PathUtil.getBookFilePathByName(book);
            } else {
                String ext = "";
                if (book.getBookType() == Book.BookType.TXT) {
                    ext = ".txt";
                } else if (book.getBookType() == Book.BookType.EPUB) {
                    ext = ".epub";
                } else if (book.getBookType() == Book.BookType.PDF) {
                    ext = ".pdf";
                } else if (book.getBookType() == Book.BookType.EBK2) {
                    ext = ".ebk2";
                } else if (book.getBookType() == Book.BookType.UMD) {
                    ext = ".umd";
                }
                Book bookCopy = book.clone();
                bookCopy.setBookURL(book.getTmpImportFilePath().replace(importFile.getName(), book.getBookID() + ext));
                importTarget = PathUtil.getBookFilePathByName(bookCopy);
            }

            File importTargetFile = new File(importTarget);
            // The file is copied only when the target is missing. An absent or empty source
            // throws, and a copy whose length differs from the source's is treated as a failed
            // copy.
            if (!importTargetFile.exists()) {
                if (!importFile.exists() || importFile.length() == 0) {
                    throw new ChainedException("源文件[" + importFile.getAbsolutePath() + "]不存在!");
                }
                FileUtils.copyFile(importFile, importTargetFile);
                if (!importTargetFile.exists() || importTargetFile.length() != importFile.length()) {
                    throw new Exception("文件复制失败");
                }
                book.setBookURL(importTarget);
                changed = true;
            }

            // When the target already existed, the book is still pointed at it.
            if (!importTarget.equalsIgnoreCase(book.getBookURL())) {
                book.setBookURL(importTarget);
                changed = true;
            }
        }

        Book book_temp = book;
        if (book_temp != null && book.getBookURL() != null && book.getBookURL().trim().length() > 0) {
            // The .kinfo path is derived from the book URL; nothing is written when that path
            // comes back empty.
            String path_kinfo = PathUtil.getKinfoPath(book.getBookURL());
            if (StringUtils.isNotEmptyV2(path_kinfo)) {
                try {
                    // The description is cleared on a copy, so the live book keeps it. A failed
                    // .kinfo write is only logged.
                    Book kinfoBook = book.clone();
                    kinfoBook.setBookDesc(null);
                    String kinfoTxt = JsonUtil.getGson().toJson(kinfoBook);
                    FileUtil2.saveFileForText(path_kinfo, kinfoTxt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // ensureBookFile may move the file to its canonical path; ending at a path different from
        // the one held counts as a change.
        String bookUrlMoved = book.getBookURL();
        String bookUrlTarget = ensureBookFile(book);
        if (!bookUrlTarget.equals(bookUrlMoved)) {
            changed = true;
        }

        // Content counts as not ready for TXT without its file, PDF without a non-empty folder, or
        // another type without its file, and prepareContent then runs. Books with bookFrom 0 or 3
        // get "1000" prefixed, so 0 becomes 10000 and 3 becomes 10003, and the method returns true
        // at once.
        if (!isBookFileReady(book)) {
            prepareContent(book, bookUrlTarget);
            if (book.getBookFrom() == 0 || book.getBookFrom() == 3) {
                int bookFrom = Integer.parseInt(String.valueOf("1000" + book.getBookFrom()));
                book.setBookFrom(bookFrom);
                return true;
            }
        }
        return changed;
    }


    /**
     * Finds a key whose trimmed length exceeds 10 and stores the first one found in bookKey2.
     * Without the special path setting, or when the book is not in bookCache, the first branch
     * tries, in order, the book itself, the database, BookKeyStore, the cover file and the .pngx
     * cover under coverDir. If all fail it falls through to the network steps below. Otherwise the
     * second branch uses bk3, then a cached book, then computeBookKey, and returns without the
     * network steps.
     */
    private void resolveBookKey(Book book) throws Exception {
        String bookKey = null;
        // The base name of the book URL. It is a cache key, and in the network step it is the ID
        // sent to requestBookDetail.
        String oldBookId = StringUtils.getBaseFileNameV2(book.getBookURL());
        if (!PathUtil.hasSpecialSetting() || !isInCache(book)) {
            bookKey = book.getBookKey2();
            if (StringUtils.isNotEmptyV2(bookKey) && bookKey.trim().length() > 10) {
                return;
            }

            bookKey = bookDao.getBookKey2ById(book.getBookID());
            if (StringUtils.isNotEmptyV2(bookKey) && bookKey.trim().length() > 10) {
                book.setBookKey2(bookKey);
                return;
            }

            // Stored keys are encoded; only a decoded result longer than 10 characters is
            // accepted.
            String storedKey = BookKeyStore.getKeyForBook(book.getBookURL());
            if (storedKey != null && storedKey.trim().length() > 10) {
                bookKey = BookKeyUtil.decodeKey(storedKey);
                if (StringUtils.isNotEmptyV2(bookKey) && bookKey.trim().length() > 10) {
                    book.setBookKey2(bookKey);
                    return;
                }
            }

            if (bookKey == null || bookKey.trim().length() < 10) {
                try {
                    File fileCover = new File(PathUtil.getBookCoverPath(book));
                    if (fileCover.exists() && fileCover.length() > 0) {
                        bookKey = BookKeyUtil.decodeKeyFromFile(fileCover.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // 忽略，继续尝试下一种方式
                }
                if (StringUtils.isNotEmptyV2(bookKey) && bookKey.trim().length() > 10) {
                    book.setBookKey2(bookKey);
                    return;
                }
            }

            if (bookKey == null || bookKey.trim().length() < 10) {
                String bookFileName = StringUtils.getFileName(book.getBookURL());
                try {
                    File fileCoverSdCard = new File(PathUtil.coverDir + bookFileName + ".pngx");
                    if (fileCoverSdCard.exists() && fileCoverSdCard.length() > 0) {
                        bookKey = BookKeyUtil.decodeKeyFromFile(fileCoverSdCard.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // 忽略，继续尝试下一种方式
                }
                if (StringUtils.isNotEmptyV2(bookKey) && bookKey.trim().length() > 10) {
                    book.setBookKey2(bookKey);
                    return;
                }
            }
        } else {
            bookKey = book.getBk3();
            if (StringUtils.isNotEmptyV2(bookKey)) {
                book.setBookKey2(bookKey);
                return;
            }

            bookKey = book.getOldBookFileName();
            String bk2 = null;
            // The cache is consulted only when the old file name equals the URL's base name,
            // ignoring case. Each candidate must be at least 10 characters, and getCachedBook is
            // tried before the raw key.
            if (oldBookId.equalsIgnoreCase(bookKey)) {
                String[] bookKeys = new String[]{bookKey, oldBookId};

                for (String bookKey2 : bookKeys) {
                    if (!StringUtils.isEmptyV2(bookKey2) && bookKey2.length() >= 10) {
                        Book book2InCache = getCachedBook(book);
                        if (book2InCache == null) {
                            book2InCache = bookCache.get(bookKey2);
                        }

                        if (book2InCache != null && StringUtils.isNotEmptyV2(book2InCache.getBookKey2())) {
                            bk2 = book2InCache.getBookKey2();
                            break;
                        }
                    }
                }

                if (StringUtils.isNotEmptyV2(bk2) && bk2.length() > 10) {
                    book.setBookKey2(bk2);
                    return;
                }
            }

            String bk2InCache = null;
            String bkInDb = null;
            // Reached when no cached key longer than 10 characters was found. The service is asked
            // when the book has no key, or when its key equals the cached book's key. If that
            // yields nothing it is asked again. A result is stored as both bookKey2 and bk3.
            if (StringUtils.isEmptyV2(bk2)) {
                Book book2InCache = getCachedBook(book);
                if (book2InCache != null) {
                    bk2InCache = book2InCache.getBookKey2();
                }

                bookKey = book.getBookKey2();
                if (StringUtils.isEmptyV2(bookKey)) {
                    bkInDb = computeBookKey(book);
                } else if (StringUtils.isNotEmptyV2(bk2InCache) && bk2InCache.equalsIgnoreCase(bookKey)) {
                    bkInDb = computeBookKey(book);
                }

                if (StringUtils.isEmptyV2(bkInDb)) {
                    bkInDb = computeBookKey(book);
                }

                if (StringUtils.isNotEmptyV2(bkInDb)) {
                    book.setBookKey2(bkInDb);
                    book.setBk3(bkInDb);
                }
            }
            return;
        }


        // Reached only from the first branch after every local source failed, and a missing
        // network throws EmptyDataException. An old ID of at least 30 characters that contains a
        // dash is sent to requestBookDetail, and a failed request counts as no result. The
        // returned title and ID are copied, a key over 10 characters is decoded and stored, and
        // the book is saved either way.
        if (bookKey == null || bookKey.trim().length() < 10) {
            if (!NetworkUtil.isAvailable(getContext())) {
                throw new EmptyDataException();
            }

            if (oldBookId.length() >= 30 && oldBookId.contains("-")) {
                BookRef bookRef = null;
                try {
                    bookRef = BookDownloadTask.requestBookDetail(book, oldBookId);
                } catch (Exception e) {
                    // 忽略，按未取到处理
                }

                if (bookRef != null) {
                    book.setBookTitle(bookRef.getBookTitle());
                    book.setBookIdBak(bookRef.getBookID());
                }

                if (bookRef != null && bookRef.getKey().trim().length() > 10) {
                    book.setBookTitle(bookRef.getBookTitle());
                    bookKey = BookKeyUtil.decodeKey(bookRef.getKey());
                }

                if (StringUtils.isNotEmptyV2(bookKey) && bookKey.trim().length() > 10) {
                    book.setBookKey2(bookKey);
                }

                bookDao.saveBook(book);
            }

            // Last resort: ask the key service directly, but only if there is a book ID to ask
            // with.
            if (StringUtils.isEmptyV2(book.getBookKey2()) && StringUtils.isNotEmptyV2(book.getBookID())) {
                String bkKey = computeBookKey(book);
                if (StringUtils.isNotEmptyV2(bkKey) && bkKey.trim().length() > 10) {
                    book.setBookKey2(bkKey);
                }
            }
        }

    }

    /**
     * Asks BookDownloadTask for the encoded key. A null result, or one of 10 characters or fewer,
     * gives null; otherwise the decoded key is returned.
     */
    private String computeBookKey(Book book) throws Exception {
        String key = BookDownloadTask.requestKeyWithRetry(book);
        if (key != null && key.length() > 10) {
            return BookKeyUtil.decodeKey(key);
        } else {
            return null;
        }
    }

    /**
     * Builds a .ktxt path in the key directory from the URL's base name; a null URL gives null.
     */
    private static String getTempTxtPath(String url) {
        if (url == null) {
            return null;
        } else {
            String baseName = BookKeyStore.getBaseName(url);
            return PathUtil.getKeyDir() + baseName + ".ktxt";
        }
    }

    /**
     * Returns true for ONLINE, EBK2, UMD and EPUB without touching storage. TXT is ready when its
     * file exists, and PDF only when its path is a directory with at least one entry. Any other
     * type is ready when the file named by getBookFilePathByName exists.
     */
    private static boolean isBookFileReady(Book book) {
        if (book.getBookType() != Book.BookType.ONLINE && book.getBookType() != Book.BookType.EBK2 &&
                book.getBookType() != Book.BookType.UMD) {
            if (book.getBookType() == Book.BookType.EPUB) {
                return true;
            } else {
                String bookFilePath = PathUtil.getBookFilePath(book);
                Boolean isExist = FileUtil2.fileExist(bookFilePath);
                if (book.getBookType() == Book.BookType.TXT) {
                    return isExist;
                } else if (book.getBookType() == Book.BookType.PDF) {
                    if (isExist) {
                        File file = new File(bookFilePath);
                        if (file.isDirectory()) {
                            String[] fileList = file.list();
                            return fileList != null && fileList.length > 0;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return FileUtil2.fileExist(PathUtil.getBookFilePathByName(book));
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Returns the canonical path from getBookFilePathByName and makes sure a file is there; an
     * existing target changes nothing. Otherwise FileUtil2.copyFile is tried with the original URL
     * when that file exists, then a same-named file under AIReader on external storage is moved
     * in. Success repoints the book's URL. Failure throws ChainedException with bookFrom in the
     * message, and an empty URL throws before any attempt.
     */
    private String ensureBookFile(Book book) throws ChainedException {
        // 如果目标文件不存在，拷贝生成，并将源文件更新路径为目标路径

        String bookUrlOrigin = book.getBookURL();
        String bookUrl = bookUrlOrigin != null ? StringUtils.toLowerCase(bookUrlOrigin.trim()).replace(" ", "") : bookUrlOrigin;
        String bookUrlTarget = PathUtil.getBookFilePathByName(book);
        if (!FileUtil2.fileExist(bookUrlTarget)) {
            if (TextUtils.isEmpty(bookUrl)) {
                throw new ChainedException("源文件" + bookUrl + "已不存在,请删除后重新下载,bookFrom=" + book.getBookFrom() + "!");
            }

            if (FileUtil2.fileExist(bookUrlOrigin)) {
                FileUtil2.copyFile(bookUrlTarget, bookUrlOrigin);
            }

            boolean preparedBookUrlTarget = FileUtil2.fileExist(bookUrlTarget);
            if (!preparedBookUrlTarget) {
                try {
                    // A failed move is only printed; the check below then throws.
                    String sdcardFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AIReader/";
                    String origBookUrl = sdcardFilePath + StringUtils.getFileName(bookUrlOrigin);
                    File origBookFile = new File(origBookUrl);
                    if (origBookFile.exists() && origBookFile.length() > 0) {
                        File srcFile = new File(bookUrlTarget);
                        FileUtils.moveFile(origBookFile, srcFile);
                        if (srcFile.exists() && srcFile.length() > 0) {
                            preparedBookUrlTarget = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (preparedBookUrlTarget) {
                book.setBookURL(bookUrlTarget);
            } else {
                throw new ChainedException("源文件" + bookUrlTarget + "已不存在,请删除后重新下载,bookFrom=" + book.getBookFrom() + "!!");
            }
        }


        return bookUrlTarget;
    }


    /**
     * Makes the unzip directory first. TXT is decrypted through createTempTxt, EBK2 and UMD need
     * nothing here, and any other type throws RuntimeException.
     */
    private void prepareContent(Book book, String bookFilePath) throws Exception {
        String bookDir = PathUtil.getUnzipPath(book);
        BookDownloadTask.ensureDirectory(bookDir);

        if (book.getBookType() == Book.BookType.TXT) {
            createTempTxt(bookFilePath, book);
        } else if (book.getBookType() != Book.BookType.EBK2 && book.getBookType() != Book.BookType.UMD) {
            throw new RuntimeException("未受支持的书籍格式-2");
        }

    }

    private void createTempTxt(String bookFilePath, Book book) throws Exception {
        String newTempTxtPath = CreatContent.decryptFile(bookFilePath, book);
        Logger.i(tag, "newTempTxtPath=" + newTempTxtPath);
    }

    /**
     * Reloads the record from the database unless the one held is dirty, so a dirty record given
     * to the constructor is kept. A database error is printed and leaves the field as it was. With
     * no record, a new one is made: bookFrom 1 or 2 starts fresh, and other books take their
     * chapter and percent from fetchProgress, or start at zero when it returns nothing.
     */
    private void loadReadRecord() {
        String bookID = book.getBookID();

        try {
            if (readRecord == null || !readRecord.isDirty()) {
                readRecord = readRecordDao.getReadRecord(bookID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (readRecord != null) {
            return;
        }

        try {
            if (book.getBookFrom() == 1 || book.getBookFrom() == 2) {
                readRecord = BookReadRecord.createForBook(bookID);
            } else {
                readRecord = BookReadRecord.createForBook(bookID);

                ReadProgress readProgress = fetchProgress(book, context);
                if (readProgress != null) {
                    int chapterIndex = readProgress.getChapterIndex();
                    readRecord.setChapterIndex(chapterIndex);

                    float percent = readProgress.getPercent();
                    // Clamps the percent: below 0 becomes 0, and above 100 becomes 95, so 120
                    // opens at 95.
                    if (percent < 0) {
                        percent = 0;
                    }

                    if (percent > 100) {
                        percent = 95;
                    }

                    readRecord.setProgressOfChapter(percent);
                    // Synced makes openBookContent recompute the page indexes from this percent
                    // and then clear the flag.
                    readRecord.setSynced(true);
                } else {
                    readRecord.setChapterIndex(0);
                    readRecord.setPageIndex(0);

                    readRecord.setProgressOfAll(0.0F);
                    readRecord.setProgressOfChapter(0.0F);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (readRecord == null) {
            readRecord = BookReadRecord.createForBook(bookID);
        }
    }

    private ReadProgress fetchProgress(Book book, Context context) throws Exception {
        return null;
    }


    /**
     * Chapter index and percent returned by fetchProgress for loadReadRecord.
     */
    public static class ReadProgress {
        private int chapterIndex;
        private float percent;

        public ReadProgress(int chapterIndex, float percent) {
            this.chapterIndex = chapterIndex;
            this.percent = percent;
        }

        public int getChapterIndex() {
            return this.chapterIndex;
        }

        public void setChapterIndex(int chapterIndex) {
            this.chapterIndex = chapterIndex;
        }

        public float getPercent() {
            return this.percent;
        }

        public void setPercent(float percent) {
            this.percent = percent;
        }
    }

    public Book getBook() {
        return book;
    }

    public BookReadRecord getReadRecord() {
        return readRecord;
    }

    public boolean getPrepareBook() {
        return this.prepareBook;
    }

    /**
     * Looks up a raw key, while isInCache and getCachedBook key by base file name.
     */
    public static boolean isCached(String bookId) {
        return bookCache.containsKey(bookId);
    }

    /**
     * True when the base name of either the URL or the old file name is a key.
     */
    public static boolean isInCache(Book book) {
        String key = StringUtils.getBaseFileNameV2(book.getBookURL());
        boolean isInCache1 = bookCache.containsKey(key);
        String bookName = StringUtils.getBaseFileNameV2(book.getOldBookFileName());
        boolean isInCache2 = bookCache.containsKey(bookName);
        return isInCache1 || isInCache2;
    }

    /**
     * Tries the URL's base name first and the old file name's base name second; returns null when
     * neither is cached.
     */
    public static Book getCachedBook(Book book) {
        String key = StringUtils.getBaseFileNameV2(book.getBookURL());
        Book bk2 = bookCache.get(key);
        if (bk2 == null) {
            String bookName = StringUtils.getBaseFileNameV2(book.getOldBookFileName());
            bk2 = bookCache.get(bookName);
        }

        return bk2;
    }

    /**
     * bookId is read after normalization, so a corrected ID is used for page marks, the record and
     * the database lookup. A failed page-mark query just leaves none. A missing style is loaded
     * from the database and handed to the reading activity.
     */
    private void openBookContent() throws Exception {
        loaded = false;
        if (prepareBook && book.getBookType() != Book.BookType.ONLINE) {
            if (normalizeBookUrl()) {
                bookDao.saveBook(book);
            }

            loadReadRecord();
        }

        String bookId = book.getBookID();
        List<PagePositionRecord> pageMarks = null;
        try {
            pageMarks = pageInfoDao.getPageInfoPositionRecordListByBookId(bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (readStyle == null) {
            readStyle = readStyleDao.getReadStyle();
            BookReadingActivityV2.setCurrentReaderStyle(readStyle);
        }

        if (readRecord == null) {
            readRecord = readRecordDao.getReadRecord(bookId);
        }

        if (readRecord == null) {
            readRecord = BookReadRecord.createForBook(bookId);
        }

        // A negative chapter index becomes 0.
        if (readRecord.getChapterIndex() < 0) {
            readRecord.setChapterIndex(0);
        }

        Book _book = bookDao.getBook(book.getBookID());
        // When the stored book's primary category is "1", the book becomes the last-read book and
        // its stored SF value is copied to bookSF2.
        if (_book != null && StringUtils.isNotEmptyV2(_book.getPrimaryCategory()) && "1".equals(_book.getPrimaryCategory().trim())) {
            PreferenceStore.setLastReadBookId(book.getBookID());
            if (_book.getBookSF() != null) {
                book.setBookSF2(_book.getBookSF());
            }
        }

        String bookUrl = PathUtil.getBookFilePath(book);

        // Each type gets its own loader, which is prepared before it is kept. TXT gets the path
        // from getBookFilePath and UMD the name-based path. ONLINE stores its loader before
        // prepare, so getReader returns it even if prepare throws, and an unsupported type throws.
        Book.BookType type = this.book.getBookType();
        if (type == Book.BookType.TXT) {
            FileChapterLoader fileChapterLoader = new FileChapterLoader(this.getContext(), this.readStyle, this.readRecord, bookUrl, this.book);
            fileChapterLoader.prepare();
            reader = fileChapterLoader;
        } else {
            if (type == Book.BookType.EPUB) {
                EpubAnalysis epubAnalysis = new EpubAnalysis(this.getContext(), this.readStyle, this.readRecord, this.book, this.resourceDao, this.epubDao);
                epubAnalysis.prepare();
                reader = epubAnalysis;
            } else {
                if (type == Book.BookType.ONLINE) {
                    OnlineChapterLoader onlineChapterLoader = new OnlineChapterLoader(this.getContext(), this.readStyle, this.readRecord, this.book);
                    reader = onlineChapterLoader;
                    onlineChapterLoader.prepare();
                } else {
                    if (type == Book.BookType.EBK2) {
                        EbkBookLoader ebkBookLoader = new EbkBookLoader(this.getContext(), this.readStyle, this.readRecord, this.book);
                        ebkBookLoader.prepare();
                        reader = ebkBookLoader;
                    } else {
                        if (type == Book.BookType.UMD) {
                            UmdPageLoader umdPageLoader = new UmdPageLoader(this.getContext(), this.readStyle, this.readRecord, PathUtil.getBookFilePathByName(this.book), this.book);
                            umdPageLoader.prepare();
                            reader = umdPageLoader;
                        } else {
                            throw new Exception("格式" + type + "未受支持!");
                        }
                    }
                }
            }
        }

        // A loader with no chapters fails the open. UMD and EBK2 books are saved again when a
        // stored row exists.
        if (reader.getChapters() != null && reader.getChapters().size() != 0) {
            if (_book != null && (type == Book.BookType.UMD || type == Book.BookType.EBK2)) {
                bookDao.saveBook(book);
            }

            // Walks the current chapter's pages, adding up their content lengths until the sum
            // reaches charOffset. With pages of 100 and 80 characters and charOffset 150, page 1
            // is chosen with index 80 - (180 - 150) = 50. Without a match the position falls back
            // to page 0, index 0.
            if (charOffset != -1) {
                boolean foundPos = false;
                ArrayList tmpPageList = reader.getCurrentPages();
                int offset = 0;
                int i;
                if (tmpPageList != null && tmpPageList.size() > 0) {
                    for (i = 0; i < tmpPageList.size(); ++i) {
                        PageItem tmpPage = (PageItem) tmpPageList.get(i);
                        offset += tmpPage.getContent().length();
                        if (offset >= charOffset) {
                            readRecord.setShowableIndex(i);
                            readRecord.setIndexOfShowable(tmpPage.getContent().length() - (offset - charOffset));
                            foundPos = true;
                            break;
                        }
                    }
                }

                if (!foundPos) {
                    readRecord.setShowableIndex(0);
                    readRecord.setIndexOfShowable(0);
                }
            } else {
                BookReadRecord tempRecord;
                // A bookmark whose two indexes are both non-negative is applied directly.
                // Otherwise findPositionByPercent turns its scale into a new record that replaces
                // the current one.
                if (startPosition != null) {
                    readRecord.setChapterIndex(startPosition.getChapterIndex());
                    if (startPosition.getShowableIndex() >= 0 && startPosition.getIndexOfShowable() >= 0) {
                        readRecord.setShowableIndex(startPosition.getShowableIndex());
                        readRecord.setIndexOfShowable(startPosition.getIndexOfShowable());
                    } else {
                        tempRecord = BookReadingActivityV2.findPositionByPercent(startPosition.getScale(), reader);
                        readRecord = tempRecord;
                    }
                } else if (readRecord != null) {
                    // The record is recomputed from its chapter percent when either index is
                    // negative, or when it was synced from fetched progress. Synced is then
                    // cleared, so later opens use the stored indexes.
                    if ((readRecord.getIndexOfShowable() < 0 || readRecord.getShowableIndex() < 0)
                            || readRecord.isSynced()) {
                        tempRecord = BookReadingActivityV2.findPositionByPercent(readRecord.getProgressOfChapter(), reader);
                        readRecord = tempRecord;
                        if (tempRecord != null) {
                            readRecord.setSynced(false);
                        }
                    }
                }
            }

            // findPositionByPercent can leave this null, which fails the open.
            if (readRecord != null) {
                // The record is stamped and saved before restoreCursor. The static page marks are
                // cleared first, so marks left by a book opened earlier are replaced by this
                // book's.
                readRecord.setBookId(bookId);
                readRecord.setLastReadDate(DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                readRecordDao.saveReadRecord(readRecord);
                reader.restoreCursor(readRecord);
                PageLoader.clearMarks();
                if (pageMarks != null && pageMarks.size() > 0) {
                    PageLoader.addMarks(pageMarks);
                }

                loaded = true;
                ChapterListTask.initProgress(book.getBookID());
            } else {
                throw new Exception("readRecord is null");
            }
        } else {
            throw new Exception("书籍：" + book.getBookTitle() + "的章节信息为空");
        }
    }
}
