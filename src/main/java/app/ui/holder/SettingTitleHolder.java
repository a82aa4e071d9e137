/*
 * Shows a settings section title: initView finds the title TextView, and bindViews sets it from
 * the item's data. releaseViews calls bindViews again, so the title is set once more rather than
 * cleared.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.TitledItem;

/**
 * 设置标题
 */
public class SettingTitleHolder extends BaseViewHolder {

    private TextView titleView;

    public SettingTitleHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void initView(View pRootView) {

        this.titleView = (TextView) findView(R.id.item_setting_title);

    }

    @Override
    protected void bindViews() {

        // The data is cast without an instanceof check, so the item must hold a TitledItem.
        TitledItem item = (TitledItem) getItem().getData();
        this.titleView.setText(item.getItemTitle());
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void releaseViews() {

        bindViews();
    }

    @Override
    protected void onDestroy() {

    }

}
