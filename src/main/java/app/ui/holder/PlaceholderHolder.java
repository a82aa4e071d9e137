/*
 * A holder for rows that need no views or data; finding views, binding and recycling all do
 * nothing.
 */
package app.ui.holder;

import android.view.View;

public class PlaceholderHolder extends AbstractItemHolder {

	@Override
	public void bindViews(View root) {
		if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
	}

	@Override
	public void onBind() {
		if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
	}

	@Override
	public void onRecycle() {
		if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
	}

}
