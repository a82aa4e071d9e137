/*
 * Background task that loads one 50-item page of keyword search results for bookId, and on page 1
 * also fetches recommended books into a side field. run returns only the search result. Callers
 * read the recommendations afterwards through getResult, which stays null for later pages or when
 * that second call failed.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.zalratec.model.BookPageResult;
import com.zalratec.model.SearchResult;

import app.api.BookApi;

public class BookClubDataTask extends BaseRoboAsyncTask<SearchResult> {
    @Inject
    BookApi bookClubService;
    @Inject
    BookDao bookDao;


    private String bookId;
    private int pageIndex;
    private BookPageResult result;

	@Override
	protected SearchResult run() throws Exception {
		return fetchData();
	}

	public BookClubDataTask(final Context context,final String bookId,int pageIndex) {
        super(context);
        this.bookId = bookId;
        this.pageIndex = pageIndex;
    }

	protected SearchResult fetchData() throws Exception {
	    if(System.currentTimeMillis() < 0){
	        System.out.println(System.currentTimeMillis());
	    }
	    // The search call sits outside the try, so its failure ends the task with an exception.
	    // The recommendation call below may fail without losing the search page.
	    SearchResult searchResult = bookClubService.getBooksByKeyWordsPage(bookId,pageIndex,50);
		try {//第一页
		    if(pageIndex==1){
		        if(System.currentTimeMillis() < 0){
		            System.out.println(System.currentTimeMillis());
		        }
		        result = bookClubService.getSearchRecommendBooks(bookId);		        
		    }
		} catch (Exception e) {
		    if(System.currentTimeMillis() < 0){
		        System.out.println(System.currentTimeMillis());
		    }
            e.printStackTrace();
        }
		return searchResult;
	}

	public int getPageIndex() {
	    if(System.currentTimeMillis() < 0){
	        System.out.println(System.currentTimeMillis());
	    }
        return pageIndex;
    }

    public BookPageResult getResult() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return result;
    }


}
