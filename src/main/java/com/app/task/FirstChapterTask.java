/*
 * Loads the content of a book's first readable chapter and remembers the chapter after it.
 * loadFirstChapter scans the chapter list for the first two entries whose type is not 1. It keeps
 * the first one's title for getTitle and the second entry for getChapter, then requests the first
 * chapter's content for the current user.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import app.api.ImageUrlUtil;
import com.kk.base.BaseRoboAsyncTask;
import app.ebook.OnlineChapterLoader;
import com.app.util.PreferenceStore;
import com.google.inject.Inject;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.ContentItem2;

import java.util.List;

/**
 * 第一章内容加载任务类
 *
 */
public class FirstChapterTask extends BaseRoboAsyncTask {
	
	@Inject
	BookApi bookService;
	
	private String title;
	private Book book;
	private Chapter chapter;
	
	public FirstChapterTask(Context context,Book book){
		super(context);
		this.book = book;
	}
	
	protected ContentItem2 loadFirstChapter() throws Exception{
		List<Chapter> list=OnlineChapterLoader.loadChapterList(book.getBookID());
		Chapter first=null;
		// For example, types [1, 0, 1, 0] make index 1 the first chapter and index 3 the stored
		// next chapter; with only one readable entry, chapter stays null.
		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				Chapter chapter=list.get(i);
				//跳过类型为1的条目
				if(chapter.getType()!=1){
					if(first!=null){
						this.chapter=chapter;
						break;
					}
					first=chapter;
				}

			}
		}

		// An empty list, or one with only type-1 entries, yields null and leaves title null as
		// well.
		if(first==null){
			return null;
		}
		// An empty user id is sent when no user info is stored.
		String userId = PreferenceStore.getUserInfo()!=null?PreferenceStore.getUserInfo().getUserID():"";
		title = first.getTitle();
		return bookService.getChapterContent(book.getBookID(), userId, first.getId(),ImageUrlUtil.getImageUrl(null),book.getBookFormat());
	}

	public String getTitle() {
		return title;
	}

	public Chapter getChapter() {
		return chapter;
	}

	@Override
	protected Object run() throws Exception {
		return loadFirstChapter();
	}

	
	
}
