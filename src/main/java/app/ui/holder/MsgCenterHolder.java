/*
 * Fills one message-center row from an ArticleItem: title, shortened date, optional content line
 * and a thumbnail, with all text and the status dot switched between unread and read colors.
 * bindData binds the text and loads the image, while refresh rebinds only the text, so the
 * thumbnail is kept. The read state comes from MessageListTask by message id, so rebinding after a
 * message is marked read repaints it in the read color.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.ArticleItem;
import com.app.util.ImageLoaderUtil;
import app.load.MessageListTask;
import app.util.StringUtils;

public class MsgCenterHolder extends BaseViewHolder {
	private ImageView statusIconView;
	private TextView titleView;
	private TextView dateView;
	private ImageView iconView;
	private TextView descView;

	public MsgCenterHolder(View convertView, Context context) {
		super(convertView, context);
	}

	@Override
	protected void bindData() {
		if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

		bindMessage();
		loadImage();
	}

	@Override
	protected void initViews(View view) {
		if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

		statusIconView = (ImageView) findView(R.id.item_msg_center_list_new_msg_status_iv);
		titleView = (TextView) findView(R.id.item_msg_center_list_new_msg_title_tv);
		dateView = (TextView) findView(R.id.item_msg_center_list_new_msg_date_tv);
		iconView = (ImageView) findView(R.id.item_msg_center_list_new_msg_icon_iv);
		descView = (TextView) findView(R.id.item_msg_center_list_new_msg_desc_tv);
	}

	private void bindMessage() {
		if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

		// A null data object stops both text and image binding.
		ArticleItem message = (ArticleItem) getListItem().getData();
		if (message == null)
			return;

		// Marks the message as counted the first time it is bound.
		if (!message.isStatistic()) {
			message.setStatistic(true);
		}

		String title = message.getTitle();
		titleView.setText(title);

		String date = message.getDateTime();
		// An empty date clears dateView.
		if (StringUtils.isNotEmptyV2(date)) {
			try {
				// Keeps from two characters before the last '-' up to the last ':', so a
				// "yyyy-MM-dd HH:mm:ss" string becomes "MM-dd HH:mm". A string without '-' gives a
				// negative start, throws, and falls back to the full date in the catch.
				String shortDate = date.substring(date.lastIndexOf("-") - 2, date.lastIndexOf(":"));
				dateView.setText(shortDate);
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

				dateView.setText(date);
				e.printStackTrace();
			}
		} else {
			dateView.setText("");
		}

		String desc = message.getContent();
		// No content hides the line instead of leaving an empty gap.
		if (StringUtils.isEmptyV2(desc)) {
			descView.setVisibility(View.GONE);
		} else {
			descView.setVisibility(View.VISIBLE);
			descView.setText(desc);
		}

		int defColor = getColorRes(R.color.col_353C46);
		int readColor = getColorRes(R.color.col_919191);
		// Looked up by message id on every bind, so the same row turns gray once MessageListTask
		// records it as read.
		if (MessageListTask.isRead(message.getId())) { // 看过
			titleView.setTextColor(readColor);
			dateView.setTextColor(readColor);
			descView.setTextColor(readColor);
			statusIconView.setBackgroundDrawable(getDrawableRes(R.drawable.sh_msg_center_status_bg_r));
		} else { // 没看过
			titleView.setTextColor(defColor);
			dateView.setTextColor(defColor);
			descView.setTextColor(defColor);
			statusIconView.setBackgroundDrawable(getDrawableRes(R.drawable.sh_msg_center_status_bg_n));
		}
	}

	private void loadImage() {
		if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

		ArticleItem message = (ArticleItem) getListItem().getData();
		if (message == null)
			return;

		String imgStr = message.getImg();
		if (StringUtils.isNotEmptyV2(imgStr)) {
			// The default drawable serves as placeholder; with no image URL it is set directly so
			// the view does not keep the previous row's thumbnail.
			ImageLoaderUtil.displayPublisherImage(imgStr, iconView, R.drawable.ic_advert_default);
		} else {
			iconView.setImageResource(R.drawable.ic_advert_default);
		}
	}

	@Override
	protected void onStart() {
		if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

	}

	@Override
	protected void onRecycle() {
		if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());


	}

	@Override
	protected void refresh() {
		if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

		// Rebinds text and colors only; the thumbnail is not reloaded.
		bindMessage();
	}

	private Drawable getDrawableRes(int res) {
		if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

		// Resolves through the context's resources on each call; nothing is cached.
		return this.getContext().getResources().getDrawable(res);
	}

	private int getColorRes(int res) {
		if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

		return this.getContext().getResources().getColor(res);
	}
}
