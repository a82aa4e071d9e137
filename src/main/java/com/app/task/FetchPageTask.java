package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.PostList;

import app.api.RemoteApi;

/**
 * Loads one page of community posts. The four constructor values go straight to getCommunityHpPost
 * in the same order, so reordering the parameters changes the request.
 */
public class FetchPageTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi service;
	
	private int first; 
	private int second;
	private int third; 
	private String text;
	
	public FetchPageTask(Context context, int first, int second, int third, String text) {
		super(context);
		this.first = first;
		this.second = second;
		this.third = third;
		this.text = text;
	}

	@Override
	protected PostList run() throws Exception {
		return fetchPage();
	}
	
	protected PostList fetchPage() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return service.getCommunityHpPost(first,second,third,text);
	}

	public int getFirst() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return first;
	}

}
