/*
 * An item holder whose refresh, view setup, binding and teardown are all empty, so the row is just
 * its inflated layout and ignores whatever item data it is given.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import com.kk.divider.AbstractItemHolder;

/**
 * 空白布局
 *
 */
public class EmptyHolder4 extends AbstractItemHolder {


    public EmptyHolder4(View convertView, Context context) {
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
