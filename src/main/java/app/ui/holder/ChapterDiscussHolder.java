/*
 * Binds one chapter comment row: author nickname, avatar, text, relative time, like and reply
 * counts, and an optional divider. bindItem runs bindUser then bindAvatar, while refreshView
 * reruns only bindUser, so a refresh updates text and counts but not the avatar. Both methods read
 * the item data as a Discuss and stop when it is null.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.base.BaseViewHolder;
import com.app.util.HighlightTextHelper;
import com.app.util.ImageLoaderUtil;
import com.zalratec.model.Discuss;
import com.zalratec.model.UserProfile3;

import app.resource.manager.ThemeManager;
import app.util.DateUtils;
import app.util.StringUtils;

/**
 * 帖子的绑定类
 * 绑定章节评论信息
 */
public class ChapterDiscussHolder extends BaseViewHolder {

	private CircleImageView avatar;
	private TextView nickName;
	private TextView content;
	private TextView date;
	private TextView reply;
	private TextView praise;
	private TextView divider;

	public ChapterDiscussHolder(View itemView, Context context) {
		super(itemView, context);
	}

	@Override
	protected void initViews(View hostView) {
		avatar = (CircleImageView) findView(R.id.item_chapter_discuss_icon);
		nickName = (TextView) findView(R.id.item_chapter_discuss_nickName);
		content = (TextView) findView(R.id.item_chapter_discuss_content);
		date = (TextView) findView(R.id.item_chapter_discuss_date);
		praise= (TextView) findView(R.id.item_chapter_discuss_parise);
		reply = (TextView) findView(R.id.item_chapter_discuss_reply);
		divider =  (TextView) findView(R.id.item_chapter_discuss_divider);
	}

	/**
	 * 填充数据
	 */
	@Override
	protected void bindItem() {

		bindUser();
		bindAvatar();

	}

	private void bindUser() {
		Discuss discuss = (Discuss) getListItem().getData();
		if (discuss == null) {
			return;
		}
		UserProfile3 user = discuss.getUser();
		// A missing user leaves the nickname view unchanged.
		if (user != null) {
			String name = user.getNick();
			nickName.setText(name);
		}
		content.setText(discuss.getContent());

		String dateStr = discuss.getCreateDate();
		long createTime=0;
			 // The creation date string is parsed with the given pattern into milliseconds, which
			 // the helper then renders as a relative time.
			 createTime = DateUtils.getMillonsByDateStrV2(dateStr, "yyyy-MM-dd HH:mm:ss");
		//显示时间
		HighlightTextHelper.setRelativeTime(createTime, date);
		// The labels use %d, so counts show as plain integers; for example, 12 likes gives the
		// prefix followed by 12.
		praise.setText(String.format("点赞 %d", discuss.getPariseNum()));
		reply.setText(String.format("评论 %d", discuss.getReplyNum()));



		if(discuss.isShowDivider()){
			divider.setVisibility(View.VISIBLE);
		}else{
			divider.setVisibility(View.GONE);
		}
	}

	private void bindAvatar() {

		// 设置头像，夜间模式降低 alpha 值
		if (ThemeManager.getInstance().getThemeName()
				.equals("night")) {
			// Night theme dims the avatar to 22% opacity; other themes set full opacity again
			// because the view may be reused.
			avatar.setAlpha(0.22f);
		} else {
			avatar.setAlpha(1.0f);
		}
		// The default image is set before any loading, so a reused row never shows a previous
		// author's avatar while the new one loads or when the user has no icon.
		avatar.setImageResource(R.drawable.ic_user_default);

		Discuss discuss = (Discuss) getListItem().getData();
		if (discuss == null) {
			return;
		}

		UserProfile3 user = discuss.getUser();
		if (user != null) {
			String icon = user.getIcon();
			if (StringUtils.isNotEmptyV2(icon)){
				ImageLoaderUtil.displayPublisherImage(icon, avatar, R.drawable.ic_user_default);
			}
		}
	}

	@Override
	protected void resetViews() {

	}

	@Override
	protected void refreshView() {
		bindUser();
	}

	@Override
	protected void recycleItem() {

	}

}
