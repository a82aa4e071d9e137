/*
 * Shows a settings row with a title and a check mark for a CheckableItem. fillData sets the title
 * and its normal colour. For a checked item, it then shows the mark and switches the title to a
 * highlight colour chosen by whether ThemeManager reports the "night" theme. onRefresh reruns
 * fillData.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.CheckableItem;
import com.kk.base.BaseViewHolder;

import app.resource.manager.ThemeManager;

public class ReadSettingCheckHolder extends BaseViewHolder {

    private TextView titleView;
    private ImageView checkView;

    public ReadSettingCheckHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void bindViews(View convertView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        titleView = (TextView) findView(R.id.item_read_setting_title);
        checkView = (ImageView) findView(R.id.item_read_setting_right_check);
    }

    @Override
    protected void fillData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        CheckableItem item = (CheckableItem) getItem().getData();
        titleView.setText(item.getItemTitle());
        // The normal colour is set on every bind, before the check test, so a reused row that was
        // checked loses its highlight.
        titleView.setTextColor(getContext().getResources().getColor(R.color.col_353C46));
        if (item.isCheck()) {
            checkView.setVisibility(View.VISIBLE);
            if (ThemeManager.getInstance().getThemeName().equals("night")) {
                titleView.setTextColor(getContext().getResources().getColor(R.color.col_2f4a74));
            } else {
                titleView.setTextColor(getContext().getResources().getColor(R.color.col_529bff));
            }
        } else {
            // GONE, so an unchecked row takes no space for the mark.
            checkView.setVisibility(View.GONE);
        }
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
}
