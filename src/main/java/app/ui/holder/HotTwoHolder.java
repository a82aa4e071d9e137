/*
 * Shows up to four banner images in a two-column grid and routes each click to a landing page with
 * tracking. bindViews sizes the four ImageViews from the screen width. bindItems, reached through
 * setData, attaches an ItemClickListener per banner with the section and sub type. When the row
 * lives in BookCityActivityV2, it also passes the jin_xuan page id as page source. onRecycle loads
 * the banner images. bindViews must run before bindItems, which reads the context and image fields
 * it sets, and a host must be set, since bindItems reads its TagSource.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.app.R;
import com.kk.activity.BookCityActivityV2;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.BannerItem;
import com.zalratec.model.LandTarget;
import com.zalratec.model.TagSource;
import com.app.util.ImageLoaderUtil;
import com.app.util.LandingRouter;
import com.app.util.PlatformHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.stats.Analytics;
import app.stats.TaggedCode;
import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.LayoutUtil;

public class HotTwoHolder  extends AbstractItemHolder {

    ImageView cover1;
    ImageView cover2;
    ImageView cover3;
    ImageView cover4;
    Context context;
    private int sectionType = 2;
    private int subType;

    @Override
    public void setData(Object data) {
        bindItems((List<BannerItem>)data);
    }

    public HotTwoHolder(int sectionType, int subType){
        this.sectionType = sectionType;
        this.subType = subType;
    }

    @Override
    public void bindViews(View root) {
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
        this.context = root.getContext();  //保存上下文，用于判断所在页面
        cover1 = (ImageView) root.findViewById(R.id.item_hot_2_iv_1);       //图片
        cover2 = (ImageView) root.findViewById(R.id.item_hot_2_iv_2);
        cover3 = (ImageView) root.findViewById(R.id.item_hot_2_iv_3);
        cover4 = (ImageView) root.findViewById(R.id.item_hot_2_iv_4);


        int screenWidth = SupperApplication.getScreenWidth();      //屏幕的宽度
        int totalMargin = DensityUtil.dip2px(root.getContext(), 45);
        // Example: on a 1080 px screen, with dip2px returning 135 px for 45 dp, each cover is
        // round(945 / 2) = 473 px wide. Its height is 473 * 85 / 165 = 243 by integer division,
        // plus one, giving 244 px, close to a 165:85 ratio.
        int itemWidth = Math.round ((screenWidth - totalMargin)  / 2f);
        int itemHeight = (itemWidth * 85/165) + 1;
        LayoutUtil.setLayoutParamsByPX(cover1, itemWidth, itemHeight);           //设置图片的宽高
        LayoutUtil.setLayoutParamsByPX(cover2, itemWidth, itemHeight);
        LayoutUtil.setLayoutParamsByPX(cover3, itemWidth, itemHeight);
        LayoutUtil.setLayoutParamsByPX(cover4, itemWidth, itemHeight);
    }

    public void bindItems(List<BannerItem> list){
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
        super.setData(list);
        List<BannerItem> bannerList = (List<BannerItem>) getItem();
        ImageView[] imageViews = new ImageView[]{cover1, cover2, cover3, cover4};
        String pageSource = null;
        if (context instanceof BookCityActivityV2) {
            if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
            pageSource = PageId.jin_xuan.name();
        }
        TagSource tagSource = this.host.getStat();
        // Only the first four banners get listeners; a list shorter than four fills only that many
        // slots.
        for(int index = 0; index < bannerList.size() && index < imageViews.length; index++) {
            BannerItem item = bannerList.get(index);
            imageViews[index].setOnClickListener(new ItemClickListener(tagSource, item, sectionType, subType, pageSource));
        }
    }

    @Override
    public void onBind() {
    }

    @Override
    public void onRecycle(){
        List<BannerItem> bannerList = (List<BannerItem>)getItem();
        ImageView[] imageViews = new ImageView[]{cover1, cover2, cover3, cover4};
        for(int index = 0; index < bannerList.size() && index < imageViews.length; index++) {
            BannerItem item = bannerList.get(index);
            ImageLoaderUtil.displayBannerImage(item.getImg(), item, imageViews[index]);
        }
    }

    /**
     * Handles one banner click. It sends a feature event, resolves a channel name from feature and
     * subType, and tags the banner's landing target with a TaggedCode and extra intent data. It
     * then opens the target and stores a click StatRecord. channelName is an instance field, so
     * its value carries over between clicks on the same listener.
     */
    public static class ItemClickListener implements View.OnClickListener{
        private BannerItem item;
        private int feature;
        private int subType;
        private String pageSource;
        private String channelName = "";
        TagSource stat;

        public ItemClickListener(TagSource tagSource, BannerItem item, int feature, int subType, String pageSource) {
            this.item = item;
            this.feature = feature;
            this.subType = subType;
            this.pageSource = pageSource;
            this.stat = tagSource;
        }

        /**
         * Builds the event name from a fixed prefix plus one letter per feature: 1 gives M, 2
         * gives W, 3 gives F and 22 gives P. Any other feature, such as 100, adds no letter.
         */
        private static String getFeatureCode(int feature) {
            StringBuilder codeBuilder = new StringBuilder("Feature_Second_");
            appendFeatureCode(codeBuilder, feature);
            return codeBuilder.toString();
        }

        @Override
        public void onClick(View v) {
            PlatformHelper.trackEventWithParam(getFeatureCode(feature), item.getTitle());
            // Feature 3 takes its channel from subType 4, 5 or 6. For any other subType, or a
            // feature not listed, channelName keeps its previous value.
            switch (feature){
                case 1:
                {
                    channelName = "男频";
                }
                break;
                case 2:
                {
                    channelName = "女频";
                }
                break;
                case 22:
                {
                    channelName = "出版";
                }
                break;
                case 3:
                {
                    if (subType == 4) {
                        channelName = "男频";
                    } else if (subType == 5) {
                        channelName = "女频";
                    } else if (subType == 6) {
                        channelName = "出版";
                    }
                }
                break;
                case 100:{
                    channelName = "精选";
                }
                break;
            }

            Map<String,String> hm = new HashMap<>();
            hm.put("title", item.getTitle());
            hm.put("channel",channelName);

            TaggedCode code = TaggedCode.create("094", hm);
            LandTarget landTarget = item.getLand();
            // Without a landing target the code and extras are skipped, but the router is still
            // called with null.
            if(landTarget != null){
                landTarget.setSf(code);
                // buildExtras runs after channelName is set above, so the channel JSON reflects
                // this click.
                landTarget.setTempIntentData(buildExtras());
            }
            LandingRouter.openLandingPage(v.getContext(), landTarget);
            StatRecord record = buildEvent(ActionType.click, item,
                    "二级频道_item", pageSource);
            Analytics.addToDB(record);
        }

        /**
         * Extras carry the jin_xuan page id as from-address and as page history, plus the resolved
         * channel as JSON, for example {"channel":"女频"} for feature 2.
         */
        private Map<String, String> buildExtras() {
            Map<String, String> hm = new HashMap<>();
            hm.put("_s_from_m_address_e_", PageId.jin_xuan.name());
            hm.put("KEY_FROM_URL_PARAMS", channelJson());
            hm.put("KEY_FROM_PAGE_HISTORY", SupperActivity.buildPageHistoryJson(null,PageId.jin_xuan.name()));
            return hm;
        }

        private static String appendFeatureCode(StringBuilder sb, int feature) {
            if(feature == 1)
            {
                sb.append("M");
            }
            else if(feature == 2)
            {
                sb.append("W");
            }
            else if(feature == 3)
            {
                sb.append("F");
            }
            else if(feature == 22)
            {
                sb.append("P");
            }
            return sb.toString();
        }

        /**
         * Unlike the click-time channelName, this maps feature 3 to 免费 whatever the subType. Any
         * unlisted feature leaves the channel at its default.
         */
        private String pageParamsJson() {
            String params = "";
            switch (feature){
                case 1:
                {
                    params = "男频";
                }
                break;
                case 2:
                {
                    params = "女频";
                }
                break;
                case 22:
                {
                    params = "出版";
                }
                break;
                case 3:
                {
                    params = "免费";
                }
                break;
                case 100:{
                    params = "精选";
                }
                break;
            }
            Map<String,String> hm = new HashMap<>();
            hm.put("channel",params);
            return JsonUtil.getGson().toJson(hm);
        }

        /**
         * Every record is filed under the jin_xuan page. Its parent page is the given page source,
         * which is null outside BookCityActivityV2. The action params are the whole banner item
         * serialized with Gson.
         */
        private StatRecord buildEvent(ActionType actionType, Object actionParams,
                                      String target, String pageSource) {
            StatRecord record = StatRecord.getNewInstance();
            record.setPage(PageId.jin_xuan.name());
            record.setParentPage(pageSource);
            record.setPageParams(pageParamsJson());
            record.setAction(actionType.name());
            if (actionParams != null) {
                record.setActionParams(JsonUtil.getGson().toJson(actionParams));
            }
            record.setTarget(target);
            return record;
        }

        private String channelJson() {
            Map<String,String> hm = new HashMap<>();
            hm.put("channel", channelName);
            return JsonUtil.getGson().toJson(hm);
        }

    }

}
