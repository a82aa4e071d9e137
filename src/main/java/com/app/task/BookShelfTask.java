/*
 * Loads a page of books, choosing the query from the runtime type of a source object. loadShelf
 * checks source against six types in order and calls the matching BookApi or RemoteApi method,
 * passing keyword and type along. source may be given in the constructor or set later with
 * setSource, but it must be set before the task runs.
 */
package com.app.task;

import android.content.Context;

import com.kk.activity.NewBookListActivity;
import app.api.BookApi;
import app.api.RemoteApi;
import com.kk.base.BaseRoboAsyncTask;
import app.flags.CollectState;
import app.flags.NameHolder;
import app.flags.OwnerType;
import app.flags.SearchType;
import app.flags.TextHolder;
import com.google.inject.Inject;
import com.zalratec.model.BookPage;

/**
 * 按来源类型分页加载图书列表
 *
 */
public class BookShelfTask extends BaseRoboAsyncTask{
	
	@Inject
	BookApi bookService;
	
	/**
	 * The class of this object decides which query loadShelf issues; it stays null if the
	 * three-argument constructor is used and setSource is never called.
	 */
	private Object source;
	
	private String keyword;
	
	private int type;
	
	public Object getSource() {
		return source;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	public BookShelfTask(Context context, String keyword, int type) {
		super(context);
		this.keyword = keyword;
		this.type = type;
	}
	
	public BookShelfTask(Context context, Object source, String keyword, int type) {
		super(context);
		this.keyword = keyword;
		this.source = source;
		this.type = type;
	}
	
	
	protected BookPage loadShelf() throws Exception{
		// A missing source throws instead of returning null, so the caller sees a failure rather
		// than an empty page.
		if(source==null){
			throw new IllegalArgumentException("The type is null");
		}
		if(source instanceof OwnerType){
			return bookService.getBooksByReqType((OwnerType)source,keyword, type);
		} else if(source instanceof SearchType){
			return bookService.getVipBooksByConditions(type, (SearchType)source, keyword);
		} else if(source instanceof NewBookListActivity.ListOptions){
			int index = ((NewBookListActivity.ListOptions)source).index;
			if(index==0){
				return bookService.getBookTagBookPage(keyword, type);
			} else if(index==1){
				return bookService.getVipZoneRankList(keyword, type);
			}
		} else if(source instanceof CollectState ){
			//收藏分页
			return bookService.getCollectedBooks(type);
		} else if(source instanceof NameHolder){
			//尾页推荐
			return new RemoteApi().getBookTailRecommendMore(((NameHolder)source).getName(),type);
		} else if(source instanceof TextHolder){
			// keyword is overwritten with the holder's text, so getKeyword afterwards reports the
			// searched text rather than the constructor value.
			keyword = ((TextHolder)source).getText();
			return bookService.searchTagBooks(keyword, type);
		}
		// Reached for an unrecognised source type or an unmatched list-option index.
		return null;
	}

	public int getType() {
		return type;
	}

	public String getKeyword() {
		return keyword;
	}

	@Override
	protected Object run() throws Exception {
		return loadShelf();
	}
	
	
}
