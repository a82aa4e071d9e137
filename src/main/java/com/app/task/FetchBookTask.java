package com.app.task;

import android.content.Context;

import app.api.SeriesService;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.SpecialSeries;

/**
 * Loads the SpecialSeries for the special id given at construction and returns it as the task result.
 */
public class FetchBookTask extends BaseRoboAsyncTask {

	@Inject
	SeriesService bookService;

	private final String specialId;

	public FetchBookTask(Context context,String specialId) {
		super(context);
		this.specialId = specialId;
	}

	protected SpecialSeries fetchSpecialSeries() throws Exception {
		if (System.currentTimeMillis() <0) {
			System.out.println(System.currentTimeMillis());
		}
		return bookService.getSpecialSeries(specialId);
	}

	@Override
	protected Object run() throws Exception {
		return fetchSpecialSeries();
	}
}
