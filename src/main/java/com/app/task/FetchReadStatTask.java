/*
 * Fetches one page of VIP category books from ForumApi, filtered by category, writing status,
 * order and tag type. The five constructor values are stored and forwarded unchanged. getPage
 * exposes the requested page so a result can be matched to its request.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookPage;

import app.api.ForumApi;

public class FetchReadStatTask extends BaseRoboAsyncTask {

	@Inject
	ForumApi service;
	
	private String categoryId;

	private int writingStatus;

	private int order;

	private int bigTagType;

	/**
	 * The page number is sent as the last argument and is also returned by getPage.
	 */
	private int page;
	
	public FetchReadStatTask(Context context, String categoryId, int writingStatus, int order, int bigTagType, int page) {
		super(context);
		this.categoryId = categoryId;
		this.writingStatus = writingStatus;
		this.order = order;
		this.bigTagType = bigTagType;
		this.page = page;
	}

	@Override
	protected BookPage run() throws Exception {
		return fetchVipCategoryBooks();
	}
	
	/**
	 * The values are sent in constructor order.
	 */
	protected BookPage fetchVipCategoryBooks() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return service.getVipCategoryBooks(categoryId, this.writingStatus, order, bigTagType, page);
	}

	public int getPage() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return page;
	}

}
