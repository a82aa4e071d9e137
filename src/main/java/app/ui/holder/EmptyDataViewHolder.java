/*
 * Shows the "no data" row of a list with a description text. initViews finds the text view once.
 * bindData fills it from the item's data when that data is an EmptyInfo, and refreshData runs the
 * same binding, so initViews must have run before either of them.
 */
package app.ui.holder;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.zalratec.model.EmptyInfo;

/**
 * 空数据视图。
 */
public class EmptyDataViewHolder extends BaseItemHolder {

    private AppCompatTextView descText;

    public EmptyDataViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        descText = findView(R.id.item_without_data_desc_tv);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Any other data, including null, fails the instanceof test. The text is then left as it
        // was, so a recycled row keeps the description from its previous bind.
        if (getListItem().getData() instanceof EmptyInfo) {
            EmptyInfo emptyInfo = (EmptyInfo) getListItem().getData();
            descText.setText(emptyInfo.getDesc());
        }
    }

    @Override
    protected void onAttach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void refreshData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        bindData();
    }

    @Override
    protected void onDetach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
