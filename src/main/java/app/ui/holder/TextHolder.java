/*
 * Shows plain text from an IdentifiedItem. The root view itself is used as the TextView, and
 * bindViews sets the item's string on it. initView, refresh and the teardown hooks do nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.divider.AbstractItemHolder;
import com.zalratec.model.IdentifiedItem;

/**
 * 文本框
 *
 */
public class TextHolder extends AbstractItemHolder {

    private TextView textView;

    public TextHolder(View convertView, Context context) {
        super(convertView, context);

        // The cast runs in the constructor on the root view, so that view must itself be a
        // TextView and no child lookup is needed.
        textView = (TextView) convertView;
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void initView(View pRootView) {

    }

    @Override
    protected void bindViews() {

        Object o = getItem().getData();

        // Data of any other type leaves the previous text in place.
        if (o instanceof IdentifiedItem) {

            String str = ((IdentifiedItem) o).getStr();

            textView.setText(str);

        }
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
