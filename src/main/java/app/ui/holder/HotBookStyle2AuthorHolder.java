/*
 * Binds one BookInfo into a three-line hot-book row showing the title, the author and the
 * description. onInitViews looks up the three TextViews once. Each later onBindItem reads the
 * item's data and overwrites all three texts, so a recycled row does not keep text from an earlier
 * book. The reset, recycle, refresh and destroy hooks do no work of their own.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import app.book.BookInfo;
import com.kk.base.BaseItemHolder;

public class HotBookStyle2AuthorHolder extends BaseItemHolder<BookInfo, Void> {
	
	/** 标题 */
	TextView titleView; 
	
	/**
	 * Shows BookInfo.getAuthor() exactly as returned, with no prefix and no fallback for a missing
	 * author.
	 */
	TextView authorView;
	
	/** 描述 */
	TextView descView;
	
	public HotBookStyle2AuthorHolder(View v, Context context) {
		super(v, context);
	}

	@Override
	protected void onInitViews(View view) {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		titleView = (TextView) find(R.id.item_book_hot_style_2_layout_2_title);
		authorView = (TextView) find(R.id.item_book_hot_style_2_layout_2_author);
		descView = (TextView) find(R.id.item_book_hot_style_2_layout_2_desc);
	}

	@Override
	protected void onBindItem() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		bindItemData();
	}

	@Override
	protected void onResetViews() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		
	}

	@Override
	protected void onRecycleItem() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		
	}

	@Override
	protected void onRefreshView() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		
	}

	@Override
	protected void onDestroy() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		
	}

	/**
	 * 设置各种 数据
	 */
	private void bindItemData() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		// The item must already carry a BookInfo here, because its data is dereferenced directly
		// for all three texts.
		BookInfo book = getItem().getData();
		titleView.setText(book.getTitle());
		authorView.setText(book.getAuthor());
		descView.setText(book.getDesc());
	}
	
}
