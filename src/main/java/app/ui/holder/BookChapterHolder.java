/*
 * Binds one chapter row of a book's chapter list: it sizes the row to a fixed height, shows the
 * chapter title, and decides whether to add a purchase marker and grey text. bindItem and
 * refreshView both run refreshPrice, so a refresh rebuilds the whole display from the current item
 * and its ChapterState. The marker appears only when four things hold: the chapter costs coins,
 * there is no global free period, ads are not allowed for that chapter, and its downloaded file is
 * missing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookReadingActivityV2;
import com.kk.base.BaseItemHolder;
import com.app.util.PathUtil;
import com.zalratec.model.Chapter;
import com.zalratec.model.User;
import com.kk.reader.core.BookChapter;

import app.util.FileUtil2;

/**
 * 章节的绑定类
 * 可根据账户信息/vip 过期绑定章节信息
 */
public class BookChapterHolder extends BaseItemHolder {

	/**
	 * Book id combined with each chapter id to build the local file path that is checked for a
	 * downloaded chapter.
	 */
	private final String bookId;
	/**
	 * 章节信息
	 */
	private TextView infoText;
	/**
	 * 章节购买标识
	 */
	private ImageView moneyFlag;

	private int height;

	public BookChapterHolder(View itemView, Context context, int height, String bookId) {
		super(itemView, context);
		this.height = height;
		this.bookId = bookId;
	}

	@Override
	protected void initViews(View hostView) {
		infoText = (TextView) findView(R.id.item_cartoon_chapter_info_tv);
		// Replaces the row's layout params so every item is exactly the height given at
		// construction, centered vertically inside a LinearLayout parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.CENTER_VERTICAL;
		hostView.setLayoutParams(params);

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
			// The title color and marker were reset just above, so a recycled row never keeps a
			// previous chapter's paid state; items without a Chapter keep the plain title.
			Chapter customChapter = ti.getBook();
			if (customChapter != null) {
				// 如果在线章节免费，直接显示书籍
				if (!User.hasGlobalFree()) {
					// 如果书籍购买免费，直接显示书籍
					if (customChapter.getCoin() > 0) {
						boolean adAllowed = BookReadingActivityV2
								.isAdAllowed(customChapter.getId());
						String path = PathUtil.getOnlineBookFile(
								bookId, customChapter.getId());

						if (!adAllowed) {
							// 章节文件不存在时显示购买标识
							if (!FileUtil2.fileExist(path)) {
								moneyFlag.setVisibility(View.VISIBLE);
								// 切换金钱图标
								infoText.setTextColor(colorOf(R.color.col_919191));
							}
						}
					}
				}
			}

			// 点击切换选中颜色
			if (((ChapterState) getListItem().getState()).isSelected()) {
				// This runs last so a selected chapter shows the highlight color even if it was
				// greyed as unpurchased; the cast expects the item state to be a ChapterState.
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
