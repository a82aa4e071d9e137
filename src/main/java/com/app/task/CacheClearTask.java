package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import app.util.FileUtil2;
import app.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.zeroturnaround.zip.commons.FileUtils;

public class CacheClearTask extends BaseRoboAsyncTask {

	private boolean throttle = true;

	public CacheClearTask(Context context) {
		super(context);
	}

	public CacheClearTask(Context context, boolean throttle) {
		super(context);
		this.throttle = throttle;
	}

	/**
	 * <li>remove all the files in the cache dir and books unzip dir.</li>
	 */
	public Boolean clearCache() throws Exception {

		// The two-day skip and the timestamp update apply only when throttle is false, which the
		// one-argument constructor never sets.
		if (!throttle) {
			//距上次清理不足两天则跳过
			long lastClearJobClearCacheTime = PreferenceStore.getLastClearCacheDate();
			long now = System.currentTimeMillis();
			//当前时间

			if (now - lastClearJobClearCacheTime < 24 * 60 * 60 * 1000 * 2) {
				return Boolean.TRUE;
				//有两天就行了, 不用再清了 ,
			}

			// The time is stored before clearing starts, so it counts even if a later step fails.
			PreferenceStore.setLastClearCacheDate(now);
			//保存当前清理缓存时间,供下次程序完整运行一个周期时, 比较
		}

		// Only top-level entries ending in "_bak" are removed; a failure here must not stop the
		// rest of the clearing.
		try {
			File dir = new File(PathUtil.getBookDir());
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.getName().endsWith("_bak")) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String cacheDir = PathUtil.getCacheDir();
		// The cache is renamed first so its original path is free at once and can be recreated
		// empty, while the renamed copy is deleted.
		File cacheDirDel = new File(PathUtil.getTimestampedDir(cacheDir));
		new File(cacheDir).renameTo(cacheDirDel);
		FileUtil2.deleteDir(cacheDirDel);
		FileUtil2.mkDirV2(cacheDir);

		String booksUnzipDir = PathUtil.getBooksUnzipDir();
		File booksUnzipDirDel = new File(PathUtil.getTimestampedDir(booksUnzipDir));
		// Unlike the cache dir, the books unzip dir is not recreated here.
		new File(booksUnzipDir).renameTo(booksUnzipDirDel);
		FileUtil2.deleteDir(booksUnzipDirDel);

		deleteTextFiles();

		try {
			String externalStoragePath = FileUtil2.getExternalStoragePath();
			String visibleDataStorePath = externalStoragePath + "aaa_dir";
			File visibleDataStorePathDel = new File(PathUtil.getTimestampedDir(visibleDataStorePath));
			new File(visibleDataStorePath).renameTo(visibleDataStorePathDel);
			FileUtil2.deleteDir(visibleDataStorePathDel);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Thread.sleep(500);
		return true;
	}

	private void deleteTextFiles() {
		File dir = new File(PathUtil.getAppDir());
		File[] files = dir.listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		for (File file : files) {
			// The name check ignores case, so ".YLTXTE" files are removed too.
			if (file.isFile() && file.getName().toLowerCase().endsWith(".yltxte")) {
				file.delete();
			}
		}
	}

	/**
	 * Deletes ".dat3" files only in subfolders whose names are all digits, such as "123" but not
	 * "12a".
	 */
	public static void deleteDat3Files() throws IOException {
		String aa = PathUtil.getOnlineDir();
		if (StringUtils.isEmptyV2(aa)) {
			return;
		}
		File file = new File(aa);
		File[] dirs = file.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.matches("\\d+");
				//只保留数字形式的文件夹
			}
		});
		if (dirs == null || dirs.length == 0) {
			return;
		}
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".dat3");
				//只保留.dat3文件
			}
		};
		for (int i = 0; i < dirs.length; i++) {
			File[] listFiles = dirs[i].listFiles(filter);
			if (listFiles == null) {
				continue;
			}
			for (int j = 0; j < listFiles.length; j++) {
				// forceDelete throws IOException when a file cannot be removed, which stops the
				// remaining deletions.
				FileUtils.forceDelete(listFiles[j]);
			}
		}
	}

	@Override
	public Object run() throws Exception {
		return clearCache();
	}
}
