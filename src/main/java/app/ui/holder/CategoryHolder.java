/*
 * Binds a ShelfItem to a category row showing the name, the book count and separator lines. Both
 * onBindItem and onRefreshView run bindCategory, so a refresh redraws the whole row.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.ShelfItem;

public class CategoryHolder extends com.kk.base.BaseItemHolder<ShelfItem, Void> {

	private final String tag = CategoryHolder.class.getSimpleName();
	TextView nameView;
	TextView descView;
	TextView lineView;
	TextView lineShortView;
	TextView topLineView;
	public CategoryHolder(View convertView, Context context) {
		super(convertView, context);
	}

	@Override
	protected void onInitViews(View convertView) {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		nameView = (TextView) find(R.id.item_uc_bf_ca_list_tv_name);
		descView = (TextView) find(R.id.item_uc_bf_ca_list_tv_desc);
		lineView = (TextView) find(R.id.item_uc_bf_ca_list_tv_line);
		lineShortView = (TextView) find(R.id.item_uc_bf_ca_list_tv_line_s);
		topLineView= (TextView) find(R.id.item_uc_bf_ca_list_tv_top_line);
	}

	@Override
	protected void onBindItem() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		bindCategory();
	}

	@Override
	protected void onResetViews() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
	}

	@Override
	protected void onRecycleItem() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
	}

	@Override
	protected void onRefreshView() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		bindCategory();
	}

	@Override
	protected void onDestroy() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		onRecycleItem();
	}

	/**
	 * Null data returns before any view is touched, so the row keeps whatever it showed last. The
	 * item's category must be non-null, because its name is read without a check.
	 */
	private void bindCategory() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		ShelfItem item = this.getItem().getData();
		if(item == null){
			return;
		}
		nameView.setText(item.getCategory().getName());
		// The count is printed as a whole number with a counter suffix, e.g. a count of 12 gives
		// "12本".
		descView.setText(String.format("%d本", item.getCount()));
		if(item.isShowTopLine()){
			topLineView.setVisibility(View.VISIBLE);
		}else{
			topLineView.setVisibility(View.GONE);
		}
		// Exactly one of the two bottom separators is visible: the full line when isShowLine is
		// true, otherwise the short one.
		if(item.isShowLine()){
			lineView.setVisibility(View.VISIBLE);
			lineShortView.setVisibility(View.GONE);
		}else{
			lineView.setVisibility(View.GONE);
			lineShortView.setVisibility(View.VISIBLE);
		}
		
	}

}
