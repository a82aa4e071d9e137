/*
 * Binds a Book's title, author and description into three text views of a plain list row that has
 * no cover image. onInitViews looks the views up once. onBindItem and onRefreshView both call
 * bindBookInfo, which reads the holder's current item, so a refresh rewrites all three texts. The
 * reset and recycle hooks do nothing, and onDestroy only forwards to the recycle hook.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.Book;

public class BookHotStyle01ViewHolder extends com.kk.base.BaseItemHolder<Book,Void>{
	private final String TAG = BookHotStyle01ViewHolder.class.getSimpleName();
	
	public BookHotStyle01ViewHolder(View itemView, Context context) {
		super(itemView, context);
	}
	TextView titleView;
	TextView authorView;
	TextView descView;
	@Override
	protected void onInitViews(View itemView) {
long yly=0;if(System.currentTimeMillis() <yly){System.out.println(System.currentTimeMillis());}
		titleView = find(R.id.item_book_hot_style_01_layout_title);
		authorView = find(R.id.item_book_hot_style_01_layout_author);
		descView = find(R.id.item_book_hot_style_01_layout_desc);
	}

	@Override
	protected void onBindItem() {
long rhw=0;if(System.currentTimeMillis() <rhw){System.out.println(System.currentTimeMillis());}
		bindBookInfo();
	}

	@Override
	protected void onResetViews() {
long pcn=0;if(System.currentTimeMillis() <pcn){System.out.println(System.currentTimeMillis());}
		
	}

	@Override
	protected void onRecycleItem() {
long jdd=0;if(System.currentTimeMillis() <jdd){System.out.println(System.currentTimeMillis());}
		
	}

	@Override
	protected void onRefreshView() {
long jl=0;if(System.currentTimeMillis() <jl){System.out.println(System.currentTimeMillis());}
		bindBookInfo();
	}

	@Override
	protected void onDestroy() {
long ll=0;if(System.currentTimeMillis() <ll){System.out.println(System.currentTimeMillis());}
		onRecycleItem();
	}

	/**
	 * Requires a non-null item and data, and requires onInitViews to have run first. The author
	 * text always gets a fixed label in front of it, so a null author shows the label followed by
	 * "null".
	 */
	private void bindBookInfo(){
long ou=0;if(System.currentTimeMillis() <ou){System.out.println(System.currentTimeMillis());}
		Book novelBook = getItem().getData();
		titleView.setText(novelBook.getBookTitle());
		authorView.setText("作者："+novelBook.getBookAuthor());
		descView.setText(novelBook.getBookDesc());
		
	}
}
