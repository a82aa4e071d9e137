/*
 * Shows a welfare center subtitle taken from a TitleDesc item's title, and refresh simply repeats
 * onBindItem.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.RecyclerItemHolder;
import com.zalratec.model.TitleDesc;

/**
 * 福利中心的子标题视图
 */
public class WelfareTitleHolder extends RecyclerItemHolder {

    private TextView titleView;

    public WelfareTitleHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        titleView = (TextView) findView(R.id.item_welfare_center_sub_title_tv);
    }

    @Override
    protected void onBindItem() {
        // Data that is not a TitleDesc leaves the title view as it was.
        if(getItem().getData() instanceof TitleDesc){
            TitleDesc titleDesc = (TitleDesc) getItem().getData();
            titleView.setText(titleDesc.getTitle());
        }
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRefreshView() {
        onBindItem();
    }

    @Override
    protected void onDestroy() {

    }
}
