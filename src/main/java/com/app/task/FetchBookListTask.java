/*
 * Fetches a list of book groups in the background: run calls fetchBooks, which asks
 * BookApi.getPreferentialCards for count items and stores the list so getBooks can hand it out
 * after the task has run.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookGroup2;

import app.api.BookApi;

import java.util.List;

public class FetchBookListTask extends BaseRoboAsyncTask {

	@Inject
	BookApi service;
	
	private List<BookGroup2> books;
	
	/**
	 * The default of 2 never survives, because the only constructor always overwrites it.
	 */
	private int count = 2;
	
	@Override
	protected List<BookGroup2> run() throws Exception {
		return fetchBooks();
	}
	
	public FetchBookListTask(Context context, int count) {
		super(context);
		this.count = count;
	}
	
	protected List<BookGroup2> fetchBooks() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		books = service.getPreferentialCards(count);
		return books;
	}

	/**
	 * Returns null until fetchBooks has completed.
	 */
	public List<BookGroup2> getBooks() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return books;
	}

}
