/*
 * Fetches the VIP category channel list for the given type from ForumApi in the background; run
 * returns the service's list without filtering it.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.ChannelItem;

import app.api.ForumApi;

import java.util.List;

public class FetchSearchHintTask extends BaseRoboAsyncTask {

	@Inject
	ForumApi service;

	/**
	 * Sent unchanged as the only request argument.
	 */
	private int type;
	
	public FetchSearchHintTask(Context context, int type) {
		super(context);
		this.type = type;
	}

	@Override
	protected List<ChannelItem> run() throws Exception {
		return fetchVipCategories();
	}
	
	protected List<ChannelItem> fetchVipCategories() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return service.getVipCategories(type);
	}

}
