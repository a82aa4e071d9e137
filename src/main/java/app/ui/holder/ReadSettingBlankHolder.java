/*
 * A settings-list row that binds no views and shows no data. Each lifecycle hook is empty except
 * onRefresh, which calls fillData, and fillData is itself empty.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseViewHolder;

public class ReadSettingBlankHolder extends BaseViewHolder {

    public ReadSettingBlankHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void bindViews(View convertView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void fillData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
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
        // Refresh goes through fillData, the same path the other setting rows in this package use.
        fillData();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
