/*
 * Binds a Book into a two-line hot-book row with only a title and a description, using the same
 * view ids as the author variant of this row layout. Views are found once in onInitViews, and each
 * onBindItem overwrites both texts from the current item. The remaining lifecycle hooks do
 * nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.Book;
import com.kk.base.BaseItemHolder;

public class HotBookStyle2Holder extends BaseItemHolder<Book, Void> {
	
	/** 标题 */
	TextView titleView; 
	
	/** 描述 */
	TextView descView;
	
	public HotBookStyle2Holder(View v, Context context) {
		super(v, context);
	}

	@Override
	protected void onInitViews(View view) {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		titleView = (TextView) find(R.id.item_book_hot_style_2_layout_2_title);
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
		// The data is a Book rather than a BookInfo, so the text comes from getBookTitle and
		// getBookDesc.
		Book book = getItem().getData();
		titleView.setText(book.getBookTitle());
		descView.setText(book.getBookDesc());
	}
	
}
