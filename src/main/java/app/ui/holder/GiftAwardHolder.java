/*
 * Binds an AwardRecord into a gift row: the gift name, "<nickname> 打赏", a relative award time and
 * a circular gift icon. onBindItem fills the texts and then the icon, and onRefreshView fills only
 * the texts. Data that is not an AwardRecord leaves the texts and icon untouched, but the divider
 * is still hidden.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.zalratec.model.AwardRecord;
import com.app.util.ImageLoaderUtil;
import com.app.util.TimeAgoFormatter;
import com.kk.base.BaseViewHolder;

import app.util.DateUtils;

public class GiftAwardHolder extends BaseViewHolder {

    private CircleImageView giftIcon;
    private TextView        giftName;
    private TextView        giftDesc;
    private TextView        giftTime;
    private TextView        divider;

    public GiftAwardHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void onInitViews(View convertView) {
        giftIcon = (CircleImageView) find(R.id.item_award_gift_icon);
        giftName = (TextView) find(R.id.item_award_gift_name);
        giftDesc = (TextView) find(R.id.item_award_gift_desc);
        giftTime = (TextView) find(R.id.item_award_gift_time);
        divider = (TextView) find(R.id.item_award_gift_divider);
    }

    @Override
    protected void onBindItem() {
        bindText();
        bindIcon();
    }

    private void bindText() {
        // Runs before the type check, so the divider is hidden on every bind and refresh.
        divider.setVisibility(View.GONE);

        Object data = getItem().getData();
        if (data instanceof AwardRecord) {
            AwardRecord coinItem = (AwardRecord) data;
            giftName.setText(coinItem.getGiftName());
            // The nickname is joined to the suffix by string concatenation.
            giftDesc.setText(coinItem.getNickName() + " 打赏");
            // The award time is parsed with the pattern "yyyy-MM-dd HH:mm:ss" into milliseconds,
            // then shown by TimeAgoFormatter as a time relative to now.
            giftTime.setText(TimeAgoFormatter.formatTimeAgo(DateUtils.getMillonsByDateStrV2(coinItem.getAwardTime(), "yyyy-MM-dd HH:mm:ss")));
        }
    }

    private void bindIcon() {
        Object data = getItem().getData();
        if (data instanceof AwardRecord) {
            AwardRecord coinItem = (AwardRecord) data;
            // The icon string goes to displayLocalOrRemoteImage, which takes either a local or a
            // remote source.
            ImageLoaderUtil.displayLocalOrRemoteImage(coinItem.getGiftIcon(), giftIcon);
        }
    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindText();
    }

    @Override
    protected void onDestroy() {

    }

}
