/*
 * Shows up to four books in one row of four image and title slots. setData passes a List<Book> to
 * bindItems, which stores it through the base setData. It then gives each filled image a click
 * listener carrying the host's TagSource and item callback. onBind writes titles and onRecycle
 * loads covers for the same slots. bindViews must run first, since the slot arrays are built from
 * the fields it sets. Books past the fourth, and slots past the list size, are left as they are.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.Book;
import com.zalratec.model.ListItem;
import com.zalratec.model.TagSource;
import com.app.util.ImageLoaderUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class HotFourHolder extends AbstractItemHolder {

	private int sectionType;
	private int maxCount;
	ImageView image1,image2,image3,image4;
	TextView title1,title2,title3,title4;

	@Override
	public void setData(Object data) {
		bindItems((List<Book>)data);
	}

	/**
	 * sectionType becomes the type value each click callback receives.
	 */
	public HotFourHolder(int sectionType, int maxCount){
		this.sectionType = sectionType;
		this.maxCount = maxCount;
	}

	@Override
	public void bindViews(View root) {
		if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
		image1 = (ImageView) root.findViewById(R.id.item_hot_22_iv_1);
		image2 = (ImageView) root.findViewById(R.id.item_hot_22_iv_2);
		image3 = (ImageView) root.findViewById(R.id.item_hot_22_iv_3);
		image4 = (ImageView) root.findViewById(R.id.item_hot_22_iv_4);   //得到图片所在控件的层的id
		title1 = (TextView) root.findViewById(R.id.item_hot_22_title_1);
		title2 = (TextView) root.findViewById(R.id.item_hot_22_title_2);
		title3 = (TextView) root.findViewById(R.id.item_hot_22_title_3);
		title4 = (TextView) root.findViewById(R.id.item_hot_22_title_4);

	}

	public void bindItems(List<Book> items){
		if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
		super.setData(items);
		TagSource stat = null;
		// Without a host, the listeners get a null TagSource and callback.
		if (host != null) {
			if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
			stat = host.getStat();
		}
		List<Book> books = (List<Book>) getItem();
		ImageView[] imageViews = new ImageView[]{image1, image2, image3, image4};
		if(books==null || books.size() <= 0) return;  //如果里面的item不存在就返回
		for(int i=0; i<4 && i<books.size(); i++) {
			Book book = books.get(i);
			// Each listener captures the book, position and callback at bind time, so a later
			// click reports what was bound then.
			imageViews[i].setOnClickListener(new CallbackClickListener(stat, book,
					sectionType, host != null ? host.getCcb() : null, getPosition()));
		}//点击事件，通过callback接口回调
	}

	@Override
	public void setHost(ListItem host) {
		if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
		this.host = host;
	}

	@Override
	public void onBind() {
		List<Book> books = (List<Book>) getItem(); //得到是集合
		TextView[] textViews = new TextView[]{title1, title2, title3, title4};
		if(books==null || books.size() <= 0)return;
		for(int i=0; i<4 && i<books.size(); i++) {
			Book book = books.get(i);
			textViews[i].setText(book.getBookTitle());
		}
	}

	@Override
	public void onRecycle() {
		List<Book> books = (List<Book>) getItem();
		ImageView[] imageViews = new ImageView[]{image1, image2, image3, image4};
		if(books==null || books.size() <= 0)return;
		for(int i=0; i<4 && i<books.size(); i++) {
			Book book = books.get(i);
			// Each slot first gets the placeholder, so a book without a cover URL keeps it. For
			// the others the loader gets the generic cover URL, which stays null if building it
			// throws.
			imageViews[i].setImageResource(R.drawable.ic_bk_03);
			if (book.getBookCoverURL() == null|| book.getBookCoverURL().trim().length() == 0) {
				continue;
			}
			String url = null;
			try {
				url = book.getGenericBookCoverURL();
			}catch (Exception e) {
				e.printStackTrace();
			}
			ImageLoaderUtil.displayBookItemImage(url, book, imageViews[i]);
		}
	}

	/**
	 * Forwards a book click to a ListItem.ItemCallback with its position, section type and
	 * TagSource. The callback is held weakly, so the listener does not keep it alive. Once it is
	 * collected, or if it was null from the start, clicks do nothing. An exception from the
	 * callback is printed rather than thrown into the view.
	 */
	public static class CallbackClickListener implements  View.OnClickListener{
		private Book book;
		private final int type;

		WeakReference<ListItem.ItemCallback> callbackRef;
		private TagSource stat;
		int position;

		public CallbackClickListener(TagSource stat, Book book, int type, ListItem.ItemCallback callback, int pos) {
			this.stat = stat;
			this.book = book;
			this.type = type;
			callbackRef = new WeakReference<>(callback);
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
			if(callbackRef.get() != null)
			{
				try {
					callbackRef.get().callback(book, position, type, stat);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
