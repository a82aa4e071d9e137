/*
 * Loads one page of community home posts: fetchPage sends pageIndex, type, stype and refreshStamp
 * unchanged to getCommunityHpPost. getPageIndex returns the requested index so a caller running
 * several page loads can tell which page a result answers.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.PostList;

import app.api.RemoteApi;

public class FetchPageTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi service;
	
	private int pageIndex; 
	private int type;
	private int stype; 
	private String refreshStamp;
	
	public FetchPageTask(Context context, int pageIndex, int type, int stype, String refreshStamp) {
		super(context);
		this.pageIndex = pageIndex;
		this.type = type;
		this.stype = stype;
		this.refreshStamp = refreshStamp;
	}

	@Override
	protected PostList run() throws Exception {
		return fetchPage();
	}
	
	protected PostList fetchPage() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		// The argument order must match the service signature: page index, type, stype, then the
		// refresh stamp.
		return service.getCommunityHpPost(pageIndex,type,stype,refreshStamp);
	}

	public int getPageIndex() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return pageIndex;
	}

}
