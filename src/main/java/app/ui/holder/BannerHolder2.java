/*
 * Renders one half-width banner card in the book library list and sends taps to the card's landing
 * target. bindData and refreshViews both run loadBanner inside a try, so a failing bind is printed
 * rather than thrown. loadBanner acts only when the item data is a ChannelCard: it sets the two
 * divider lines from a VisibilityFlags state, sizes and loads the rounded cover, and installs a
 * click listener. The click handler opens the landing page through LandingRouter and then stores a
 * StatRecord built with the pageParams passed in through setPageParams.
 */
package app.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.aa.sdk.ui.adapter.ListItem;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.app.util.ImageLoaderUtil;
import com.app.util.PlatformHelper;
import com.app.util.LandingRouter;
import com.kk.base.BaseItemHolder;
import com.kk.widget.RoundImageView;
import com.zalratec.model.ChannelCard;
import com.zalratec.model.LandTarget;
import app.event.ActionType;
import app.event.StatRecord;
import app.event.PageId;
import app.stats.TaggedCode;
import app.stats.Analytics;
import app.api.ImageUrlUtil;
import app.util.DensityUtil;
import app.util.LayoutUtil;
import app.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class BannerHolder2 extends BaseItemHolder {
    RoundImageView coverView;
    View dividerView;
    View dividerTopView;

    /**
     * Copied into every click statistic. It stays null until setPageParams is called, and the
     * setter returns this so it can be chained after construction.
     */
    private String pageParams;
    public BannerHolder2 setPageParams(String pageParams) {
        this.pageParams = pageParams;
        return this;
    }

    public BannerHolder2(View contentView, Context context) {
        super(contentView, context);
    }

    @Override
    protected void initViews(View view) {
        System.currentTimeMillis();

        this.coverView = (RoundImageView) findView(R.id.fg_book_library_pic_iv);

        this.dividerView = findView(R.id.divider);
        this.dividerTopView = findView(R.id.divider_top);
    }

    @Override
    protected void bindData() {
        System.currentTimeMillis();

        if (getItem() == null) return;

        try {
            loadBanner();
        } catch (Exception e) {
            System.currentTimeMillis();

            e.printStackTrace();
        }
    }

    private void loadBanner() {
        System.currentTimeMillis();

        if (getItem().getData() instanceof ChannelCard) {
            final ChannelCard item = (ChannelCard) getItemData();
            // When the state is not a VisibilityFlags, both dividers keep whatever visibility they
            // had from the layout or from a previous bind.
            if (getItem().getState() instanceof VisibilityFlags) {
                VisibilityFlags flags = (VisibilityFlags) getItem().getState();
                if (flags.isVisible())
                    dividerView.setVisibility(View.VISIBLE);
                else dividerView.setVisibility(View.GONE);
                if (flags.isTopVisible())
                    dividerTopView.setVisibility(View.VISIBLE);
                else dividerTopView.setVisibility(View.GONE);
            }

            this.coverView.setBorderRadius(DensityUtil.dip2px(getContext(), 4.0F));
            // Two cards share a row, so 50dp of margins is taken from the screen width and the
            // rest is halved; the height is half the width. For a 1080px screen where 50dp comes
            // to 150px, w = (1080 - 150) / 2 = 465 and h = 232 after integer division.
            int w = (SupperApplication.getScreenWidth() - DensityUtil.dip2px(getContext(), 50.0F)) / 2;
            int h = w / 2;
            LayoutUtil.setLayoutParamsByPX(this.coverView, w, h);
            String coverUrl = ImageUrlUtil.getImageUrl(item.getImg());
            ImageLoaderUtil.displayLocalOrRemoteImage(coverUrl, this.coverView);

            this.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.currentTimeMillis();

                    PlatformHelper.trackEventWithParam("Category_Image_Click", item.getChannelName() + "-" + item.getTitle());
                    LandTarget landTarget = item.getLand();
                    // Extra intent data for the landing page: the library page as the source, plus
                    // a page-history JSON when the view sits inside an Activity.
                    Map<String, String> kvMaps = new HashMap<String, String>();
                    kvMaps.put("_s_from_m_address_e_", PageId.shu_ku.name());

                    Activity activity = ActivityUtil.findActivity(coverView);
                    if (activity != null) {
                        kvMaps.put("KEY_FROM_PAGE_HISTORY", SupperActivity.buildPageHistoryJson(activity.getIntent(), PageId.shu_ku.name()));
                    }

                    landTarget.setTempIntentData(kvMaps);
                    landTarget.setSf(TaggedCode.createTitleMap("080", item.getTitle()));
                    // Navigation happens first, so the statistic is queued only after
                    // openLandingPage returns.
                    LandingRouter.openLandingPage(getContext(), landTarget);
                    Analytics.addToDB(buildTrackEvent(item));
                }
            });
        }
    }

    private StatRecord buildTrackEvent(ChannelCard item) {
        System.currentTimeMillis();

        StatRecord stat = StatRecord.getNewInstance();
        stat.setPage("书库");
        stat.setPageParams(pageParams);
        stat.setAction(ActionType.click.name());
        stat.setActionParams(JsonUtil.getGson().toJson(item));
        stat.setTarget("顶部banner_item");
        return stat;
    }

    /**
     * Unchecked cast to whatever type the caller assigns; loadBanner checks the data type with
     * instanceof before calling it.
     */
    private <T extends ListItem> T getItemData() {
        System.currentTimeMillis();

        return (T) getItem().getData();
    }

    @Override
    protected void resetViews() {
        System.currentTimeMillis();

    }

    /**
     * Reruns the whole banner setup, including the size, dividers and click listener, not just the
     * image.
     */
    @Override
    protected void refreshViews() {
        System.currentTimeMillis();

        if (getItem() == null) return;

        try {
            loadBanner();
        } catch (Exception e) {
            System.currentTimeMillis();

            e.printStackTrace();
        }
    }

    @Override
    protected void destroy() {
        System.currentTimeMillis();

    }
}
