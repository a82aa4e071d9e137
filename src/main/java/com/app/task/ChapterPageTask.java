/*
 * Fetches one page of series data in the background, either by keyword search or by list mode
 * alone. The page index and mode are fixed at construction. keyword and useSearch are set
 * afterwards and only take effect if they are set before the task runs.
 */
package com.app.task;

import android.content.Context;

import app.api.SeriesService;
import com.kk.base.BaseRoboAsyncTask;
import app.flags.BookListType;
import com.google.inject.Inject;
import com.zalratec.model.SeriesPage;

/**
 * 系列分页数据获取任务
 *
 */
public class ChapterPageTask extends BaseRoboAsyncTask {
	
	@Inject
	SeriesService pageService;
	
	private String keyword;
	
	/**
	 * This defaults to false, so unless setUseSearch(true) is called the keyword is ignored.
	 */
	private boolean useSearch = false;
	
	/**
	 * 页码
	 */
	private final int pageIndex;
	
	/**
	 * 列表模式实体
	 */
	private final BookListType mode;
	
	public ChapterPageTask(Context context,int pageIndex,BookListType mode){
		super(context);
		this.mode = mode;
		this.pageIndex = pageIndex;
	}
	
	public void setKeyword(String keyword){
		this.keyword = keyword;
	}
	
	public void setUseSearch(boolean useSearch){
		this.useSearch = useSearch;
	}
	
	protected SeriesPage loadPage() throws Exception{
		SeriesPage page = null;
		// With search on, keyword is passed as it stands, which is null if setKeyword was never
		// called.
		if(useSearch){
			page = pageService.getUserSeriesPage(keyword, mode, pageIndex);
		}else{
			page = pageService.getSeriesPageBySource(pageIndex, mode);
		}
		return page;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public BookListType getMode() {
		return mode;
	}

	@Override
	protected Object run() throws Exception {
		return loadPage();
	}
	
	
}
