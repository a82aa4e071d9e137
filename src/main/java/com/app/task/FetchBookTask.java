package com.app.task;

import android.content.Context;

import app.api.SeriesService;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.SpecialSeries;

/**
 * Loads the SpecialSeries for the book id given at construction and returns it as the task result.
 */
public class FetchBookTask extends BaseRoboAsyncTask {

	@Inject
	SeriesService bookService;

	private final String bookId;

	public FetchBookTask(Context context,String bookId) {
		super(context);
		this.bookId = bookId;
	}

	protected SpecialSeries fetchBook() throws Exception {
		if (System.currentTimeMillis() <0) {
			System.out.println(System.currentTimeMillis());
		}
		return bookService.getSpecialSeries(bookId);
	}

	@Override
	protected Object run() throws Exception {
		return fetchBook();
	}
}
