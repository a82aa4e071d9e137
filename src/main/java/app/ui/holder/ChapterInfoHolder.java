/*
 * Binds one chapter row in a book's table of contents using BookChapter data and ChapterState
 * state. The row shows the chapter name, a purchase marker when the chapter still needs payment, a
 * vertical reading progress bar and a divider, with separate colors for night theme. Title colors
 * are set in layers: theme default, then grey for unpaid chapters, then the selected highlight, so
 * the last rule that applies wins. A refresh reruns the full bind.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.R2aActivity;
import com.app.task.ChapterListTask;
import com.kk.reader.core.BookChapter;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.kk.widget.VerticalProgressBar;

import com.kk.base.BaseItemHolder;
import app.resource.manager.ThemeManager;

/**
 * 章节的绑定类
 * 可根据章节结构绑定章节信息
 */
public class ChapterInfoHolder extends BaseItemHolder<BookChapter, ChapterState> {

	/**
	 * 章节信息
	 */
	TextView title;

	/**
	 * 分割线
	 */
	TextView divider;

	/**
	 * 阅读进度
	 */
	VerticalProgressBar progress;

	/**
	 * 章节购买标识
	 */
	ImageView moneyFlag;

	/**
	 * 用户信息
	 */
	Book user;

	public ChapterInfoHolder(View itemView, Context context, Book user) {
		super(itemView, context);
		this.user = user;
	}

	@Override
	protected void onInitViews(View hostView) {
		title = (TextView) find(R.id.item_chapter_info_tv);
		moneyFlag = (ImageView) find(R.id.item_chapter_info_iv_money_flag);
		progress = (VerticalProgressBar) find(R.id.item_chapter_info_progress);
		divider = (TextView) find(R.id.item_chapter_info_divider);
	}

	@Override
	protected void onBindItem() {
		bindItemData();
	}

	private void bindItemData() {
		BookChapter ti = getItem().getData();
		StringBuffer name = new StringBuffer();

		// Uses the Chapter's name and falls back to the BookChapter title when no Chapter is
		// attached.
		if (ti.getBook() != null) { // 章节名
			name.append(ti.getBook().getName());
		} else {//章节名
			name.append(ti.getBookTitle());
		}

		// 如果是夜间模式, 切换文字颜色
		boolean isNight = ThemeManager.getInstance().getThemeName().equals("night");
		// 默认显示没购买标识 moneyFlag 图标
		moneyFlag.setVisibility(View.GONE);

		if (isNight) {
			title.setTextColor(colorOf(R.color.col_7b7f82));
		} else {
			title.setTextColor(colorOf(R.color.col_353C46));
		}

		// Payment is judged by the pay count of the single-buy info built from the chapter, its
		// coin price and the user. The marker shows only when that count is above zero and ads are
		// not allowed.
		Chapter customChapter = ti.getBook();
		if (customChapter != null) {
			// 需要付费的章节
			if (R2aActivity.createSingleBuyInfo(customChapter,
					customChapter.getCoin(), user).getPayNum() > 0) {

				if (!BookReadingActivityV2.isAdAllowed(customChapter
						.getId())) {
					// 切换金钱图标
					moneyFlag.setVisibility(View.VISIBLE);
					if (isNight) {
						title.setTextColor(colorOf(R.color.col_4c5054));
					} else {
						title.setTextColor(colorOf(R.color.col_919191));
					}
				}
			}
		}

		int chapterProgress = 0;
		// If the progress lookup fails, progress falls back to 0, so the bar shows empty and the
		// bind still completes.
		try {
			chapterProgress = ChapterListTask.getProgress(ti.getChapterId());
		} catch (Exception e) {
			// 获取失败时进度为 0
		}

		progress.setProgress(chapterProgress);
		title.setText(name.toString());
		// 点击切换选中颜色
		ChapterState state = getItem().getState();
		// The selection highlight is applied last so it overrides both the theme color and the
		// unpaid grey.
		if (state != null && state.isSelected()) {
			if (isNight) {
				title.setTextColor(colorOf(R.color.col_31588c));
			} else {
				title.setTextColor(colorOf(R.color.col_529bff));
			}
		}
		// The divider is shown by default and hidden only for items whose state is not enabled.
		divider.setVisibility(View.VISIBLE);

		if (!getItem().getState().isEnabled()) {
			divider.setVisibility(View.GONE);
		}
	}


	private int colorOf(int id) {
		return getMyContext().getResources().getColor(id);
	}

	@Override
	protected void onResetViews() {

	}

	@Override
	protected void onRecycleItem() {

	}

	@Override
	protected void onRefreshView() {
		bindItemData();
	}

	@Override
	protected void onDestroy() {
		title = null;
	}


}
