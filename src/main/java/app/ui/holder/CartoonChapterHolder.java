/*
 * Binds one chapter row in a cartoon's chapter list, marking unpaid chapters with a purchase icon
 * and a grey title. The Book passed in supplies both the VIP status and the book id used to find
 * the downloaded chapter file, so a null Book never shows the marker. bindItem and refreshView
 * both call refreshPrice, which rebuilds title, color and marker from the current item.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookReadingActivityV2;
import com.kk.base.BaseViewHolder;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.kk.reader.core.BookChapter;

import app.util.FileUtil2;

/**
 * 章节的绑定类
 * 可根据账户信息/vip 过期绑定章节信息
 */
public class CartoonChapterHolder extends BaseViewHolder {

	/**
	 * 用户信息
	 */
	private final Book user;
	/**
	 * 章节信息
	 */
	private TextView infoText;
	/**
	 * 章节购买标识
	 */
	private ImageView moneyFlag;

	public CartoonChapterHolder(View itemView, Context context, Book user) {
		super(itemView, context);
		this.user = user;
	}

	@Override
	protected void initViews(View hostView) {

		infoText = (TextView) findView(R.id.item_cartoon_chapter_info_tv);
		moneyFlag = (ImageView) findView(R.id.item_cartoon_chapter_info_iv_money_flag);

	}

	/**
	 * 填充数据
	 */
	@Override
	protected void bindItem() {

		refreshPrice();
	}

	/**
	 * 刷新价格显示
	 */
	private void refreshPrice() {
		if (getListItem().getData() instanceof BookChapter) {
			BookChapter ti = (BookChapter) getListItem().getData();
			infoText.setText(ti.getBookTitle());
			infoText.setTextColor(colorOf(R.color.col_353C46));

			// 默认显示没购买标识 moneyFlag 图标
			moneyFlag.setVisibility(View.GONE);
			Chapter customChapter = ti.getBook();
			if (customChapter != null) {
				// 如果在线章节免费，直接显示书籍
				if (!User.hasGlobalFree()) {
					// 如果书籍购买免费，直接显示书籍
					if (customChapter.getCoin() > 0) {
						VipAccount vipAccount = PreferenceStore.getVipInfo();
						// VIP free time counts only when stored VIP info exists and its free time
						// is above zero.
						boolean vipFree = (vipAccount != null && vipAccount.getVipFreeTime() > 0);
						// Passes only when user is non-null and either the user is not VIP or
						// there is no VIP free time. A VIP user with free time 0 still reaches the
						// marker check, while a VIP user with positive free time does not.
						if ((user == null || !user.isVip()
								|| !vipFree) && user != null) {//非vip用户或vip过期

							// A chapter that allows ads never shows the marker, even when it is
							// paid and not downloaded.
							if (!BookReadingActivityV2
									.isAdAllowed(customChapter.getId())) {
								// 章节文件不存在时显示购买标识
								if (!FileUtil2.fileExist(PathUtil.getOnlineBookFile(
										user.getBookID(), customChapter.getId()))) {
									moneyFlag.setVisibility(View.VISIBLE);
									// 切换金钱图标
									infoText.setTextColor(colorOf(R.color.col_919191));
								}
							}
						}
					}
				}
			}

			// 点击切换选中颜色
			if (((ChapterState) getListItem().getState()).isSelected()) {
				// This is applied last, so the selection highlight overrides the grey unpaid
				// color.
				infoText.setTextColor(colorOf(R.color.col_529bff));
			}

		}
	}

	private int colorOf(int id) {
		return getContext().getResources().getColor(id);
	}

	@Override
	protected void resetViews() {

	}

	@Override
	protected void refreshView() {
		refreshPrice();
	}

	@Override
	protected void recycleItem() {

	}

}
