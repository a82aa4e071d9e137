/*
 * Loads category groups from ForumApi with a JSON file cache keyed by the app's versionCode, so a
 * new app version never reads an older version's file. A cache younger than four hours (one minute
 * in debug mode) is returned without a network call. Otherwise the server is asked, and a stale
 * cache is used when the server fails or returns nothing. A server result is written back as JSON
 * on a best-effort basis, and getCategoryType() reports the normalized type set by the last load.
 */
package com.app.task;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.aa.sdk.core.Logger;
import com.kk.base.BaseRoboAsyncTask;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.zalratec.model.AppConstants;
import com.zalratec.model.TypeGroup;

import app.api.ForumApi;
import app.util.FileUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class BookLibraryCategoryTask extends BaseRoboAsyncTask {
	private int versionCode;
	@Inject
	ForumApi categoryService;
	private int categoryType;
	@Override
	protected Object run() throws Exception {
		return loadCategories();
	}
	public BookLibraryCategoryTask(Context context) {
		super(context);
		try{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Left at 0 if the package lookup fails, so the cache file is then named with ver_0.
			versionCode = pi.versionCode;
		}
		catch(Exception ex){
			
		}
	}
	
	@SuppressWarnings("unchecked")
	protected List<TypeGroup> loadCategories() throws Exception {
		categoryType = PreferenceStore.getHobbyLastSendTagId();
		if(categoryType <= 0){
			categoryType = 2;
		}
		if(categoryType == 3){
			categoryType = 2;
		}
		List<TypeGroup> cachedLst = null;
		List<TypeGroup> catLst = null;
		File localFile = new File(categoryCachePath(versionCode));
		if (localFile.exists() && localFile.length() > 0) {
			try {
				String txt = FileUtil.getTextByFilePath(localFile.getAbsolutePath());
				if (StringUtils.isNotEmptyV2(txt)) {
					// The anonymous TypeToken subclass keeps the List<TypeGroup> element type,
					// which Gson needs to build TypeGroup objects rather than generic maps.
					Type tp = new TypeToken<List<TypeGroup>>() {
					}.getType();
					cachedLst = JsonUtil.getGson().fromJson(txt, tp);
				}
			} catch (Exception ex) {
				// unreadable cache, load from server
			}
		}
		
		long cachedTime = 4 * 60 * 60 * 1000;
		if (AppConstants.isDebugModel()) {
			cachedTime = 1 * 60 * 1000;
		}
		
		if (cachedLst != null && cachedLst.size() > 0) {
			long n = System.currentTimeMillis();
			// The age check is inclusive, so a file exactly cachedTime old still counts as fresh.
			if(n - localFile.lastModified() <= cachedTime){
				Logger.i(tag, "data for local");
				return cachedLst;
			}
		}
		Logger.i(tag, "data for server");
		Exception thisEx = null;
		try {
			catLst = categoryService.getCategories();
		} catch (Exception ex) {
			thisEx = ex;
		}
		
		// With an empty server result, no usable cache and no exception, execution continues to
		// the save step and returns that null or empty list.
		if (catLst == null || catLst.size() == 0) {
			if (cachedLst != null && cachedLst.size() > 0) {
				Logger.i(tag, "data for local");
				return cachedLst;
			}
			if (thisEx != null) {
				throw thisEx;
			}
		}
		try {
			String txt = JsonUtil.getGson().toJson(catLst);
			FileUtil.saveTextToFilePath(categoryCachePath(versionCode), txt);
		} catch (Exception ex) {
			// caching is best effort
		}
		return catLst;
	}
	private static String categoryCachePath(int versionCode) {
		return PathUtil.getCacheDir() + "ver_" + versionCode + "_category_info_lst.data";
	}
	
	public int getCategoryType() {
		return categoryType;
	}
	
}
