/*
 * Renders one community post as text plus a row of image thumbnails: author, view count, a title
 * that may be led by a tag icon, a relative time, and one ImageView per image, built at bind time.
 * Unlike the cover card, the thumbnails are created on each bind. onRefreshView re-runs the full
 * onBindItem, so a refresh rebuilds the image row as well.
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

import app.api.ImageUrlUtil;
import app.util.DateUtils;
import app.util.DensityUtil;

public class CommunityPostImagesHolder extends BaseItemHolder {

    private TextView desc;
    private TextView time;
    private TextView author;
    private TextView follow;
    /**
     * Container whose children are recreated on every bind; no child view is kept from one bind to
     * the next.
     */
    private LinearLayout imageLayout;

    public CommunityPostImagesHolder(View itemView, Context ctx) {
        super(itemView, ctx);
    }

    @Override
    protected void onInitViews(View itemView) {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        desc = (TextView) findView(R.id.item_community_hp_post3_comment);
        author = (TextView) findView(R.id.item_community_hp_post3_author);
        time = (TextView) findView(R.id.item_community_hp_post3_time);
        follow = (TextView) findView(R.id.item_community_hp_post3_follow);
        imageLayout = (LinearLayout) findView(R.id.item_community_hp_post3_img_layout);
    }

    @Override
    protected void onBindItem() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        bindInfo();
        bindImages();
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
            
            // A failing HTML parse is logged, and the unparsed title is used as it is.
            try {
                displayText = Html.fromHtml(post.getTitle());
			} catch (Exception e) {
					if(System.currentTimeMillis()<0){
				             System.out.println(System.currentTimeMillis());
				 }
				e.printStackTrace();
			}
            
            // flagType 0 shows the title as it is, while 1 and 2 prefix a tag icon; other values
            // leave desc as it was.
            if (post.getFlagType() == 0) {
                this.desc.setText(displayText);
            } else if (post.getFlagType() == 1 || post.getFlagType() == 2) {
                String leader = "#";
                // The "#" character is covered by the ImageSpan set on the range 0 to 1, which
                // puts the flag icon in front of the title.
                SpannableString spannable = new SpannableString(leader + displayText);
                Drawable tagImg = null;
                if (post.getFlagType() == 1) {
                    tagImg = getContext().getResources().getDrawable(R.drawable.icon_community_hp_post_jh);
                } else {
                    tagImg = getContext().getResources().getDrawable(R.drawable.icon_community_hp_post_hot);
                }
                // Bounds taken from the drawable's minimum size give the span a non-zero area to
                // draw in.
                tagImg.setBounds(0, 0, tagImg.getMinimumWidth(), tagImg.getMinimumHeight());
                ImageSpan span = new ImageSpan(tagImg, ImageSpan.ALIGN_BASELINE);
                spannable.setSpan(span, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.desc.setText(spannable);
            }
            // The add time is read with the pattern yyyy-MM-dd HH:mm:ss before relative
            // formatting.
            this.time.setText(TimeAgoFormatter.formatTimeAgo(DateUtils.getMillonsByDateStrV2(post.getAddTime(), "yyyy-MM-dd HH:mm:ss")));
        }
    }

    private void bindImages() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        if (getItem().getData() instanceof Post2) {
            Post2 post = (Post2) getItem().getData();
            // Cleared first so a rebound, recycled row neither keeps nor appends to the previous
            // post's images. With no images the method then returns.
            imageLayout.removeAllViews();
            if (post.getImgs() == null || post.getImgs().size() == 0) return;
            // Each thumbnail takes a third of the width left after 15 dp of side padding and two 3
            // dp gaps, at a 108:70 aspect. On a 1080 px screen with dip2px giving 45 and 9, that
            // is 324 by 210 px. The size does not change with the number of images.
            int spaceCol = DensityUtil.dip2px(getContext(), 3);
            int layoutPadding = DensityUtil.dip2px(getContext(), 15);
            float viewWidth = (SupperApplication.getScreenWidth() - (layoutPadding *2)- (spaceCol * 2))/ 3.0f;
            float viewHeight = viewWidth * 70/108;
            for (int i = 0; i < post.getImgs().size(); i++) {
                // Each stored entry passes through ImageUrlUtil.toImageUrl before it is loaded.
                String imgUrl = ImageUrlUtil.toImageUrl(post.getImgs().get(i));
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) viewWidth, (int) viewHeight);
                imageView.setLayoutParams(params);
                // CENTER_CROP fills the fixed box by cropping, so images of other shapes are not
                // distorted.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The gap goes after every image except the last, so three images use exactly the
                // width between the paddings: 3 * 324 + 2 * 9 = 990 = 1080 - 90. The margin is set
                // on the same params object the view was given, before addView.
                if (i != post.getImgs().size() - 1)
                    params.rightMargin = spaceCol;
                imageLayout.addView(imageView);
                ImageLoaderUtil.displayPublisherImage(imgUrl, imageView, R.drawable.ic_bk_04);
            }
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
        onBindItem();
    }

    @Override
    protected void onRecycleItem() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
    }

}
