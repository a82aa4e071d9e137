/*
 * Shows a single text row for a FontChoice, using its label, with the right arrow always hidden. A
 * refresh repeats the bind, and destroy drops only the label view.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.FontChoice;

import com.kk.base.BaseItemHolder;

public class UserCenterRowHolder extends BaseItemHolder<FontChoice, Void> {
    TextView labelText;
    ImageView arrowView;

    public UserCenterRowHolder(View itemView, Context context){
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View itemView) {
        labelText = (TextView) find(R.id.item_user_center_row_tv);
        arrowView = (ImageView) find(R.id.item_user_center_row_arrow_right);
    }

    @Override
    protected void onBindItem() {
        final FontChoice choice = getItem().getData();
        labelText.setText(choice.getLabel());
        // The arrow is hidden on each bind, so every row of this holder shows only its label.
        arrowView.setVisibility(View.GONE);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {
        onBindItem();
    }

    @Override
    protected void onDestroy() {
        labelText = null;
    }
}
