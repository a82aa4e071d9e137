/*
 * Renders one community post as a cover card: author, view count, a title that may carry a leading
 * tag image, a relative posting time, and a thumbnail of the post's first image. onInitViews sizes
 * the thumbnail once for the life of the holder. onBindItem fills both text and thumbnail, while
 * onRefreshView rewrites only the text.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.kk.base.SupperApplication;
import com.zalratec.model.Post2;
import com.app.util.ImageLoaderUtil;
import com.app.util.TimeAgoFormatter;

import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.StringUtils;

public class CommunityPostCoverHolder extends BaseItemHolder {
    private ImageView icon;
    private TextView desc;
    private TextView time;
    private TextView author;
    private TextView follow;

    public CommunityPostCoverHolder(View itemView, Context ctx) {
        super(itemView, ctx);
    }

    @Override
    protected void onInitViews(View itemView) {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        icon = (ImageView) findView(R.id.item_community_hp_post2_icon);
        desc = (TextView) findView(R.id.item_community_hp_post2_comment);
        author = (TextView) findView(R.id.item_community_hp_post2_author);
        time = (TextView) findView(R.id.item_community_hp_post2_time);
        follow = (TextView) findView(R.id.item_community_hp_post2_follow);
        // The thumbnail is sized as one column of a three-column grid: screen width minus 15 dp of
        // padding on each side and two 3 dp gaps, divided by 3, with height at a 108:70 ratio. If
        // dip2px returns 9 and 45 on a 1080 px wide screen, the width is (1080 - 90 - 18) / 3 =
        // 324 and the height is 324 * 70 / 108 = 210.
        int spaceCol = DensityUtil.dip2px(getContext(), 3);
        int layoutPadding = DensityUtil.dip2px(getContext(), 15);
        float viewWidth = (SupperApplication.getScreenWidth() - (layoutPadding *2)- (spaceCol * 2))/ 3.0f;
        float viewHeight = viewWidth * 70/108;

        // This cast requires the icon's parent to be a LinearLayout; layout params of any other
        // type throw ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
        params.width = (int) viewWidth;
        params.height = (int) viewHeight;
        icon.setLayoutParams(params);
    }

    @Override
    protected void onBindItem() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        bindInfo();
        bindCover();
    }

    private void bindInfo() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        if (getItem().getData() instanceof Post2) {
            Post2 post = (Post2) getItem().getData();
            this.author.setText(post.getUserName());
            this.follow.setText(post.getViewCount() + "");
            CharSequence displayText = post.getTitle();
            
            
            // If Html.fromHtml throws, displayText keeps the raw title, so a title with bad markup
            // still shows.
            try {
                displayText = Html.fromHtml(post.getTitle());
			} catch (Exception e) {
					if(System.currentTimeMillis()<0){
				             System.out.println(System.currentTimeMillis());
				 }
				e.printStackTrace();
			}
            
            
            // Only flag types 0, 1 and 2 write desc; any other value leaves the previous text in
            // place.
            if (post.getFlagType() == 0) {
                this.desc.setText(displayText);
            } else if (post.getFlagType() == 1 || post.getFlagType() == 2) {
                // The one-character "#" is a placeholder that the ImageSpan below draws over, so
                // the tag icon sits before the title without changing the title's own text.
                String leader = "#";
                SpannableString spannable = new SpannableString(leader + displayText);
                Drawable tagImg = null;
                if (post.getFlagType() == 1) {
                    tagImg = getContext().getResources().getDrawable(R.drawable.icon_community_hp_post_jh);
                } else {
                    tagImg = getContext().getResources().getDrawable(R.drawable.icon_community_hp_post_hot);
                }
                // A drawable starts with empty bounds, and ImageSpan sizes and draws within them,
                // so without this call the tag would take no space.
                tagImg.setBounds(0, 0, tagImg.getMinimumWidth(), tagImg.getMinimumHeight());
                ImageSpan span = new ImageSpan(tagImg, ImageSpan.ALIGN_BASELINE);
                spannable.setSpan(span, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.desc.setText(spannable);
            }
            // addTime is parsed with the pattern yyyy-MM-dd HH:mm:ss into milliseconds, which
            // TimeAgoFormatter turns into relative text.
            this.time.setText(TimeAgoFormatter.formatTimeAgo(DateUtils.getMillonsByDateStrV2(post.getAddTime(), "yyyy-MM-dd HH:mm:ss")));
        }
    }

    private void bindCover() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        if (getItem().getData() instanceof Post2) {
            Post2 post = (Post2) getItem().getData();
            // The thumbnail is loaded only when the list exists, is non-empty and its first entry
            // is non-empty; otherwise the icon is left unchanged.
            if (post.getImgs() != null && !post.getImgs().isEmpty() && StringUtils.isNotEmptyV2(post.getImgs().get(0)))
                ImageLoaderUtil.displayPublisherImage(post.getImgs().get(0), icon, R.drawable.ic_bk_04);
        }
    }

    @Override
    protected void onResetViews() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
    }

    @Override
    protected void onRefreshView() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        bindInfo();
    }

    @Override
    protected void onRecycleItem() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
    }

}
