/*
 * Renders one wide banner image in the book library and sends taps to the card's landing target.
 * bindData and refreshViews both run loadBanner inside a try that prints any exception. loadBanner
 * acts only when the data is a ChannelCard: it rounds the corners, loads the cover, sizes it and
 * sets a click listener. A tap opens the landing page via LandingRouter with the library page
 * recorded as its source, then queues a StatRecord carrying the pageParams given through
 * setPageParams.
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

public class SingleBannerHolder extends BaseItemHolder {
    RoundImageView coverView;

    /**
     * Copied into each click statistic; it stays null until setPageParams is called, which returns
     * this for chaining.
     */
    private String pageParams;
    public SingleBannerHolder setPageParams(String pageParams) {
        this.pageParams = pageParams;
        return this;
    }

    public SingleBannerHolder(View contentView, Context context) {
        super(contentView, context);
    }

    @Override
    protected void initViews(View view) {
        System.currentTimeMillis();

        this.coverView = (RoundImageView) findView(R.id.fg_book_library_singlepic_iv);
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

            this.coverView.setBorderRadius(DensityUtil.dip2px(getContext(), 8.0F));

            String coverUrl = ImageUrlUtil.getImageUrl(item.getImg());
            ImageLoaderUtil.displayLocalOrRemoteImage(coverUrl, this.coverView);
            // The banner spans the screen width minus 110dp and is half that high. If 110dp comes
            // to 330px on a 1080px screen, w = 750 and h = 375.
            int w = SupperApplication.getScreenWidth() - DensityUtil.dip2px(getContext(), 110.0F);
            int h = w / 2;
            LayoutUtil.setLayoutParamsByPX(this.coverView, w, h);

            this.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.currentTimeMillis();

                    PlatformHelper.trackEventWithParam("Category_Image_Click", item.getChannelName() + "-" + item.getTitle());
                    LandTarget landTarget = item.getLand();
                    Map<String, String> kvMaps = new HashMap<String, String>();
                    // The landing page receives the library page as its source and, when an
                    // Activity hosts the view, a page-history JSON built from that Activity's
                    // intent.
                    kvMaps.put("_s_from_m_address_e_", PageId.shu_ku.name());

                    Activity activity = ActivityUtil.findActivity(coverView);
                    if (activity != null) {
                        kvMaps.put("KEY_FROM_PAGE_HISTORY", SupperActivity.buildPageHistoryJson(activity.getIntent(), PageId.shu_ku.name()));
                    }

                    landTarget.setTempIntentData(kvMaps);
                    // The title-tagged map from TaggedCode is attached to the target before
                    // navigation, and the statistic is queued only afterwards.
                    landTarget.setSf(TaggedCode.createTitleMap("080", item.getTitle()));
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
     * Unchecked cast; loadBanner checks the type with instanceof before calling it.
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
     * Rebuilds the whole banner, including its size and click listener.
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
