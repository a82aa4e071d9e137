/*
 * Shows a CoinItem's name, coin count and icon in a recycler row. bindText and bindIcon ignore
 * data that is not a CoinItem. onBindItem runs both, while onRefreshView rebinds only the text.
 * onRecycleItem clears the icon bitmap.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.CoinItem;
import com.app.util.ImageLoaderUtil;
import com.kk.base.RecyclerItemHolder;

public class CoinAwardHolder extends RecyclerItemHolder {

    private ImageView awardIcon;
    private TextView  awardName;
    private TextView  coinNum;

    public CoinAwardHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void onInitViews(View convertView) {
        awardIcon = (ImageView) findView(R.id.item_br_award_icon);
        awardName = (TextView) findView(R.id.item_br_award_name);
        coinNum = (TextView) findView(R.id.item_br_award_coin_num);
    }

    @Override
    protected void onBindItem() {
        bindText();
        bindIcon();
    }

    @Override
    protected void onRecycleItem() {
        try {
            // Clears the bitmap so a recycled row does not show the old icon; any exception is
            // printed and ignored.
            awardIcon.setImageBitmap(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRefreshView() {
        bindText();
    }

    private void bindText() {
        if(getItem().getData() instanceof CoinItem) {
            CoinItem coinItem = (CoinItem) getItem().getData();
            awardName.setText(coinItem.getName());
            // The count is followed directly by the suffix, so 50 is shown as "50金币".
            coinNum.setText(String.format("%d金币", coinItem.getCoinNum()));
        }
    }

    private void bindIcon() {
        if(getItem().getData() instanceof CoinItem) {
            CoinItem coinItem = (CoinItem) getItem().getData();
            ImageLoaderUtil.displayLocalOrRemoteImage(coinItem.getIcon(), awardIcon);
        }
    }


    @Override
    protected void onDestroy() {

    }

}
