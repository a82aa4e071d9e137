/*
 * Binds a MoreLink's title into a footer TextView. bindViews must run before onBind, because it
 * stores the view that onBind writes to.
 */
package app.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.MoreLink;

public class MoreFooterHolder extends AbstractItemHolder<MoreLink> {

    private TextView titleView;

    @Override
    public void bindViews(View convertView) {
        titleView = (TextView) convertView.findViewById(R.id.item_br_end_bottom_more_title);
    }

    @Override
    public boolean canBind(MoreLink data) {// 判断是否可以绑定绑定真实的数据
        // Every MoreLink is accepted, including one whose title is null.
        return true;
    }

    @Override
    public void onBind() {
        titleView.setText(getItem().getTitle());
    }

    @Override
    public void onRecycle() {

    }
}
