/*
 * Shows a recommended book row with cover, title, recommendation text, a read button and an
 * add-to-shelf button. bindViews fills the text from a BookItem4 and loads the cover. The item's
 * state must be an AddShelfState, which sets the shelf button's text and opacity. Button clicks
 * report an action code and adapter position to the item's listener. The status-text helpers
 * derive a countdown or VIP message from a type code, an end time and a discount value.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.aa.sdk.ui.adapter.ListItem2;
import app.util.DateUtils;
import com.app.util.ImageLoaderUtil;
import com.app.util.PreferenceStore;
import com.kk.divider.AbstractItemHolder;
import com.zalratec.model.BookItem4;
import com.zalratec.model.VipAccount;
import app.api.ImageUrlUtil;

public class TodayReadHolder extends AbstractItemHolder
        implements View.OnClickListener
{
    private ImageView cover;
    private TextView titleText;
    private TextView descText;
    private TextView readingButton;
    private TextView addShelfButton;

    private LinearLayout tagLayout;
    private TextView tagText;
    private TextView tagDescText;

    public TodayReadHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initView(View rootView) {
        cover = findView(R.id.item_today_read_iv);
        titleText = findView(R.id.item_today_read_title);
        descText = findView(R.id.item_today_read_desc);
        readingButton = findView(R.id.item_today_read_reading);
        readingButton.setOnClickListener(this);
        addShelfButton = findView(R.id.item_today_read_add_shelf);
        addShelfButton.setOnClickListener(this);

        tagLayout = findView(R.id.item_today_read_top_tag_layout);
        tagText = findView(R.id.item_today_read_top_tag_tv);
        tagDescText = findView(R.id.item_today_read_top_tag_desc_tv);
    }

    @Override
    protected void bindViews() {
        bindBookInfo();
        loadCover();
    }

    /**
     * Data of any other type leaves every view untouched; for a BookItem4 the top tag layout is
     * always hidden.
     */
    private void bindBookInfo() {
        if (getItem().getData() instanceof BookItem4) {
            BookItem4 item = (BookItem4) getItem().getData();
            titleText.setText(item.getTitle());
            descText.setText(item.getRecommendTxt());

            tagLayout.setVisibility(View.INVISIBLE);

            // The cast requires the item's state to be an AddShelfState; a null state fails at
            // isAdded.
            AddShelfState addShelfState = (AddShelfState) getItem().getState();
            if (addShelfState.isAdded()) {
                addShelfButton.setText("已添加");
                addShelfButton.setAlpha(0.8F);
            } else {
                addShelfButton.setText("加书架");
                addShelfButton.setAlpha(1F);
            }
        }
    }

    private void loadCover() {
        if (getItem().getData() instanceof BookItem4) {
            // The stored cover path goes through ImageUrlUtil first, and the result is passed as
            // both the key and the URL, with ic_bk_03 as the default image.
            String imgUrl = ((BookItem4) getItem().getData()).getBookCover();
            imgUrl = ImageUrlUtil.getImageUrl(imgUrl);
            ImageLoaderUtil.displayDefaultImage(imgUrl, imgUrl, cover, R.drawable.ic_bk_03);
        }
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    public void onClick(View v) {
        // Action codes: 1 for the shelf button, 0 for the read button, -1 for any other view.
        int actionType = -1;
        if (v == addShelfButton) {
            actionType = 1;
        } else if (v == readingButton) {
            actionType = 0;
        }

        if (getItem().getOnAdapterItemStateChangeListener() != null) {
            getItem().getOnAdapterItemStateChangeListener().onStateChanged(
                    getItem(), v, getAdapterPosition(), actionType);
        }
    }

    @Override
    protected void releaseViews() {
        // Release re-runs bindBookInfo instead of clearing views, so the shelf button reflects the
        // current state.
        bindBookInfo();
    }

    @Override
    protected boolean isItemChanged(ListItem2 newItem) {
        return super.isItemChanged(newItem);
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    public void refresh() {

    }

    /**
     * Type 200 is the VIP case, and the user counts as VIP when the stored account has a positive
     * free time. Promotion types count down to endTime: a gap of 90,061,000 ms gives 1 day, 1
     * hour, 1 minute. Days are omitted under a day, but hours always appear, even 0. A past end
     * time gives the expired text. Other types get a VIP message, a discount message for a VIP
     * with turn above 0, or an empty string.
     */
    private String buildStatusText(int type, String endTime, float turn) {
        boolean vip = type == 200;
        VipAccount old = PreferenceStore.getVipInfo();
        boolean isVip = old != null && old.getVipFreeTime() > 0;

        if (isPromotionType(type)) {
            long millons = DateUtils.getMillonsByDateStrV2(endTime, "yyyy-MM-dd HH:mm:ss");
            long nowMillons = System.currentTimeMillis();

            if (nowMillons <= millons) {
                long diff = (millons - nowMillons);
                long day = diff / (24 * 60 * 60 * 1000);
                long hour = (diff % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                long min = ((diff % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);

                StringBuilder sb = new StringBuilder("仅剩");
                if (day > 0) {
                    sb.append(day);
                    sb.append("天");
                }

                sb.append(hour);
                sb.append("时")
                        .append(min)
                        .append("分");
                return sb.toString();
            }

            return "活动已过期";
        }

        if (vip) {
            return isVip ? "可享免费畅读特权" : "开通VIP，免费阅读此书";
        } else if (isVip && turn > 0) {
            return "可享8折优惠特权";
        }

        return "";
    }

    /**
     * Types whose status text shows the time left until the given end time.
     */
    private boolean isPromotionType(int type) {
        // Covers 3 to 8 inclusive and 101 to 199.
        return (type >= 3 && type <= 8) || (type > 100 && type < 200);
    }

    private String getTypeLabel(int type) {
        // Types 4 and 7 share a label; 0, 1 and any unlisted type give an empty string.
        switch (type) {
            case 0:
            case 1:
                return "";
            case 2:
                return "精品推荐";
            case 3:
                return "限时免费";
            case 4:
            case 7:
                return "限时优惠";
            case 5:
                return "千字优惠";
            case 6:
                return "章节免费";
            case 8:
                return "按本打折";
            case 101:
                return "一分一章";
            case 200:
                return "VIP";
        }
        return "";
    }
}
