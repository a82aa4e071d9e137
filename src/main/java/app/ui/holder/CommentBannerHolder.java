/*
 * Binds one reply in a comment banner: the writer's name, avatar, relative time and highlighted
 * text. onBindItem picks one of three private binders by the runtime type of the item data. Each
 * binder fills the same views the same way and differs only in which getters supply the users,
 * time and content. The holder also listens to the text view: a mention tap is passed back to the
 * item as a click, and a keyword tap opens a book search.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.activity.BookListActivityV2;
import com.kk.activity.PersonHomePageActivityNew;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.CommentModel;
import com.zalratec.model.Reply;
import com.zalratec.model.Reply2;
import com.zalratec.model.UserProfile3;
import com.app.util.HighlightTextHelper;
import com.app.util.ImageLoaderUtil;
import com.app.util.PreferenceStore;
import com.kk.widget.ExpandableSpanTextView;

import app.api.ImageUrlUtil;
import app.util.StringUtils;

public class CommentBannerHolder extends BaseViewHolder implements ExpandableSpanTextView.HighlightListener{
    private CircleImageView avatarView;
    private TextView nameText;
    private TextView timeText;
    private ExpandableSpanTextView contentView;

    private HighlightTextHelper textHelper;
    /**
     * Read only inside onInitViews, so setNightMode takes effect only if called before the views
     * are initialised.
     */
    private boolean nightMode = false;
    private boolean bookLinkEnabled = false;

    /**
     * Set by onBindItem from the bound reply's writer and read when the avatar is clicked, so a
     * click opens the profile of the last bound writer.
     */
    private String userId;

    public CommentBannerHolder(View itemView, Context context) {
        super(itemView, context);
        textHelper = new HighlightTextHelper();
    }

    public void setNightMode(boolean nightMode){
        this.nightMode = nightMode;
    }

    public void setBookLinkEnabled(boolean enable){
        bookLinkEnabled = enable;
    }

    @Override
    protected void onInitViews(View itemView) {
        avatarView = (CircleImageView) find(R.id.layout_comment_banner_icon_id);
        nameText = (TextView) find(R.id.layout_comment_banner_name_id);
        timeText = (TextView) find(R.id.layout_comment_banner_extra_id);
        contentView = (ExpandableSpanTextView) find(R.id.item_book_club_special_list_content);
        contentView.setExpandable(true);

        // The rating view is always hidden in these rows.
        find(R.id.layout_comment_banner_rating_id).setVisibility(View.GONE);

        // Night mode dims the avatar, darkens the time text and gives both the content and the
        // banner layout a dark background; in day mode the layout keeps its own colours.
        if(nightMode){
            textHelper.setHighlighted(nightMode);
            avatarView.setAlpha(0.22f);
            timeText.setTextColor(0xff353c46);
            contentView.setBackgroundColor(0xff101418);
            find(R.id.layout_comment_banner_layout).setBackgroundColor(0xff101418);
        }
    }

    @Override
    protected void onBindItem() {
        Object object = getItem().getData();
        if(object == null)
            return;
        // The time is cleared first, so a row whose data matches none of the three types shows no
        // time.
        timeText.setText("");
        contentView.setOnHighlightTextListener(this);

        if(object instanceof Reply2){
            final Reply2 reply2 = (Reply2)object;
            bindPostUser(reply2);
            userId = reply2.getUser().getId();
        }
        else if(object instanceof Reply){
            final Reply reply = (Reply)object;
            bindUserReply(reply);
            userId = reply.getUser().getId();
        }
        else if(object instanceof CommentModel.CommentReply){
            final CommentModel.CommentReply commentReply = (CommentModel.CommentReply)object;
            bindFollowReply(commentReply);
            userId = commentReply.getReplyUser().getId();
        }

        // Without a writer id the avatar gets no new click listener.
        if(StringUtils.isEmptyV2(userId))
            return;

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile page opens only when the config value read through PreferenceStore
                // by getA2 equals 1; otherwise the tap does nothing.
                if(PreferenceStore.getUmengConfig().getA2() == 1)
                    getContext().startActivity(PersonHomePageActivityNew.createIntent(getContext(), userId));
            }
        });
    }

    @Override
    protected void onResetViews() {
    }

    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    public void onMentionClick(String bookTitle, String text) {
        // A mention tap is reported to the item as a click on the content view at this row's
        // position.
        getItem().notifyClick(this.contentView, getItemPosition());
    }

    @Override
    public void onKeywordClick(String bookTitle) {
        // With book links enabled, only keywords starting with 《 go on; with them disabled, every
        // keyword goes on. The first and last characters are cut off before searching, so 《Title》
        // searches for Title.
        if(bookLinkEnabled && !bookTitle.startsWith("《"))
            return;
        getContext().startActivity(BookListActivityV2.searchIntent(getContext(),bookTitle.substring(1, bookTitle.length()-1)));
    }

    /**
     * Fills the row from a Reply. The reply writer supplies the name and avatar, and the floor
     * user's id and nick are passed with the decoded intro so the helper can mark that user in the
     * text. A blank icon shows the default avatar and skips the loader.
     */
    private void bindUserReply(final Reply reply){
        UserProfile3 replyUser = reply.getUser();
        UserProfile3 floorUser = reply.getFloorUser();
        String nickName = replyUser.getNick();
        nameText.setText(nickName);
        HighlightTextHelper.setRelativeTime(reply.getAddTimeMills(), timeText);
        textHelper.setCommentText(StringUtils.decode(reply.getIntro()),floorUser.getId(), floorUser.getNick(), contentView);
        String avatarUrl = replyUser.getIcon();
        if(StringUtils.isEmptyV2(avatarUrl)){
            avatarView.setImageResource(R.drawable.ic_user_default);
            return;
        }
        String url = ImageUrlUtil.toImageUrl(avatarUrl);
        ImageLoaderUtil.displayUserProfileImage(url, replyUser, avatarView);
    }

    /**
     * Same steps as bindUserReply for a Reply2, taking the time from getDateMills and the text
     * from getContent.
     */
    private void bindPostUser(final Reply2 reply2){
        UserProfile3 user = reply2.getUser();
        UserProfile3 floorUser = reply2.getFloorUser();
        String nickname = user.getNick();
        nameText.setText(nickname);

        HighlightTextHelper.setRelativeTime(reply2.getDateMills(), timeText);
        textHelper.setCommentText(StringUtils.decode(reply2.getContent()),floorUser.getId(), floorUser.getNick(), contentView);
        String userIcon = user.getIcon();
        if(StringUtils.isEmptyV2(userIcon)){
            avatarView.setImageResource(R.drawable.ic_user_default);
            return;
        }
        String url = ImageUrlUtil.toImageUrl(userIcon);
        ImageLoaderUtil.displayUserProfileImage(url, user, avatarView);
    }

    /**
     * Same steps for a CommentModel.CommentReply, with the follow user in place of the floor user.
     */
    private void bindFollowReply(final CommentModel.CommentReply commentReply){
        UserProfile3 replyUser = commentReply.getReplyUser();
        UserProfile3 followUser = commentReply.getFollowUser();
        String nickName = replyUser.getNick();
        nameText.setText(nickName);
        HighlightTextHelper.setRelativeTime(commentReply.getDateMills(), timeText);
        textHelper.setCommentText(StringUtils.decode(commentReply.getContent()),followUser.getId(), followUser.getNick(), contentView);
        String avatarUrl = replyUser.getIcon();

        if(StringUtils.isEmptyV2(avatarUrl)){
            avatarView.setImageResource(R.drawable.ic_user_default);
            return;
        }
        String url = ImageUrlUtil.toImageUrl(avatarUrl);
        ImageLoaderUtil.displayUserProfileImage(url, replyUser, avatarView);
    }
}
