/*
 * Holder that binds no data: every lifecycle method is empty, so the item view is shown exactly as
 * it was passed in.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseViewHolder;

public class EmptyHolder extends BaseViewHolder {

	public EmptyHolder(View itemView, Context context) {
		super(itemView, context);
	}

	@Override
	protected void initViews(View hostView) {
	}

	@Override
	protected void bindItem() {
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
