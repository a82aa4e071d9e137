/*
 * Shows one numbered entry of a VIP card's book list: a 1-based index taken from the adapter
 * position, next to the book title. Only BookInfo data is bound. For any other data, both views
 * keep whatever text they already had. The other lifecycle hooks do nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import app.book.BookInfo;

public class VipCardTypeHolder extends BaseViewHolder {
	TextView indicatorView;
	
	/** 描述 */
	TextView descView; 

	public VipCardTypeHolder(View v, Context context) {
		super(v, context);
	}

	@Override
	protected void onInitViews(View view) {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		indicatorView = (TextView) find(R.id.item_vip_card_type2_indicator);
		descView = (TextView) find(R.id.item_vip_card_type2_desc);
	}

	@Override
	protected void onBindItem() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		Object obj = getItem().getData();
		if (obj instanceof BookInfo) {
			BookInfo book = (BookInfo) obj;
			
			descView.setText(book.getTitle());
			// Position 0 shows "1" and position 4 shows "5"; concatenating the empty string turns
			// the int into text.
			indicatorView.setText((getPosition() + 1) + "");
		}
	}

	@Override
	protected void onResetViews() {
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

}
