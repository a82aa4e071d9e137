/*
 * Shows an IconTitleItem's title and description in a pair of text views; onRecycle does nothing.
 */
package app.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.IconTitleItem;

public class HotTextHolder extends AbstractItemHolder<IconTitleItem> {

    TextView title, rightText;

    @Override
    public void bindViews(View contentView) {

        title = (TextView) contentView.findViewById(R.id.item_hot_09_tv);
        rightText = (TextView) contentView.findViewById(R.id.item_hot_09_tv_right);
    }

    @Override
    public void onBind() {

        // getItem must be non-null here, as its getters are called without a check.
        IconTitleItem item = getItem();
        title.setText(item.getTitle());
        rightText.setText(item.getDesc());
    }

    @Override
    public void onRecycle() {

    }
}
