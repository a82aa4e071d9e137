/*
 * Binds a category list row typed on Category2 data and CheckState2 state, showing the category
 * name and an icon. A full bind sets both name and icon, a refresh rebinds only the name, and
 * onDestroy drops the view references.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.util.ImageLoaderUtil;
import com.zalratec.model.Category2;

import com.kk.base.BaseItemHolder;

public class CategoryListHolder extends BaseItemHolder<Category2, CheckState2> {

	private final String tag =CategoryListHolder.class.getSimpleName();

	ImageView icon;
	TextView label;

	public CategoryListHolder(View itemView, Context context) {
		super(itemView, context);
	}

	@Override
	protected void onInitViews(View hostView) {
		icon = (ImageView) find(R.id.item_category_list_iv);
		label = (TextView) find(R.id.item_category_list_tv);
	}

	@Override
	protected void onBindItem() {
		bindName();
		bindIcon();
	}

	@Override
	protected void onResetViews() {
	}

	@Override
	protected void onRecycleItem() {
	}

	@Override
	protected void onRefreshView() {
		bindName();
	}

	@Override
	protected void onDestroy() {
		onRecycleItem();
		icon = null;
		label = null;
	}

	private void bindName(){

		Category2 data = getItem().getData();
		label.setText(data.getName());
	}

	/**
	 * A negative id hides the icon but keeps its space. Otherwise a positive bundled resource id
	 * wins. With no resource id, id 0 sets no new image and any other id loads the category's
	 * remote image; for example, id 5 with resource 0 goes to the image loader.
	 */
	private void bindIcon(){
		Category2 data = getItem().getData();
		if(data.getId() < 0){
			icon.setVisibility(View.INVISIBLE);
		}else{
			icon.setVisibility(View.VISIBLE);
			if(data.getImgResId() > 0){
				icon.setImageResource(data.getImgResId());
			} else {
				if(data.getId() == 0){
					if(data.getImgResId() > 0){
						icon.setImageResource(data.getImgResId());
					}
				}else{
					ImageLoaderUtil.displayCategoryImage(data.getGenericImageUrl(), data, icon);
				}
			}
		}
	}

}
