/*
 * Builds a backup archive: clears the cache, copies the ireader.db database with
 * FileUtil2.copyFile, then zips PathUtil.getAppDir() into PathUtil.getBackupZipPath() and returns
 * the zip's absolute path. A cache-clearing failure is only printed, but a missing, empty or
 * uncopied database throws before any zip is written.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.app.util.PathUtil;

import app.util.FileUtil2;

import java.io.File;

import org.zeroturnaround.zip.ZipUtil;

public class BackUpTask extends BaseRoboAsyncTask {

	@Override
	protected Object run() throws Exception {
		return backup();
	}

	public BackUpTask(Context context) {
		super(context);
	}

	protected String backup() throws Exception {
		try {
			new CacheClearTask(getContext(), true).clearCache();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		String dbSrcPath = getContext().getDatabasePath("ireader.db").getAbsolutePath();
		File dbSrcFile = new File(dbSrcPath);
		File dbDestFile = new File(PathUtil.DB_PATH);
		// A missing or empty database cannot be backed up
		if (!dbSrcFile.exists() || dbSrcFile.length() == 0) {
			throw new Exception("数据库备份失败");
		} else {
			// copyFile receives PathUtil.DB_PATH first and the database path second; a false
			// result aborts the backup.
			if (!FileUtil2.copyFile(dbDestFile.getAbsolutePath(), dbSrcPath)) {
				throw new Exception("数据库备份失败");
			}
		}

		File zipDest = new File(PathUtil.getAppDir());
		String zipName = PathUtil.getBackupZipPath();
		File zipFile = new File(zipName);
		ZipUtil.pack(zipDest, zipFile);
		return zipFile.getAbsolutePath();
	}

}
