/*
 * Binds one channel category cell in a grid, showing its name, a vertical separator, a bottom
 * divider and a hot marker. Only bindItem does work; refresh, reset and recycle do nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.aa.sdk.ui.adapter.ListItem2;
import com.zalratec.model.ChannelItem;

public class BookClassifyHolder extends BaseViewHolder {

	private View divider;
	private View line;
	private TextView entry;
	private ImageView hotFlag;

	public BookClassifyHolder(View itemView, Context context) {
		super(itemView, context);
	}

	@Override
	protected void initViews(View hostView) {

		divider = findView(R.id.item_fg_book_lib_classify_divider);
		line = findView(R.id.item_fg_book_lib_classify_line);
		entry = (TextView) findView(R.id.item_fg_book_lib_classify_entry);
		hotFlag = (ImageView) findView(R.id.item_fg_book_lib_classify_hot_flag);
	}

	@Override
	protected void bindItem() {
		ListItem2 item = getListItem();
		// Items with no list item or no data are skipped, and their views keep whatever they
		// showed before.
		if (item == null) {
			return;
		}
		if (item.getData() == null) {
			return;
		}

		ChannelItem classify = (ChannelItem) item.getData();
		// 每行第一个不显示竖线
		if (position % 3 == 0) {
			// position % 3 == 0 marks the first cell of each three-wide row. For example,
			// positions 0, 3 and 6 hide their separator, while 1, 2 and 4 show it.
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}

		if (classify.isHideBaseLine()) {
			divider.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}

		if (!classify.isNull()) {
			entry.setText(classify.getName());
		}
		// For VIP entries the hot marker is left untouched and keeps its current visibility;
		// INVISIBLE rather than GONE keeps the marker's space in the layout.
		if (!classify.isVip()) {
			if (classify.isHot()) {
				hotFlag.setVisibility(View.VISIBLE);
			} else {
				hotFlag.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void resetViews() {
	}

	@Override
	protected void refreshView() {
	}

	@Override
	protected void recycleItem() {
	}
}
