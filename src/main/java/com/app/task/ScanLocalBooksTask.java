/*
 * Imports book files from the app directory into BookDao and returns the book list of one group.
 * Each matching file is first matched by name without suffix against books already in the
 * database, then skipped if BookLoadTask2 reports it cached; otherwise it is imported from a
 * sidecar JSON file or from the file itself. After the scan, the database book count is stored in
 * a static value shared under a lock, the call is held to at least two seconds, and the group's
 * list is read back. Progress messages go to the handler when showProgress is set.
 */
package com.app.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.app.db.BookGroupDao;
import com.zalratec.model.Book;
import com.zalratec.model.BookGroup;
import com.kk.service.SettingService;
import com.app.util.PathUtil;
import com.kk.util.old.BookKeyStore;
import app.util.FileUtil2;
import app.util.JsonUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类描述： <br>
 * 扫描本地书籍
 *
 */
public class ScanLocalBooksTask extends BaseRoboAsyncTask {
	
	/**
	 * Guards lastBookCount, which is static and so shared by every scan task and reader thread.
	 */
	private static final Object lock = new Object();
	/**
	 * Holds the DAO's book count recorded at the end of the last scan; it stays 0 until a scan
	 * finishes.
	 */
	private static long lastBookCount = 0;
	
	@Inject BookDao bookDao;
	@Inject BookGroupDao bookGroupDao;
	/**
	 * Must be non-null when showProgress is true, because updateProgress sends to it without a
	 * check.
	 */
	Handler handler = null;
	boolean showProgress = false;
    private BookGroup group = null;
    
    /**
     * Both counters belong to one task instance; totalCount is the number of entries that passed
     * the suffix filter.
     */
    int scannedCount = 0;
    int totalCount = 0;

	@Override
	public Object run() throws Exception{
		return scanBooks();
	}

	public ScanLocalBooksTask(Context context, BookGroup group, Handler handler, boolean showProgress) {
		super(context);
		this.group = group;
		this.handler = handler;
		this.showProgress = showProgress;
	}

	public boolean isShowProgress() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return this.showProgress;
	}

	/**
	 * 获取最后一次扫描时数据库中的书籍总数
	 */
	public static long getLastBookCount() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Java does not guarantee that reads and writes of a long are atomic without
		// synchronization, so both accessors go through the same lock.
		synchronized (lock) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			return lastBookCount;
		}
	}
	/**
	 * 设置最后一次扫描时数据库中的书籍总数
	 */
	private static void setLastBookCount(long lastBookCount) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		synchronized (lock) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			ScanLocalBooksTask.lastBookCount = lastBookCount;
		}
	}
    
    /**
	 * 扫描本地书籍
	 */
	public List<Book> scanBooks() throws Exception{
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Start time for the minimum display duration enforced after the scan.
		final long loadTime = System.currentTimeMillis();
		// 分组数据
		Map<String, BookGroup> groupMap = bookGroupDao.getBookGroupMap();
		// 数据库中已有书籍
		Map<String, BookDao.BookInfo> urlMap = bookDao.getBookUrlMapFromDB();
		// Only this one directory is listed; subdirectories are not searched.
		final String bookDir = PathUtil.getAppDir();
		File[] files = new File(bookDir).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				if (file == null) {
					return false;
				}
				String filename = file.getName().toLowerCase();
				// The suffix test runs on the lower-cased name, so "Book.TXT" is accepted.
				if (filename.endsWith(".epub")
						|| filename.endsWith(".txt")
						|| filename.endsWith(".pdf")
						|| filename.endsWith(".ylepub")
						|| filename.endsWith(".yltxt")
						|| filename.endsWith(".ylpdf")) {
					return true;
				}
				return false;
			}
		});
		Map<String, String> idMap = new HashMap<String, String>(); 
		if(files != null && files.length > 0){
			totalCount = files.length; 
			for(File f : files){
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				if(f.isFile()){
					String fileName = FileUtil2.getFileName(f);
					String fileNameNoSuffix = FileUtil2.getFileNameNoSuffix(f);
					// 先判定数据库里面，再判定json，最后在文件
					if (urlMap.containsKey(fileNameNoSuffix)) {
						// Removing the matched entry means a second file with the same base name,
						// e.g. a.txt next to a.epub, no longer matches and goes down the import
						// path instead.
						idMap.put(urlMap.get(fileNameNoSuffix).getBookId(), null);
						urlMap.remove(fileNameNoSuffix);
						updateProgress();
					} else if (!BookLoadTask2.isCached(fileNameNoSuffix)){
						// An exception for one file is logged and the scan continues with the next
						// file.
						try {
							// For these three suffixes a missing sidecar JSON, or one that fails
							// to import, falls back to building the book from the file itself.
							if(fileName.toLowerCase().endsWith(".ylepub")
									|| fileName.toLowerCase().endsWith(".yltxt")
									|| fileName.toLowerCase().endsWith(".ylpdf")){
								String jsonPath = PathUtil.getKinfoPath(f.getAbsolutePath());
								if(jsonPath == null || !FileUtil2.fileExist(jsonPath)){
									// json信息不存在，按照文件信息导入
									importBookFromFile(f, fileName, bookDao);
								} else {
									// 按照json信息导入
									try{
										importBookFromJson(jsonPath, bookDao, groupMap);
									} catch(Exception e){
										// 信息异常，按照文件信息导入
										
										if (System.currentTimeMillis() < 0) {
											System.out.println(System.currentTimeMillis());
										}
										e.printStackTrace();
										importBookFromFile(f, fileName, bookDao);
									}
								}
								updateProgress();
							} else if(fileName.toLowerCase().endsWith(".epub")
									|| fileName.toLowerCase().endsWith(".txt")
									|| fileName.toLowerCase().endsWith(".pdf")){
								// Here a failing JSON import has no fallback: it reaches the outer
								// catch, so that file is not saved and progress is not updated.
								String jsonPath = PathUtil.getKinfoPath(f.getAbsolutePath());
								if(jsonPath != null && FileUtil2.fileExist(jsonPath)){
									// 按照json信息导入
									importBookFromJson(jsonPath, bookDao, groupMap);
								} else {
									// Plain files without JSON get their path stored as found on
									// disk and are put in group 0.
									Book newBook = BookImportUtils.createBook(f);
									// The format comes from the file name's suffix.
									newBook.setBookFormat(newBook.getBookTypeByBookURL(fileName).name());
									newBook.setBookURL(f.getAbsolutePath());
									newBook.setGroupId(0);
									bookDao.saveBook(newBook);
								}
								updateProgress();
							}
						} catch(Exception e){
							
							if (System.currentTimeMillis() < 0) {
								System.out.println(System.currentTimeMillis());
							}
							e.printStackTrace();
						}
					}
				}
			}
		}
		// 记录更新操作发生时，数据库里面的书籍总数
		setLastBookCount(bookDao.getBookCount());
		
		// Example: a 300 ms scan sleeps 1700 ms, while a 1500 ms scan still sleeps max(1000, 500)
		// = 1000 ms, so any call under two seconds lasts at least one more second.
		final long currentTime = System.currentTimeMillis();
		long duration = currentTime - loadTime;
		final long showTime = 2000L; // 至少显示2秒
		if (duration < showTime) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			// 显示时间太短，等待
			Thread.sleep(Math.max(1000L, showTime - duration));
		}
	
		// group must be non-null here; the list is read after all imports and the recorded count.
		List<Book> bookTemp = bookDao.getBookList(group.getGroupId(), bookGroupDao.getAllBookGroupIdMap());
		
    	return bookTemp;
	}
    
    /**
     * Counts one processed file and, on every second one, sends a MSG_SCAN_PROGRESS message with
     * the text in obj; nothing is counted when progress is off or no files matched. Example: with
     * 7 files, the fourth call gives round(400 / 7) = 57 percent.
     */
    private void updateProgress(){
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
    	if(!isShowProgress()){
			return;
		}
    	if(totalCount == 0){
    		if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
    		return;
    	}
		scannedCount++;
		// 更新进度
		if(scannedCount % 2 == 0){
			Message message = Message.obtain();
			message.what = SettingService.MSG_SCAN_PROGRESS;
			message.arg1 = 0;
			int percent = Math.round((scannedCount * 100f)/totalCount);
			message.obj = "扫描进度" + percent + "%(总共" + totalCount + "本书)，已扫描" + scannedCount + "本";
			handler.sendMessage(message);
		}
    }
    
    /**
     * Parses a sidecar JSON file into a Book and saves it, throwing when parsing yields null so
     * callers can fall back to file-based import. The cover URL is replaced only if the derived
     * cover file exists. A non-zero group id whose string form is not a key of groupMap, or any
     * non-zero id when the map is null, is reset to 0; e.g. group 7 missing from the map becomes
     * 0.
     */
    public static void importBookFromJson(String jsonPath, BookDao bookDao, Map<String, BookGroup> groupMap) throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		String jsonStr = FileUtil2.getFileForText(jsonPath);
		Book book = JsonUtil.getGson().fromJson(jsonStr, Book.class);
		if(book == null){
			throw new Exception("Invalid jsonStr");
		}
		String cover = PathUtil.getBookCoverPath(book);
		if(cover != null && FileUtil2.fileExist(cover)){
			book.setBookCoverURL(cover);
		}
		String groupId = String.valueOf(book.getGroupId());
		if(book.getGroupId() != 0 && (groupMap == null || !groupMap.containsKey(groupId))){
			book.setGroupId(0);
		}
		bookDao.saveBook(book);
    }
    
    /**
     * Builds a Book from the file alone and saves it in group 0. If the cover coverDir + fileName
     * + ".pngx" does not exist, the first existing file among the BookKeyStore cover path,
     * coverDir + fileName + ".png" and PathUtil.getCoverFilePath is renamed to that .pngx path.
     */
    public static void importBookFromFile(File file, String fileName, BookDao bookDao) throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		String path = PathUtil.coverDir + fileName + ".pngx";
        File coverFile = new File(path);
        if (!coverFile.exists()) {
            String coverPath = BookKeyStore.getCoverPath(file.getPath());
            if (coverPath != null) {
                coverFile = new File(coverPath);
            }
            if (!coverFile.exists()) {
                coverFile = new File(PathUtil.coverDir + fileName + ".png");
            }
            if (!coverFile.exists()) {
                String coverPath1 = PathUtil.getCoverFilePath(file.getAbsolutePath());
                coverFile = new File(coverPath1);
            }
            if (coverFile.exists()) {
                // Paths are compared after trimming, lower-casing and removing spaces, so a source
                // that already is the target path is not renamed.
                String coverPngPath = path.trim().toLowerCase().replace(" ", "");
                String srcPath = coverFile.getAbsolutePath().trim().toLowerCase().replace(" ", "");
                if (!coverPngPath.equalsIgnoreCase(srcPath)) {
                    coverFile.renameTo(new File(path));
                }
            }
        }
        // Checked again after the rename attempt; if no cover reached this path, the cover URL
        // from BookIdReader is used instead.
        File bookCoverFile = new File(path);
		
		final Book book = new Book();
		book.setBookURL(file.getAbsolutePath());
		book.setBookFormat(book.getBookTypeByBookURL(fileName).name());
		// The cast keeps only the low 32 bits of the length, so sizes above Integer.MAX_VALUE do
		// not fit.
		book.setBookSize((int) file.length());
		book.setBookFrom(0);
        app.book.BookIdReader bookIdReader = new app.book.BookIdReader();
        bookIdReader.getFromSDCard(file.getAbsolutePath());
        // With an id read from the file, its id, title, author and rating are used; otherwise the
        // id is the lower-case MD5 of the lower-cased absolute path, so paths differing only in
        // case get the same id, the title is the file name with its suffix, and the author is a
        // fixed placeholder.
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

      if (bookCoverFile.exists()) {
        book.setBookCoverURL(bookCoverFile.getAbsolutePath());
    } else {
        book.setBookCoverURL(bookIdReader.getBookCoverURL());
    }
		
		
		book.setGroupId(0);
		bookDao.saveBook(book);
    }

	public BookGroup getGroup() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return group;
	}
    
}
