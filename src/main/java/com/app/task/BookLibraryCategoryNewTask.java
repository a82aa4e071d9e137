/*
 * Loads book-stack categories from ForumApi on every run, with no local cache, and records a
 * normalized category type for getCategoryType(). versionCode is read from the package info in the
 * constructor and stays 0 if that lookup fails.
 */
package com.app.task;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.zalratec.model.Category;

import app.api.ForumApi;

import java.util.List;

public class BookLibraryCategoryNewTask extends BaseRoboAsyncTask {
	private int versionCode;
	@Inject
	ForumApi categoryService;
	private int categoryType;
	@Override
	protected Object run() throws Exception {
		return loadCategories();
	}
	public BookLibraryCategoryNewTask(Context context) {
		super(context);
		try{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		}
		catch(Exception ex){
			
		}
	}
	
	
	protected List<Category> loadCategories() throws Exception {
		categoryType = PreferenceStore.getHobbyLastSendTagId();
		// Types 0 or below and type 3 both become 2; for example, a stored 3 is reported as 2.
		if(categoryType <= 0){
			categoryType = 2;
		}
		if(categoryType == 3){
			categoryType = 2;
		}
		return categoryService.getBookStackCategories();
	}
	private static String categoryCachePath(int versionCode) {
		// The parts are concatenated directly, so version 12 gives cacheDir +
		// "ver_12_category_info_lst.data".
		return PathUtil.getCacheDir() + "ver_" + versionCode + "_category_info_lst.data";
	}
	
	public int getCategoryType() {
		return categoryType;
	}
	
}
