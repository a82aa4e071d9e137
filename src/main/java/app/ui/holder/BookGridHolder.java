/*
 * Shows up to nine books in a three-column grid and opens the details screen for a tapped book.
 * bindViews must run before onBind, because it stores the container and the column spacing that
 * onBind applies to the grid, which is the container's first child. setData and setBooks both
 * store the list through the base class. onBind then fills a reused adapter from that list.
 */
package app.ui.holder;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.aa.sdk.core.Logger;
import com.aa.sdk.ui.gridview.ScrollbarGridView;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.adapter.BookHotAdapter;
import app.util.DensityUtil;
import com.zalratec.model.Book;
import app.book.BookInfo;

import java.util.List;

public class BookGridHolder extends AbstractItemHolder implements AdapterView.OnItemClickListener {
	LinearLayout container;
	private final String TAG = "HotHolder14";
	LayoutInflater inflater;
	int itemWidth = 0;
	BookHotAdapter adapter = null;

	public BookGridHolder() {
	}

	@Override
	public void setData(Object data) {
		setBooks((List<Book>) data);
	}

	@Override
	public void bindViews(View view) {
		container = (LinearLayout) view;
		inflater = LayoutInflater.from(view.getContext());
		Context context = view.getContext();
		DisplayMetrics dm = new DisplayMetrics();  
		DensityUtil.getDisplay(context).getMetrics(dm);
		// The spacing is what remains of the screen width after a 9dp margin on each side and
		// three 96dp columns, split into two gaps; if 9dp is 27px and 96dp is 288px on a 1080px
		// screen, that is (1080 - 54 - 864) / 2 = 81px.
		int w = dm.widthPixels - DensityUtil.dip2px(context, 9.0F)*2 - DensityUtil.dip2px(context, 96.0F) *3;
		itemWidth = w /2;
	}

	public void setBooks(List<Book> books) {
		super.setData(books);
	}

	@Override
	public void onBind() {
		List<Book> bkList = (List<Book>) this.getItem();
		// Only whole rows of three are shown, at most three rows: 10 books give 9 items, 7 give 6,
		// and fewer than 3 give an empty grid.
		int rowCount = bkList.size() / 3;
		if (rowCount > 3)
			rowCount = 3;
		
		ScrollbarGridView gridView = (ScrollbarGridView) container.getChildAt(0);
		gridView.setOnItemClickListener(this);
		gridView.setHorizontalSpacing(itemWidth);
		// The adapter is kept across binds and cleared, not recreated.
		if (adapter == null) {
			adapter = new BookHotAdapter(container.getContext(), 3);
		} else {
			adapter.clearItems();
		}
		int gridSize = 3 * rowCount;
		for (int i = 0; i < gridSize; i++) {
			adapter.addItem(bkList.get(i).toBookItem(), null);
		}
		Logger.e(TAG, "gridSize=" + gridSize + ",bkList.size()="
				+ bkList.size() + ",rowCount=" + rowCount);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onRecycle() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// host may be unset, so getStat runs only when it is present.
		if (host != null) {
			host.getStat();
		}
		Context context = container.getContext();
		BookInfo book = adapter.getItem(position).getData();
		String title = book.getTitle();
		context.startActivity(BookDetailsActivityV2.intentFromIds(context, book.getId(), title, VipZoneCardHolder.class.getSimpleName()));

	}
}
