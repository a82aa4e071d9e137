/*
 * Builds a book's chapter list, choosing by book type: EBK2 and UMD files are parsed for chapter
 * offsets, other non-online books go through the TXT or EPUB loaders, and online books come from
 * the server when refresh is set or from the saved chapter info otherwise. For online books
 * loadChapters also fills the chapters field from a converted list and loads per-chapter reading
 * progress into the static readProgress. The static progress methods share that single
 * ReadingProgress: initProgress must run before updateProgress, and flushProgress writes the map
 * on a background thread and then clears it.
 */
package com.app.task;

import android.content.Context;

import com.aa.sdk.core.Logger;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.reader.core.BookChapter;
import com.app.db.BookDao;
import com.zalratec.model.Book;
import com.zalratec.model.Book.BookType;
import com.zalratec.model.Chapter;
import com.zalratec.model.EbkFile;
import com.zalratec.model.EbkFile.ChapterEntry;
import com.zalratec.model.ReadingProgress;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.app.util.EpubParser2;
import com.app.util.PathUtil;

import app.api.BookApi;
import app.ebook.FileChapterLoader;
import umd.UmdBook;
import umd.UmdChapter;
import umd.UmdParser;
import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载书籍目录
 */
public class ChapterListTask extends BaseRoboAsyncTask{
	@Inject  BookApi chapterService;
	@Inject	BookDao bookDao;
	private Book book = null;
	List<BookChapter> chapters;
	private boolean refresh = false;
	public ChapterListTask(Context context, Book book,
			boolean refresh) {
		super(context);
		this.book = book;
		this.refresh = refresh;
	}

	public ArrayList<BookChapter> loadChapters() throws Exception {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		// Each EBK2 chapter entry becomes one BookChapter holding its name, offset and length.
		if (book.getBookType() == BookType.EBK2) {
			// 处理ebk2文件
			File file = new File(PathUtil.getBookFilePathByName(book));
			EbkFile ebkFile=EbkFile.loadFile(file, null);
			List<ChapterEntry> list=ebkFile.getChapterList();
			ArrayList<BookChapter> newList = new ArrayList<BookChapter>();
			for(ChapterEntry en:list){
				if(System.currentTimeMillis()<0){
					System.out.println(System.currentTimeMillis());
				}
				BookChapter sc = new BookChapter();
				sc.setBookTitle(en.getChapterName());
				sc.setStartIndex(en.getOffset());
				sc.setEndIndex(en.getLength());
				sc.setBookId(book.getBookID());
				newList.add(sc);
			}
			return newList;
		}
		//处理UMD
		if(book.getBookType()==BookType.UMD){
			UmdParser parser=new UmdParser();
			UmdBook umdBook=  parser.parse(new File(PathUtil.getBookFilePathByName(book)));
			ArrayList<BookChapter> newList = new ArrayList<BookChapter>();
			for(UmdChapter uc:umdBook.getBlock().chapters){
				if(System.currentTimeMillis()<0){
					System.out.println(System.currentTimeMillis());
				}
				BookChapter sc = new BookChapter();
				sc.setBookId(book.getBookID());
				sc.setStartIndex(uc.offset);
				sc.setBookTitle(uc.title);
				sc.setEndIndex(uc.length);
				newList.add(sc);
			}
			return newList;
		}
		// Every type other than EBK2, UMD and ONLINE is treated as a local package;
		// loadLocalChapters returns null for formats other than txt and epub, so this method can
		// return null.
		if (book.getBookType() != BookType.ONLINE) {
			return loadLocalChapters(book);
		}
		String bookId = book.getBookID();
		List<Chapter> list = null;
		// With refresh set, the server list is used; if the server returns nothing, nothing is
		// saved and the list falls through as null or empty.
		if (refresh) {
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			// 直接从服务器获取章节
			list = chapterService.getAllChapters(bookId);
			if (list != null && list.size() > 0) {
				// 1,保存章节数据
				try {
					FileUtil2.saveFileForText(PathUtil
							.getChapterInfoListPath(bookId),
							JsonUtil.getGson().toJson(list));
					// The last chapter in the returned list supplies the last-update order stored
					// on the book.
					Chapter chapter = list.get(list.size() - 1);
					// 获取最后一章更新的数据
					book.setLastUpdateChapterOrder(chapter.getOrder());
					book.setLastUpdateTimeForOnLine(String
							.valueOf(System.currentTimeMillis()));
					//2.设置关联属性
					Book oldBook = bookDao.getBook(book
							.getBookID());
					// Progress and category are copied from the stored book before saveBook
					// overwrites it; any non-empty category other than "0" becomes "1", so "5"
					// gives "1" while "0" or empty gives "0". With no stored book the category is
					// left unchanged.
					if (oldBook != null) {
						if(System.currentTimeMillis()<0){
							System.out.println(System.currentTimeMillis());
						}
						LoadBookTask.copyBookProgress(book, oldBook);
						String primaryCategory = oldBook
								.getPrimaryCategory();
						primaryCategory = StringUtils
								.replaceTrim_R_N(primaryCategory);
						if (!StringUtils
								.isEmptyV2(primaryCategory)
								&& !"0".equals(primaryCategory)) {
							book.setPrimaryCategory("1");
						} else {
							book.setPrimaryCategory("0");
						}
					}
					bookDao.saveBook(book);
				} catch (Exception e) {
					if(System.currentTimeMillis()<0){
						System.out.println(System.currentTimeMillis());
					}
					e.printStackTrace();
				}
			}
		} else {
			list = DownloadOnLineFreeBookTask
					.getAndSaveChapterInfoList(bookId, false);
			
		}
		// A null list becomes empty, so both loops below run zero times and an empty list is
		// returned.
		if (list == null) {
			list = new ArrayList<Chapter>();
		}
		List<Chapter> newList2 = DownloadOnLineFreeBookTask.toNewChapterInfoList(list);
		// The chapters field, exposed by getChapters, wraps the converted list, while the return
		// value wraps the raw list, so the two can differ.
		chapters = new ArrayList<BookChapter>();
		for (Chapter ci : newList2) {
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			BookChapter sc = new BookChapter();
			sc.setBookId(book.getBookID());
			sc.setBook(ci);
			chapters.add(sc);
		}
		ArrayList<BookChapter> newList = new ArrayList<BookChapter>();
		for (Chapter ci : list) {
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			BookChapter sc = new BookChapter();
			sc.setBookId(book.getBookID());
			sc.setBook(ci);
			newList.add(sc);
		}
		// Loading an online book replaces readProgress when it belonged to a different book.
		initProgress(bookId);
		return newList;
	}

	/**
	 * Keeps the current ReadingProgress when it belongs to the same book, comparing ids ignoring
	 * case; otherwise creates a new one and fills it from the book's read-record file, leaving the
	 * record map unset when the file is missing or unreadable.
	 */
	public static void initProgress(String bookId) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		if (readProgress == null || !bookId.equalsIgnoreCase(readProgress.getBookId())) {
		readProgress=	new ReadingProgress();
			Map<String, Integer> map = loadProgressMap(bookId);
			if (map != null && map.size() > 0) {
				readProgress.setRecordMap(map);
			}
			readProgress.setBookId(bookId);
		}
	}
	public static void clearProgress() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		if (readProgress == null) {
			return;
		}
		readProgress = null;//置空
	}
	/**
	 * Values above 100 are clamped, so 130 is stored as 100; lower values, negatives included,
	 * pass through. readProgress must already be set by initProgress, or this throws a
	 * NullPointerException.
	 */
	public static void updateProgress(String chapterId, int progress) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		if (progress > 100) {
		    if(System.currentTimeMillis()<0){
                System.out.println(System.currentTimeMillis());
            }
			progress = 100;
		}
			readProgress.addProgress(chapterId, progress);
	}
	/**
	 * Returns 0 when no progress is loaded or the lookup throws, and caps stored values at 100.
	 */
	public static  int getProgress(String chapterId) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		if (readProgress == null) {
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			return 0;
		}
		try{
			return Math.min(readProgress.getProgress(chapterId), 100);
		}catch(Exception e){
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
		return 0;
	}
	 //保存用户的阅读进度
    public static void flushProgress(){
    	if(System.currentTimeMillis()<0){
    		System.out.println(System.currentTimeMillis());
    	}
    	// The map and book id are handed to the thread before clearProgress nulls the static, so
    	// the thread still holds them; both branches clear, so getProgress returns 0 until
    	// initProgress runs again.
    	if(readProgress!=null&&!StringUtils.isEmptyV2(readProgress.getBookId())&&readProgress.getRecordMap()!=null&&readProgress.getRecordMap().size()!=0){
    		ProgressSaveThread t=new ProgressSaveThread(readProgress.getRecordMap(),readProgress.getBookId());
    		t.start();
    		clearProgress();
    	}else{
    		clearProgress();
    	}
    }
   
	/**
	 * 加载本地包的章节
	 */
	private ArrayList<BookChapter> loadLocalChapters(Book book)
			throws Exception {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		// Formats are matched by substring on the lowercased value, and txt is checked before
		// epub.
		String format = StringUtils.toLowerCase(book.getBookFormat());

		if (format.contains("txt")) {
			return FileChapterLoader
					.buildChapterList(
							PathUtil.getBookFilePath(book),
							book.getBookID());
		}
		if (format.contains("epub")) {
			EpubParser2 epubParser2 = new EpubParser2(
					book);
			return epubParser2.getChapters();
		}
		return null;
	}

	@Override
	public Object run() throws Exception {
		return loadChapters();
	}

	public List<BookChapter> getChapters() {
	    if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
		return chapters;
	}
	/**
	 * Reads the stored book rather than the in-memory one, so it reflects the "1" or "0" category
	 * written during a refresh; a lookup failure counts as not set.
	 */
	public boolean isCategorySet() {
		if (book == null) {
			return false;
		}
		boolean categorySet = false;
		Book oldBook=null;
		try{
			oldBook=bookDao.getBook(book.getBookID());
		}catch(Exception e){
			e.printStackTrace();
		}
		if (oldBook != null
				&& "1".equals(oldBook.getPrimaryCategory())) {
			categorySet = true;
		}
		return categorySet;
	}
	/**
	 * Returns an empty string, not null, when there is no book.
	 */
	public String getBookId() {
		if (book != null) {
			return book.getBookID();
		}
		return "";
	}
	/**
	 * Shared by all instances and threads; it holds the progress of only one book at a time.
	 */
	private static ReadingProgress readProgress;
	private static class ProgressSaveThread extends Thread {
		private String bookId;
		Map<String, Integer> progressMap = null;
		public ProgressSaveThread(Map<String, Integer> progressMap, String bookId) {
			this.progressMap = progressMap;
			this.bookId = bookId;
		}
		@Override
		public void run() {
			if (progressMap == null || progressMap.size() == 0) {
				return;
			}
			// Write errors are dropped without a log, so a failed save loses that progress.
			try {
				FileUtil2.saveFileForText(PathUtil.getChapterReadRecordPath(bookId), JsonUtil.getGson().toJson(progressMap));
				Logger.d("SaveThread","阅读进度保存成功,bookId="+bookId);
			} catch (Exception e) {
				
			}
		}
	}
	/**
	 * Returns null when the file cannot be read or its JSON does not parse, and initProgress then
	 * leaves the record map unset.
	 */
	private static Map<String, Integer> loadProgressMap(String bookId) {
		final String path = PathUtil.getChapterReadRecordPath(bookId);
		String json = null;
		try {
			json = FileUtil.getTextByFilePath(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, Integer> recordMap = null;
		if (StringUtils.isNotEmptyV2(json)) {
			try {
				recordMap = JsonUtil
						.getGson()
						.fromJson(
								json,
								new TypeToken<Map<String, Integer>>() {
								}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return recordMap;
	}
	public boolean isRefresh() {
		return refresh;
	}
}
