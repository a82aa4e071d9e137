/*
 * Resolves a Book for reading from the local database, the server, or both, and can record the
 * reading position of a given chapter. loadBook picks the source order from readType, which by
 * default is local first with a server fallback. If a chapter id was set, it then finds that
 * chapter's index in the online chapter list and saves it as a read record. Errors from either
 * source are caught and count as not found.
 */
package com.app.task;

import android.content.Context;

import com.aa.sdk.core.Logger;
import app.api.BookApi;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.app.db.ReadRecordDao;
import app.book.BookDetail;
import app.ebook.OnlineChapterLoader;
import com.google.inject.Inject;
import com.kk.reader.core.BookReadRecord;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import app.util.StringUtils;

import java.util.List;

/**
 * 图书阅读任务类
 * 支持在线阅读及本地缓存阅读
 *
 */
public class ReadBookTask extends BaseRoboAsyncTask {
	private final static String TAG=ReadBookTask.class.getSimpleName();
	
	/**
	 * 从本地加载图书信息
	 */
	private final static int RECORD_LOCAL = 1;
	/**
	 * 从服务器加载图书信息
	 */
	private final static int RECORD_REMOTE = 2;
	/**
	 * 优先从本地加载图书信息，如果没有，则从服务器加载
	 */
	private final static int RECORD_SMART = 3;
	/**
	 * 优先从服务器加载图书信息，如果没有，则从本地加载
	 */
	private final static int RECORD_SMART2 = 4;
	
	/**
	 * 读取优先级，默认从本地优先
	 */
	private int readType = RECORD_SMART;
	
	@Inject
	BookApi bookService;
	
	@Inject
	BookDao bookDao;
	
	private final String bookId;
	
	private String chapterId;
	
	private Book book;
	
	public ReadBookTask(Context context,String bookId,Book book){
		super(context);
		this.bookId=bookId;
		this.book = book;
	}
	
	/**
	 * Returns this so it can be chained after the constructor; it must be called before the task
	 * runs to take effect.
	 */
	public ReadBookTask setChapterId(String chapterId){
		this.chapterId = chapterId;
		return this;
	}
	
	public String getBookId(){
		return bookId;
	}
	
	protected Book loadBook() throws Exception{
		// A passed-in book with tempInfoIsFull 0 forces local-first order. The passed book itself
		// is never returned, because the local variable below shadows the field.
		if(book!=null && book.getTempInfoIsFull()==0){
			readType = RECORD_SMART;
		}
		Book book = null;
		if(readType==RECORD_LOCAL){
			book = loadBookFromDb();
		}else if(readType==RECORD_REMOTE){
			book = loadBookFromServer();
		}else if(readType==RECORD_SMART2){
			book = loadBookFromServer();
			if(book==null){
				book = loadBookFromDb();
			}
		}else{
			book = loadBookFromDb();
			if(book==null){
				book = loadBookFromServer();
			}
		}
		// When a chapter id is set, loadBook returns null if the chapter list fails to load or is
		// empty, even if a book was found.
		if(StringUtils.isNotEmptyV2(chapterId)){
			//根据chapterId获取相应的章节索引位置
			List<Chapter> chapterInfoList = null;
			try {
				chapterInfoList = OnlineChapterLoader.loadChapterList(bookId);
			} catch (Exception e) {
				Logger.e(TAG, "章节列表获取出错：", e);
				e.printStackTrace();
			}
			if(chapterInfoList==null||chapterInfoList.size()==0){
				Logger.e(TAG, "chapterInfoList is null");
				return null;
			}
			int chapterIndex = -1;
			for(int i=0,m=chapterInfoList.size();i<m;i++){
				Chapter ci = chapterInfoList.get(i);
				// Ids match case-insensitively and the first match wins; for example, a chapterId
				// matching the third entry gives index 2.
				if(chapterId.equalsIgnoreCase(ci.getId())){
					chapterIndex = i;
					break;
				}
			}
			if(chapterIndex==-1){
				Logger.e(TAG, "未找到对应的章节索引,chapter_id="+chapterId);
				// An unknown chapter id saves no record but still returns the book.
				return book;
			}
			// A failure to save the record is only printed and does not affect the returned book.
			try{
				BookReadRecord record = BookReadRecord.createForBook(bookId);
				record.setChapterIndex(chapterIndex);
				ReadRecordDao.getReadRecordDao().saveReadRecord(record);//保存文件阅读进度到本地
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return book;
	}
	
	/**
	 * 从本地缓存获取图书信息
	 */
	private Book loadBookFromDb(){
		Book book = null;
		try {
			book = bookDao.getBook(bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return book;
	}
	
	/**
	 * 从服务器获取图书信息
	 * @return Book 对象
	 */
	private Book loadBookFromServer(){
		Book book = null;
		try {
			// The class name is passed as the source id argument of getBookDetail.
			BookDetail bookDetail = bookService.getBookDetail(bookId, ReadBookTask.class.getName());
			if(bookDetail!=null){
				book = bookDetail.getBook();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return book;
	}
	
	@Override
	protected Object run() throws Exception {
		return loadBook();
	}
	
}
