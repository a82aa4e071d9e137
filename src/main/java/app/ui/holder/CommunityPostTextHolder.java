/*
 * Renders a text-only community post: author, view count, title and relative posting time, all
 * written by bindInfo. Binding and refreshing both end up in bindInfo, since onRefreshView calls
 * onBindItem. Data that is not a Post2 leaves every view unchanged.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.zalratec.model.Post2;
import com.app.util.TimeAgoFormatter;

import app.util.DateUtils;

public class CommunityPostTextHolder extends BaseItemHolder {
    private TextView desc;
    private TextView time;
    private TextView author;
    private TextView follow;

    public CommunityPostTextHolder(View itemView, Context ctx) {
        super(itemView, ctx);
    }

    @Override
    protected void onInitViews(View itemView) {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        desc = (TextView) findView(R.id.item_community_hp_post4_comment);
        author = (TextView) findView(R.id.item_community_hp_post4_author);
        time = (TextView) findView(R.id.item_community_hp_post4_time);
        follow = (TextView) findView(R.id.item_community_hp_post4_follow);
    }

    @Override
    protected void onBindItem() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        bindInfo();
    }

    private void bindInfo() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        if (getItem().getData() instanceof Post2) {
            Post2 post = (Post2) getItem().getData();
            this.author.setText(post.getUserName());
            // Concatenating with "" makes the count a String before it is passed to setText.
            this.follow.setText(post.getViewCount() + "");
            CharSequence displayText = post.getTitle();
            
            // Html.fromHtml renders markup in the title; on any exception the stack trace is
            // printed and the plain title stays in displayText.
            try {
                displayText = Html.fromHtml(post.getTitle());
			} catch (Exception e) {
					if(System.currentTimeMillis()<0){
				             System.out.println(System.currentTimeMillis());
				 }
				e.printStackTrace();
			}
            
            // The flag type picks the title form: 0 gives the plain title, 1 adds the
            // icon_community_hp_post_jh tag and 2 adds the icon_community_hp_post_hot tag. Other
            // values write nothing to desc.
            if (post.getFlagType() == 0) {
                this.desc.setText(displayText);
            } else if (post.getFlagType() == 1 || post.getFlagType() == 2) {
                String leader = "#";
                // The leading "#" holds the place of the icon, so the span range 0 to 1 covers
                // exactly that character and the title follows it unchanged.
                SpannableString spannable = new SpannableString(leader + displayText);
                Drawable tagImg = null;
                if (post.getFlagType() == 1) {
                    tagImg = getContext().getResources().getDrawable(R.drawable.icon_community_hp_post_jh);
                } else {
                    tagImg = getContext().getResources().getDrawable(R.drawable.icon_community_hp_post_hot);
                }
                // Sizes the drawable to its minimum width and height; ImageSpan measures and draws
                // using these bounds.
                tagImg.setBounds(0, 0, tagImg.getMinimumWidth(), tagImg.getMinimumHeight());
                // ALIGN_BASELINE lines up the bottom of the icon with the text baseline.
                ImageSpan span = new ImageSpan(tagImg, ImageSpan.ALIGN_BASELINE);
                spannable.setSpan(span, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.desc.setText(spannable);
            }
            // The add-time string is parsed as yyyy-MM-dd HH:mm:ss into milliseconds, which
            // TimeAgoFormatter renders as relative text.
            this.time.setText(TimeAgoFormatter.formatTimeAgo(DateUtils.getMillonsByDateStrV2(post.getAddTime(), "yyyy-MM-dd HH:mm:ss")));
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
