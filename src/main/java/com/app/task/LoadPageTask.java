/*
 * Fetches one page of replies for a forum post through ForumApi.getPostReplies, using the post id
 * and page index fixed at construction.
 */
package com.app.task;

import android.content.Context;

import app.api.ForumApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.PostDetail;

public class LoadPageTask extends BaseRoboAsyncTask {
	@Inject ForumApi bookService;
	
	private final String postId;
	/**
	 * Always replaced by the constructor argument, so the default of 1 never takes effect.
	 */
	private int pageIndex = 1;



	@Override
	protected Object run() throws Exception {
		return loadPostReplies();
	}

	public LoadPageTask(Context context, String postId, int pageIndex) {
		super(context);
		this.postId = postId;
		this.pageIndex = pageIndex;
	}

    protected PostDetail loadPostReplies() throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        // The PostDetail is returned as the service gives it, and service exceptions propagate.
        return bookService.getPostReplies(postId, pageIndex);
    }

	public int getPageIndex() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return pageIndex;
	}
}
