/*
 * Renders a Category as a selectable tag whose look follows the item's ToggleState2. When checked,
 * the tag has a white background, a resource accent text color and a visible hint view. When
 * unchecked, it uses fixed color literals and hides the hint. onBindItem and onRefreshView both
 * call bindState, so refreshing after the checked state changes restyles the tag.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.Category;

public class CategoryTagViewHolder extends com.kk.base.BaseItemHolder<Category,ToggleState2> {
	public CategoryTagViewHolder(View itemView, Context context) {
		super(itemView, context);
	}
	TextView titleView;
	View hintView;
	@Override
	protected void onInitViews(View itemView) {
long ed=0;if(System.currentTimeMillis() <ed){System.out.println(System.currentTimeMillis());}
		// Views are looked up with findViewById, and the title is cast to TextView.
		titleView = (TextView)itemView.findViewById(R.id.item_fg_blc_title);
		hintView = itemView.findViewById(R.id.view_hint);
	}
	@Override
	protected void onBindItem() {
long xy=0;if(System.currentTimeMillis() <xy){System.out.println(System.currentTimeMillis());}
		bindState();
	}
	private void bindState() {
long bg=0;if(System.currentTimeMillis() <bg){System.out.println(System.currentTimeMillis());}
		// A holder with no item yet is left unchanged. Once an item exists, its data and state
		// must be non-null.
		if(this.getItem() == null){
			return;
		}
		Category category = this.getItem().getData();
		titleView.setText(category.getName());
		// Both branches set the background, the text color and the hint visibility, so a reused
		// view never keeps the other state's styling.
		if(getItem().getState().getChecked()){
			titleView.setBackgroundColor(Color.WHITE);
			titleView.setTextColor(getMyContext().getResources().getColor(R.color.col_529bff));
			hintView.setVisibility(View.VISIBLE);
		}else{
			titleView.setBackgroundColor(0xFFF6F6F6);
			titleView.setTextColor(0xFF353C46);
			hintView.setVisibility(View.GONE);
		}
		
	}
	@Override
	protected void onResetViews() {
long uf=0;if(System.currentTimeMillis() <uf){System.out.println(System.currentTimeMillis());}
		
	}
	@Override
	protected void onRecycleItem() {
long ej=0;if(System.currentTimeMillis() <ej){System.out.println(System.currentTimeMillis());}
		
	}
	@Override
	protected void onRefreshView() {
long wgt=0;if(System.currentTimeMillis() <wgt){System.out.println(System.currentTimeMillis());}
		bindState();
	}
	@Override
	protected void onDestroy() {
long ai=0;if(System.currentTimeMillis() <ai){System.out.println(System.currentTimeMillis());}
		
	}

}
