/*
 * Renders one recommended-book card: the cover, title, recommendation text, up to three tags and a
 * corner tip chosen from the subscript code. Card clicks and read-button clicks go to a
 * CardItemClickListener as type 0 and type 1. The tip text depends on the subscript, the expire
 * date, the VIP account in PreferenceStore and the book score. As a ParamsSource, the card
 * supplies book_id, request_id and repeat parameters.
 */
package com.zalratec.model;

import app.event.ParamsSource;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ImageUrlUtil;
import app.util.DateUtils;
import app.util.StringUtils;
import com.app.R;
import com.app.util.ImageLoaderUtil;
import com.app.util.PreferenceStore;
import com.kk.widget.cardview.BaseCardItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemRecommendCardItem extends BaseCardItem implements ParamsSource {
    /**
     * Copied into CardItemTag.dataIndex when getView runs, so setIndex must be called first for
     * the tag to carry the right index.
     */
    private int index;
    private String time;

    private CardItemClickListener mOnStacksCardViewItemClickListener;

    /**
     * 根据dataIndex来获取当前子点击的view
     */
    public static class CardItemTag {
        public TextView ivDel;
        public TextView ivLove;
        public int dataIndex;
    }

    /**
     * expire is parsed later with the pattern "yyyy-MM-dd HH:mm:ss", so a promotion card needs it
     * in that form.
     */
    public ItemRecommendCardItem(Context context, String bookId, String title, int readPeopleCount, String bookCover, String bookName, String recommendTxt,
                                 int subscript, List<String> categories, List<String> tags, String expire,float score,String requestId,
                                 CardItemClickListener onStacksCardViewItemClickListener) {
        super(context);
        this.bookId = bookId;
        this.title = title;
        this.readPeopleCount = readPeopleCount;
        this.bookCover = bookCover;
        this.bookName = bookName;
        this.recommendTxt = recommendTxt;
        this.subscript = subscript;
        this.categories = categories;
        this.tags = tags;
        this.expire = expire;
        this.bookScore = score;
        this.requestId = requestId;
        this.mOnStacksCardViewItemClickListener = onStacksCardViewItemClickListener;
    }

    /**
     * 根据这个方法 实现 实现图片和文字的设置
     */
    @Override
    public View getView(View recycledView, ViewGroup parent) {
        // A new view is inflated on every call; recycledView is not reused.
        View itemView =
            View.inflate(mContext, R.layout.item_bf_recommend, null);
        ImageView ivCover = (ImageView) itemView.findViewById(R.id.item_bf_recommend_iv);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.item_bf_recommend_tv);
        TextView tvInfo = (TextView) itemView.findViewById(R.id.item_bf_recommend_desc);
        TextView ivLove = (TextView) itemView.findViewById(R.id.iv_love);
        TextView ivDel = (TextView) itemView.findViewById(R.id.iv_del);
        LinearLayout tagLayout = (LinearLayout) itemView.findViewById(R.id.item_bf_recommend_tv_tag_layout);
        TextView firstTag = (TextView) itemView.findViewById(R.id.item_bf_recommend_tv_tag_first);
        TextView secondTag = (TextView) itemView.findViewById(R.id.item_bf_recommend_tv_category_name_one);
        TextView thirdTag = (TextView) itemView.findViewById(R.id.item_bf_recommend_tv_category_name_two);
        TextView tvRead = (TextView) itemView.findViewById(R.id.item_bf_recommend_read_try_tv);
        LinearLayout tipLayout = (LinearLayout) itemView.findViewById(R.id.item_bf_recommend_top_tag_layout);
        TextView tipTitle = (TextView) itemView.findViewById(R.id.item_bf_recommend_top_tag_tv);
        TextView tipDesc = (TextView) itemView.findViewById(R.id.item_bf_recommend_top_tag_desc_tv);
        // The tag lets whoever holds the view reach the delete and love buttons and this card's
        // data index.
        CardItemTag tag = new CardItemTag();
        tag.ivDel = ivDel;
        tag.ivLove = ivLove;
        tag.dataIndex = index;
        itemView.setTag(tag);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnStacksCardViewItemClickListener!=null){
                    // Passes title, not bookName, as the listener's bookName argument.
                    mOnStacksCardViewItemClickListener.onCardItemClick(bookId,title,0);
                }
            }
        });
        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnStacksCardViewItemClickListener!=null){
                    mOnStacksCardViewItemClickListener.onCardItemClick(bookId,title,1);
                }
            }
        });
        tvTitle.setText(title);
        tvInfo.setText(recommendTxt);
        //标签
        if ((tags != null && tags.size() > 0) || (categories != null && categories.size() > 0)) {
            tagLayout.setVisibility(View.VISIBLE);
            if(tags != null && tags.size() > 0){
                firstTag.setText(tags.get(0));
            }else{
                firstTag.setVisibility(View.GONE);
            }
            if (categories != null && categories.size()>0){
                secondTag.setText(categories.get(0));
                if (categories.size() > 1){
                    thirdTag.setText(categories.get(1));
                }else{
                    thirdTag.setVisibility(View.GONE);
                }
            }else{
                secondTag.setVisibility(View.GONE);
                thirdTag.setVisibility(View.GONE);
            }
        }
        //角标提示
        if (subscript==0||subscript==1){
            tipLayout.setVisibility(View.INVISIBLE);
        }else{
            // Example: subscript 2 is not a promotion and not 200. A VIP user with bookScore > 0
            // gets the discount text under the title "精品推荐"; anyone else gets "", so no tip shows.
            String desc = getTapDescBySubscript(subscript);
            if (StringUtils.isNotEmptyV2(desc)&& !desc.equals("活动已过期")){
                tipLayout.setVisibility(View.VISIBLE);
                tipTitle.setText(getTopTipsBySubscript(subscript));
                tipDesc.setText(desc);
            }
        }

        String url = ImageUrlUtil.formatImageUrl(bookCover);
        ImageLoaderUtil.displayDefaultImage(url, url, ivCover, R.drawable.ic_bk_03);
        return itemView;
    }

    public interface CardItemClickListener {
        void onCardItemClick(String bookId, String bookName,int type);
    }

    private String bookId;
    private String title;
    private int readPeopleCount;
    private String bookCover;
    private String bookName;
    private String recommendTxt;
    private int subscript;
    private List<String> categories;
    private List<String> tags;
    private String expire;
    private float bookScore;
    private String requestId;

    /**
     * Promotion subscripts get a countdown or the expired text. Subscript 200 gets a VIP message.
     * VIP users get the discount text on books with bookScore > 0. Anything else returns an empty
     * string. A user counts as VIP only when getVipFreeTime is above 0, and a null VipAccount counts
     * as 0.
     */
    private String getTapDescBySubscript(int subscript) {
        boolean isVipSubscript = subscript == 200;
        VipAccount vipInfo = PreferenceStore.getVipInfo();
        boolean isVipUser = (vipInfo != null ? vipInfo.getVipFreeTime() : 0) > 0;
        if (isPromotion()) {
            // A promotion is checked first, so its countdown or expiry text comes before any VIP
            // message.
            long expireTime = DateUtils.getMillonsByDateStrV2(this.expire, "yyyy-MM-dd HH:mm:ss");
            long nowTime = System.currentTimeMillis();
            if (nowTime > expireTime) {
                return "活动已过期";
            }
            long leftTime = expireTime - nowTime;
            // These int constants stay within int range: a day is 86,400,000 ms. Example: leftTime
            // 93,780,000 gives 1 day and a remainder of 7,380,000 ms, which is 2 hours; 93,780,000
            // % 3,600,000 is 180,000, which is 3 minutes. The result is "仅剩1天2时3分".
            long day = leftTime / (1000 * 60 * 60 * 24);
            long hour = (leftTime % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long min = (leftTime % (1000 * 60 * 60)) / (1000 * 60);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("仅剩");

            // The day part is left out when it is 0, but hours and minutes are always written,
            // e.g. "仅剩0时5分".
            if (day > 0) {
                stringBuilder.append(day);
                stringBuilder.append("天");
            }

            stringBuilder.append(hour);
            stringBuilder.append("时");
            stringBuilder.append(min);
            stringBuilder.append("分");

            return stringBuilder.toString();
        }

        if (isVipSubscript) {
            return isVipUser ? "可享免费畅读特权" : "开通VIP，免费阅读此书";
        }

        if (isVipUser&&this.bookScore>0) {
            return "可享8折优惠特权";
        }
        return "";
    }

    private boolean isPromotion() {
        // Subscripts 3 to 8 inclusive and 101 to 199 count as promotions; 2, 100 and 200 do not.
        return this.subscript >= 3 && this.subscript <= 8
            || this.subscript > 100 && this.subscript < 200;
    }

    public String getBookId() {
        return bookId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSubscript() {
        return subscript;
    }

    @Override
    public Map<String, Object> buildParamsMap() {
        // book_id is always present and request_id only when it is non-empty. repeat carries
        // replaceType, which is 0 until setReplaceType is called.
        Map<String, Object> map = new HashMap<>();
        map.put("book_id", getBookId());
        if (StringUtils.isNotEmptyV2(getRequestId())){
            map.put("request_id",getRequestId());
        }
        map.put("repeat", getReplaceType());
        return map;
    }

    private int replaceType;

    public int getReplaceType() {
        return replaceType;
    }

    public void setReplaceType(int replaceType) {
        this.replaceType = replaceType;
    }

    public static String getTopTipsBySubscript(int subscript) {
        // 4 and 7 share one title. Promotion codes 102 to 199 have no case of their own and fall
        // to the default "".
        switch (subscript){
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
            case 101:
                return "一分一章";
            case 200:
                return "VIP";
            case 8:
                return "按本打折";
            case 0:
                return "";
            case 1:
                return "";
            default:
                return "";
        }
    }
}
