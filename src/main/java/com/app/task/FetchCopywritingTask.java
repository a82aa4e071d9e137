/*
 * Fetches share copywriting of the given type and returns only its first entry. It returns null
 * when the bundle is missing or its copywriting list is empty.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.CopywritingBundle;
import com.zalratec.model.CopywritingEntry;
import com.app.util.ValueUtils;

import app.api.RemoteApi;

public class FetchCopywritingTask extends BaseRoboAsyncTask<CopywritingEntry> {

	@Inject
	RemoteApi service;

	int type;
	
	public FetchCopywritingTask(Context context, int type) {
		super(context);
		this.type = type;
	}

	@Override
	protected CopywritingEntry run() throws Exception {
		return fetchCopywriting();
	}
	
	protected CopywritingEntry fetchCopywriting() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		CopywritingBundle bundle = service.getShareCopywriting(type);
		// Both checks guard the get(0) call, so a null bundle or an empty list yields null instead
		// of an exception.
		if (bundle != null && ValueUtils.isCollectionNotEmpty(bundle.copywriting)) { 
			return bundle.copywriting.get(0);
		}
		return null;
	}

}
