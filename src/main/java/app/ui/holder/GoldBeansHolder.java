/*
 * Renders one coin-record row in a list. bindViews looks up the content, time and count text
 * views, and bindData copies the record's name, creation date and amount text into them, coloring
 * the amount by the record's isProfit() result. Data that is not a CoinRecord leaves the views as
 * they were. The resume, pause and recycle hooks do nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.zalratec.model.CoinRecord;

public class GoldBeansHolder extends BaseItemHolder {

    private TextView contentView;
    private TextView timeView;
    private TextView countView;

    /**
     * Field initializers run after the super constructor returns, so getContext() here sees the
     * context the base class received.
     */
    private int colorNormal = ContextCompat.getColor(getContext(), R.color.col_353C46);
    private int colorProfit = Color.parseColor("#FF5A37");

    public GoldBeansHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void bindViews(View parent) {
        contentView = (TextView) findView(R.id.item_my_gold_beans_content);
        timeView = (TextView) findView(R.id.item_my_gold_beans_time);
        countView = (TextView) findView(R.id.item_my_gold_beans_count_detail);
    }

    @Override
    protected void bindData() {
        Object object = getItem().getData();
        if (object instanceof CoinRecord) {
            contentView.setText(((CoinRecord) object).name);
            timeView.setText(((CoinRecord) object).createDate);
            countView.setText((((CoinRecord) object).getNumInfo()));
            countView.setTextColor(((CoinRecord) object).isProfit() ? colorNormal : colorProfit);
        }
    }

    @Override
    protected void onResume() {

    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void onRecycle() {

    }
}
