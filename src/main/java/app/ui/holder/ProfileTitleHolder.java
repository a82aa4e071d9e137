/*
 * Shows a section title row whose text is taken from a TimestampedString item. Other data types
 * leave the text untouched, and a refresh simply runs the bind again.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.TimestampedString;

public class ProfileTitleHolder extends BaseViewHolder{
    private TextView titleView;

    public ProfileTitleHolder(View rootView, Context context) {
        super(rootView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.titleView = (TextView) find(R.id.item_ph_title_tv);
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // instanceof is false for null as well, so null data and any other type both return here
        // and the view keeps its earlier text.
        if (!(getItem().getData() instanceof TimestampedString))
            return;
        TimestampedString data = (TimestampedString) getItem().getData();
        if (data == null) {
            return;
        }
        this.titleView.setText(data.getStr());
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // A refresh is a full rebind with the current item.
        onBindItem();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

    }
}
