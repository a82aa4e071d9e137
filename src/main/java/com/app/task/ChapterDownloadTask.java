/*
 * Loads one chapter from a local cache file or, when that file is too small or yields no page
 * list, fetches it from the server and saves it, then downloads every page image named in its page
 * list. The static enqueueDownload overloads pack the chapter, book id, format and device id into
 * a TaskInfo that names this class and send it through a MessageSender. doInBackground delegates
 * to loadChapter, which reads those params back by the same short keys, so the keys on both sides
 * must stay in step.
 */
package com.app.task;

import com.aa.sdk.core.MessageSender;
import com.aa.sdk.task.BaseTask;
import com.aa.sdk.task.TaskInfo;
import com.aa.sdk.task.TaskService;
import com.aa.sdk.task.TaskWatcher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.ContentItem2;
import com.zalratec.model.PageImage;
import com.app.util.PathUtil;
import com.kk.util.old.BookKeyStore;

import app.api.BookApi;
import app.api.ImageUrlUtil;
import app.tasks.DownloadFileTask;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Background task that makes sure one chapter's text, or its page list and page images, are on disk. It reads
 * the params that enqueueDownload puts in.
 */
public class ChapterDownloadTask extends BaseTask {

	@Override
	protected Object doInBackground() throws Exception {
		return loadChapter();
	}
	protected Chapter loadChapter() throws Exception {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		String deviceId = (String) getParams().get("uid");
		String chapterId = (String) getParams().get("cid");
		String bookId = (String) getParams().get("book_id");
		Chapter chapterInfo = (Chapter) getParams().get("oci");
		String format = (String) getParams().get("bf");
		// chapterInfo must be present: its id builds the cache path, while the separate "cid"
		// param is used for the server call and the mp3 path; enqueueDownload fills both from the
		// same chapter.
		String chapterFile = PathUtil.getOnlineBookFile(bookId,
				chapterInfo.getId());

		List<PageImage> cartoonList = null;
		// 先加载本地文件
		File chapterFile1 = new File(chapterFile);
		// Files of 10 bytes or less count as absent, so an empty or truncated cache triggers a
		// fresh server fetch.
		if (chapterFile1.exists()
				&& chapterFile1.isFile() && chapterFile1.length() > 10) {
			// If the cached text does not parse as a PageImage list, the error is printed and
			// cartoonList stays null, which sends control to the server fetch below.
			try {
			String t=	FileUtil2.getFileForText(chapterFile);
			if(StringUtils.isNotEmptyV2(t)){
				Gson gson=JsonUtil.getGson();
				Type type=new TypeToken<List<PageImage>>(){}.getType();
				cartoonList=(List<PageImage>)gson.fromJson(t, type);
			}
			} catch (Exception e) {
				if(System.currentTimeMillis()<0){
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		// An empty page list forces a server fetch just like a missing one.
		if (cartoonList == null || cartoonList.size() == 0) {
			ContentItem2 contentItem = null;
			BookApi chapterApi = new BookApi();
			// Network errors are printed and swallowed here; they surface as the exception below
			// because contentItem stays null.
			try {
				contentItem = chapterApi.getChapterContent(
						bookId, deviceId, chapterId,
						ImageUrlUtil.getImageParam(null),format);
			} catch (Exception e) {
				if(System.currentTimeMillis()<0){
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			if (contentItem == null
					|| StringUtils.isEmptyV2(contentItem
							.getContent())) {
				throw new Exception("章节" + chapterInfo.getName() + "下载失败");
			}
			// The page list always comes from the server response, whichever way the content
			// itself is stored.
			cartoonList = contentItem.getCartoonList();
			//mp3的保存到本地
			if(StringUtils.isNotEmptyV2(format)&&format.trim().equalsIgnoreCase("mp3")){
				String s=contentItem
				.getContent();
				if(StringUtils.isNotEmptyV2(s)){
					DownloadFileTask.downloadFile(s, PathUtil.getHashedBookFile(bookId, chapterId));
				}
			} else {
				FileUtil2.saveFileForText(chapterFile, contentItem.getContent());
			}
			
		}
		if (cartoonList != null && cartoonList.size() > 0) {
			for (int i = 0; i < cartoonList.size(); i++) {
				String imgUrl = cartoonList.get(i).getUrl();
				// The image file name is built only from the URL plus the "_jpgx" suffix, so the
				// same URL always lands on the same file in the book's online directory.
				String imgUrlCipherText = BookKeyStore.md5Lower(imgUrl) + "_jpgx";
				DownloadFileTask.downloadFile(
						imgUrl, PathUtil.getOnlineBookDir(bookId)+imgUrlCipherText);
			}
		}
		// The task result is the Chapter passed in as a param, not anything read from disk.
		return chapterInfo;
	}

	/**
	 * 获取章节下载任务
	 */
	public static <T> void enqueueDownload(MessageSender messageSender,
			TaskWatcher<T> watcher, Chapter chapterInfo,
			String deviceId, Book book) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		// A null book drops the request without telling the watcher.
		if ( book == null) {
			return;
		}
		String bookId = book.getBookID();
		String format=book.getBookFormat();
		TaskInfo task = new TaskInfo(
				TaskService.LOCATION);
		// The task id is bookId_chapterId, for example "b1_c7"; the overload with force appends
		// "_true" or "_false", so the two overloads give different ids for the same chapter.
		task.setTaskId(bookId + "_"
				+ chapterInfo.getId());
		task.setTaskName(chapterInfo
				.getName());
		task.setClazz(ChapterDownloadTask.class);
		task.setOperatorFlags(6);
		// Operator flags start at 6 and gain bit 0x10 only when a watcher is given, so with a
		// watcher they become 6 | 0x10 = 22.
		if (watcher != null) {
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			task.setOperatorFlags(task
					.getOperatorFlags()
					| 0x10);
		}
		task.setTaskFlags(16);
		HashMap<String, Serializable> params = new HashMap<String, Serializable>();
		params.put("uid", deviceId);
		params.put("cid", chapterInfo.getId());
		params.put("book_id", bookId);
		params.put("oci", chapterInfo);
		params.put("bf", format);
		task.setParams(params);
		task.setMaxRetryCount(0);
		task.setWatcher(watcher);
		messageSender.sendEvent(task);
	}
	/**
	 * 获取章节下载任务
	 */
	public static <T> void enqueueDownload(MessageSender messageSender,
			TaskWatcher<T> watcher, Chapter chapterInfo,
			String deviceId, Book book,boolean force) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		if ( book == null) {
			return;
		}
		String bookId = book.getBookID();
		String format=book.getBookFormat();
		TaskInfo task = new TaskInfo(
				TaskService.LOCATION);
		// force changes only the task id; the flags and params match the other overload, and
		// loadChapter still reads the cache when it is present.
		task.setTaskId(bookId + "_"
				+ chapterInfo.getId()+"_"+force);
		task.setTaskName(chapterInfo
				.getName());
		task.setClazz(ChapterDownloadTask.class);
		task.setOperatorFlags(6);
		if (watcher != null) {
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			task.setOperatorFlags(task
					.getOperatorFlags()
					| 0x10);
		}
		task.setTaskFlags(16);
		HashMap<String, Serializable> params = new HashMap<String, Serializable>();
		params.put("uid", deviceId);
		params.put("cid", chapterInfo.getId());
		params.put("book_id", bookId);
		params.put("oci", chapterInfo);
		params.put("bf", format);
		task.setParams(params);
		task.setMaxRetryCount(0);
		task.setWatcher(watcher);
		messageSender.sendEvent(task);
	}
}
