/*
 * A divider row that binds no views, shows no data and does no recycle work.
 */
package app.ui.holder;

import android.view.View;

public class DividerHolder extends AbstractItemHolder {

	@Override
	public void bindViews(View view) {
		
	}

	@Override
	public void onBind() {
	}

	@Override
	public void onRecycle() {

	}

}
