/*
 * A raw-typed holder whose view, bind and recycle hooks all do nothing.
 */
package app.ui.holder;

import android.view.View;

public class EmptyHolder3 extends AbstractItemHolder {

	@Override
	public void bindViews(View contentView) {

	}

	@Override
	public void onBind() {

	}

	@Override
	public void onRecycle() {

	}
}
