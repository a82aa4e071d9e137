/*
 * Shows a settings row with a title and right-hand text from a ListRowItem. bindViews keeps the
 * right-hand view's colours from the layout, so fillData can restore them when an item has no
 * colour of its own. onRefresh reruns fillData.
 */
package app.ui.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.ListRowItem;
import com.kk.base.BaseViewHolder;

public class ReadSettingTextHolder extends BaseViewHolder implements View.OnClickListener {
    private TextView titleView;
    private TextView rightTextView;
    /**
     * Captured once in bindViews; a ColorStateList keeps the colour for every view state, unlike a
     * single int.
     */
    private ColorStateList defaultRightTvColors;

    public ReadSettingTextHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void bindViews(View convertView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        titleView = (TextView) findView(R.id.item_read_setting_title);
        rightTextView = (TextView) findView(R.id.item_read_setting_right_tv);
        // Read before any item is bound, so it holds the layout's colours and not a colour left by
        // an earlier item.
        defaultRightTvColors = rightTextView.getTextColors();
    }

    @Override
    protected void fillData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        ListRowItem item = (ListRowItem) getItem().getData();
        // Missing data leaves both texts as they were.
        if (item == null) return;
        titleView.setText(item.getItemTitle());
        // The title colour is reset on every bind.
        titleView.setTextColor(getContext().getResources().getColor(R.color.col_353C46));
        String rightTv = item.getRightTv();
        rightTextView.setText(rightTv);

        // A colour of 0 means no custom colour, and the layout's default right-hand colour is used.
        if (item.getRightTvColor() != 0)
            rightTextView.setTextColor(item.getRightTvColor());
        else
            rightTextView.setTextColor(defaultRightTvColors);
    }

    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onRefresh() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        fillData();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
