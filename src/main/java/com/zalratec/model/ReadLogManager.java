/*
 * Keeps reading-time entries in a local JSON file and uploads them through BookApi. Batches that
 * fail to upload go to a second file for later retries. saveReadLog2 appends long enough entries
 * on a two-thread pool, while shorter ones only trigger an upload pass. Save and upload tasks both
 * lock fileLock, so reads and rewrites of the files never interleave. An upload pass sends the
 * whole pending list under a fresh UUID and then empties the pending file either way, moving a
 * failed batch to the fail list. After its network check passes, it retries each stored failure,
 * dropping those that succeed, are empty or are seven or more days old.
 */
package com.zalratec.model;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseActivity;
import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.Logger;
import com.kk.activity.MainActivityV2;
import com.kk.base.SupperApplication;
import com.kk.service.SettingService;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.google.gson.reflect.TypeToken;
import app.api.BookApi;
import app.util.FileUtil;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadLogManager implements Serializable{
	private static final long serialVersionUID = 1L;
	private static final String TAG="ReadLog";

	/**
	 * The pool has two threads, but file work still runs one task at a time because each task
	 * holds fileLock while it touches the files.
	 */
	static ExecutorService executor = Executors.newFixedThreadPool(2);
	/**
	 * Every call that reads or rewrites either JSON file in this class runs inside this lock.
	 */
	private static final Object fileLock = new Object();

	/**
	 * Overwrites the pending file with the whole list as JSON. A null list leaves the file as it
	 * was, and write errors are only printed.
	 */
	private static void saveReadTimeItemByFilePath(List<ReadRecord2> lst) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}

		if(lst==null)
			return;

		final String path=PathUtil.getKeyDir() + "rl.rlg_send_no";
		try {
			
			FileUtil.saveTextToFilePath(path, JsonUtil.getGson().toJson(lst));
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
	}

	/**
	 * Never returns null: a missing, empty or unparsable file gives a new empty ArrayList, so
	 * callers can add to the result directly.
	 */
	private static List<ReadRecord2> getReadTimeItemByFilePath() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}

		List<ReadRecord2> lst=null;
		final String path=PathUtil.getKeyDir() + "rl.rlg_send_no";
		try {

			String jsonText=FileUtil.getTextByFilePath(path);
			if(StringUtils.isNotEmptyV2(jsonText)){
				lst=JsonUtil.getGson().fromJson(jsonText, new TypeToken<List<ReadRecord2>>() {}.getType());
			}
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
		if(lst==null)
			lst=new ArrayList<>();
		return lst;
	}

	/**
	 * Uses the same fallback as the pending-file reader: empty text or any parse error gives an
	 * empty mutable list.
	 */
	private static List<ReadLogFailRecord> getReadTimeFailModelListByFilePath(String path) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}

		List<ReadLogFailRecord> lst=null;
		try {
			String jsonText=FileUtil.getTextByFilePath(path);
			if(StringUtils.isNotEmptyV2(jsonText)){
				lst=JsonUtil.getGson().fromJson(jsonText, new TypeToken<List<ReadLogFailRecord>>() {}.getType());
			}

		} catch (Exception e) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
		if(lst==null)
			lst=new ArrayList<>();
		return lst;
	}

	/**
	 * Asks for an immediate upload only when the stored config's getA12() value equals 1.
	 */
	public static void saveReadLog2(ReadRecord2 model) {
		saveReadLog2(model,PreferenceStore.getUmengConfig().getA12()==1);
	}

	/**
	 * A null model is ignored. Entries with readTime of 60 or more are appended on the pool.
	 * Shorter entries are not stored at all, but they still start an upload of what is already
	 * queued. For example, readTime 59 saves nothing and uploads, while 60 saves and uploads only
	 * if needSend is true.
	 */
	public static void saveReadLog2(ReadRecord2 model,boolean needSend) {
		if(model==null){
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			return;
		}

		Logger.d(TAG,"saveReadLog2("+model.getReadTime()+"),needSend="+needSend);

		if (model.getReadTime( ) >= 60) {

			final ReadLogSaveTask task=new ReadLogSaveTask(model,needSend);
			executor.execute(task);
		} else{
			
			ReadLogManager.sendReadLog2();
		}
	}
	/**
	 * Queues an upload pass that posts no UI event when it succeeds.
	 */
	public static void sendReadLog2() {
		final ReadLogUploadTask task=new ReadLogUploadTask(false);
		executor.execute(task);
	}

	public static class ReadLogSaveTask implements Runnable{

		ReadRecord2 readTimeItem;
		boolean needSend=false;

		public ReadLogSaveTask(ReadRecord2 readTimeItem,boolean needSend) {
			this.readTimeItem = readTimeItem;
			this.needSend=needSend;
		}

		@Override
		public void run() {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			
			// Load, append and rewrite must share one lock; otherwise two concurrent saves could
			// each read the old list, and one of the appends would be lost.
			synchronized (fileLock) {
			final List<ReadRecord2> lst=getReadTimeItemByFilePath();
			lst.add(readTimeItem);
			try {
				saveReadTimeItemByFilePath(lst);
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			}

			if(needSend){
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				// Runs the upload on this same worker thread after the save lock has been
				// released; the upload takes fileLock again itself.
				new ReadLogUploadTask(false).run();
			}
		}
	}
	public static class ReadLogUploadTask implements Runnable{

		/**
		 * When true, a successful main upload also posts an event toward MainActivityV2.
		 */
		private final boolean needToastDialog;
		public ReadLogUploadTask(boolean needToastDialog) {
			this.needToastDialog = needToastDialog;
		}

		@Override
		public void run() {
			synchronized (fileLock) {
			try {
				final boolean networkAvailable = NetworkUtil.isAvailable(SupperApplication.getInstance());
				Logger.e(TAG, "networkAvailable="+networkAvailable);
				// With no network nothing is read, sent or retried, so the entries wait in the
				// file for a later pass.
				if(!networkAvailable)
					return;

				final List<ReadRecord2> lst=getReadTimeItemByFilePath();
				// An empty pending list skips the main upload but still retries the stored
				// failures.
				if(lst.size()==0){
					Logger.e(TAG, "lst.size()=0");
					sendFailList( null);
					return;
				}

				boolean uploadSuc=false;

				final BookApi bookApi = new BookApi();
				// Each attempt gets a fresh id; if the attempt fails, this id is stored with the
				// batch and reused for its retries.
				final String uuid = UUID.randomUUID().toString();
				try {
					
					// An exception here counts as failure and leaves uploadSuc false.
					uploadSuc=bookApi.addReadTime(uuid,lst);
				} catch (Exception e) {
					Logger.e(TAG, "uploadReadLog-1 Exception:",e);
				}

				Logger.e(TAG, "uploadSuc="+uploadSuc+",lst.size()="+lst.size());
				// On failure the batch moves to the fail file and the pending file is emptied, so
				// the same entries are not sent again under a different id.
				if(!uploadSuc){
					addToFailList(uuid,lst);
					saveReadTimeItemByFilePath(new ArrayList<ReadRecord2>());
				}else{//成功
					try {
						// Clearing and then saving writes an empty JSON array instead of deleting
						// the file.
						lst.clear();
						saveReadTimeItemByFilePath(lst);			

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The retry pass reuses this BookApi instance.
				sendFailList(bookApi);

				if(uploadSuc&&needToastDialog){
					//提示
					AppEvent appEvent = new AppEvent(BaseActivity.findLocation(MainActivityV2.class), SettingService.messageCodeG);
					BaseApplication.getDefaultMessageSender().sendEvent(appEvent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	}
	/**
	 * Appends one record holding the current time and the stored user's id when there is one, then
	 * rewrites the whole fail file.
	 */
	private static void addToFailList(String uuid,List<ReadRecord2> lst){
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}

		final String path= PathUtil.getKeyDir() + "rl.rlg_s_fail";
		List<ReadLogFailRecord> failModelList=getReadTimeFailModelListByFilePath(path);

		ReadLogFailRecord failModel=new ReadLogFailRecord();
		failModel.setUuid(uuid);
		failModel.setLst(lst);
		failModel.setSendDateTime(System.currentTimeMillis());
		final User user = PreferenceStore.getUserInfo();
		if(user!=null){
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			failModel.setUserId(user.getUserID());
		}

		failModelList.add(failModel);
		try {
			FileUtil.saveTextToFilePath(path, JsonUtil.getGson().toJson(failModelList));
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
	}
	//上传失败的
	private static void sendFailList(BookApi bookApi){
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}

		// A null api is replaced with a new one, as happens when this is called from the
		// empty-pending branch.
		if(bookApi==null)
			bookApi=new BookApi();
		final String path= PathUtil.getKeyDir() + "rl.rlg_s_fail";
		List<ReadLogFailRecord> failModelList=getReadTimeFailModelListByFilePath(path);
		Logger.e(TAG, "failModelList.size(old)="+failModelList.size());
		if(failModelList.size()>0){

			List<ReadLogFailRecord> removeList=new ArrayList<>();

			for(ReadLogFailRecord failModel:failModelList){
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				// A record with a null or empty batch is dropped without an upload.
				if(failModel.getLst()==null||failModel.getLst().size()==0){
					removeList.add(failModel);
					continue;
				}
				boolean uploadSuc=false;
				try {
					
					uploadSuc=bookApi.addReadTime(failModel.getUuid(),failModel.getLst());
				} catch (Exception e) {
					if (System.currentTimeMillis() < 0L) {
						System.out.println(System.currentTimeMillis());
					}
					e.printStackTrace();
					Logger.e(TAG, "uploadReadLog-2 Exception:",e);
				}
				
				if(uploadSuc){
					removeList.add(failModel);
				}else{
					//超过7天的丢弃
					final long st=System.currentTimeMillis()-failModel.getSendDateTime();
					// 604800000 ms is 7 × 24 × 3600 × 1000, which is seven days. Math.abs also
					// expires records whose stored time lies that far in the future. For example,
					// a batch first sent 8 days ago that fails again is removed.
					if(Math.abs(st)>=604800000L){
						removeList.add(failModel);
					}
				}
			}

			// Removal waits until after the loop, because removing inside the for-each would throw
			// ConcurrentModificationException. ReadLogFailRecord does not override equals, so
			// remove matches the exact instances collected.
			if(removeList.size()>0){
				for(ReadLogFailRecord failModel:removeList){
					if (System.currentTimeMillis() < 0L) {
						System.out.println(System.currentTimeMillis());
					}
					failModelList.remove(failModel);
				}
			}
		}
		Logger.e(TAG, "failModelList.size(new)="+failModelList.size());
		// The fail file is rewritten even when no record was removed.
		try {
			FileUtil.saveTextToFilePath(path, JsonUtil.getGson().toJson(failModelList));
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
	}
}
