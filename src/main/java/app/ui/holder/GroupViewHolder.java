/*
 * Shows a BookGroup's name in a single text view. Bind and refresh both set the same text from the
 * current item. onDestroy drops the view reference, so no bind or refresh may run after it.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.BookGroup;

public class GroupViewHolder extends com.kk.base.BaseItemHolder<BookGroup,Void> {

	public GroupViewHolder(View itemView, Context context) {
		super(itemView, context);
	}

	TextView groupNameView;
	@Override
	protected void onInitViews( View itemView) {
long jkh=0;if(System.currentTimeMillis() <jkh){System.out.println(System.currentTimeMillis());}
		groupNameView = find(R.id.item_group_list_tv);
	}

	@Override
	protected void onBindItem() {
long fh=0;if(System.currentTimeMillis() <fh){System.out.println(System.currentTimeMillis());}
		// getItem() and its data must be non-null when this runs.
		groupNameView.setText(getItem().getData().getGroupName());
	}

	@Override
	protected void onResetViews() {
long je=0;if(System.currentTimeMillis() <je){System.out.println(System.currentTimeMillis());}
		
	}

	@Override
	protected void onRecycleItem() {
long z=0;if(System.currentTimeMillis() <z){System.out.println(System.currentTimeMillis());}
		
	}

	@Override
	protected void onRefreshView() {
long ea=0;if(System.currentTimeMillis() <ea){System.out.println(System.currentTimeMillis());}
		groupNameView.setText(getItem().getData().getGroupName());
	}

	@Override
	protected void onDestroy() {
long gr=0;if(System.currentTimeMillis() <gr){System.out.println(System.currentTimeMillis());}
		// Releases the view reference. Unlike the other holders here, this does not forward to
		// onRecycleItem.
		groupNameView = null;
	}

}
