/*
 * An item holder with no view lookups and no behaviour: refresh and every lifecycle override are
 * empty, so the row shows only what its inflated layout draws, whatever item data is bound.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import com.kk.divider.AbstractItemHolder;

/**
 * 空白
 *
 */
public class BlankHolder2 extends AbstractItemHolder {

    public BlankHolder2(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void initView(View pRootView) {

    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void releaseViews() {

    }

    @Override
    protected void onDestroy() {

    }

}
