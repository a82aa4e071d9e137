/*
 * Renders a chapter row when the item data is a BookChapter: its name, a reading-progress bar, an
 * optional paid flag and a divider. The text color is set in up to three steps, each able to
 * override the last: a theme color for night or day, a dimmed color when the chapter needs payment
 * and ads are not allowed for it, and a highlight color when the item state is a selected
 * ChapterState. Binding and refreshing both run bindChapter, and resolveColor turns color resource
 * ids into color values.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.R2aActivity;
import com.kk.base.RecyclerItemHolder;
import com.kk.reader.core.BookChapter;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.app.task.ChapterListTask;
import com.kk.widget.VerticalProgressBar;

import app.resource.manager.ThemeManager;

/**
 * 生成BookChapter视图
 */
public class ChapterInfoHolder2 extends RecyclerItemHolder {

    Book book;

    /**
     * 显示章节名称的控件
     */
    TextView infoView;

    /**
     * 显示要VIP标志的控件
     */
    ImageView moneyFlagView;

    /**
     * 显示进度的进度条
     */
    VerticalProgressBar progressBar;

    /**
     * 用于分隔章节的分隔符
     */
    TextView dividerView;

    private Book ownerChapter;

    /**
     * The same Book argument is kept in both book and ownerChapter; book is later passed to the
     * single-buy check.
     */
    public ChapterInfoHolder2(View v, Context context, Book chapter) {
        super(v, context);
        this.ownerChapter = chapter;
        this.book = chapter;
    }

    /////////////////////////////HOLDER LIFE RECYCLE//////////////////////////

    @Override
    protected void onInitViews(View rootView) {

        infoView = (TextView) findView(R.id.item_chapter_info_tv);
        moneyFlagView = (ImageView) findView(R.id.item_chapter_info_iv_money_flag);
        progressBar = (VerticalProgressBar) findView(R.id.item_chapter_info_progress);
        dividerView = (TextView) findView(R.id.item_chapter_info_divider);
    }

    @Override
    protected void onBindItem() {
        bindChapter();
    }

    private void bindChapter() {
        // Data of any other type leaves every view untouched.
        if (getItem().getData() instanceof BookChapter) {
            BookChapter chapter = (BookChapter) getItem().getData();

            StringBuffer buffer = new StringBuffer();
            // The row text is the name from getBook() when present, otherwise the stored book
            // title.
            if (chapter.getBook() != null) {
                buffer.append(chapter.getBook().getName());
            } else {
                buffer.append(chapter.getBookTitle());
            }

            boolean isNight = ThemeManager.getInstance().getThemeName().equals("night");

            // Hidden first on every bind so a recycled row does not keep the paid flag of an
            // earlier chapter.
            moneyFlagView.setVisibility(View.GONE);
            if (isNight) {
                // 夜间模式的文字颜色
                infoView.setTextColor(resolveColor(R.color.col_7b7f82));
            } else {
                infoView.setTextColor(resolveColor(R.color.col_353C46));
            }

            // 设置章节是否因该收费了
            Chapter dayChapter = chapter.getBook();
            if (dayChapter != null) {
                // The flag shows only when the single-buy info reports a pay count above zero and
                // ads are not allowed for that chapter id.
                if (R2aActivity.createSingleBuyInfo(dayChapter, dayChapter.getCoin(), book).getPayNum() > 0) {
                    // 章节收费
                    if (!BookReadingActivityV2.isAdAllowed(dayChapter.getId())) {
                        moneyFlagView.setVisibility(View.VISIBLE);
                        if (isNight) {
                            infoView.setTextColor(resolveColor(R.color.col_4c5054));
                        } else {
                            infoView.setTextColor(resolveColor(R.color.col_919191));
                        }

                    }
                }
            }

            int progress;
            // Any exception while reading progress leaves the bar at 0.
            try {
                progress = ChapterListTask.getProgress(chapter.getChapterId());
            } catch (Exception ignored) {
                progress = 0;
            }

            progressBar.setProgress(progress);
            infoView.setText(buffer.toString());

            // 设置分隔符
            if (getItem().getState() instanceof ChapterState) {
                ChapterState chapterState = (ChapterState) getItem().getState();

                if (chapterState.isSelected()) {
                    if (isNight) {
                        infoView.setTextColor(resolveColor(R.color.col_31588c));
                    } else {
                        infoView.setTextColor(resolveColor(R.color.col_529bff));
                    }
                }
                // The divider is shown for enabled states and hidden again right after for
                // disabled ones.
                dividerView.setVisibility(View.VISIBLE);
                if (!chapterState.isEnabled()) {
                    dividerView.setVisibility(View.GONE);
                }
            }
        }
    }

    private int resolveColor(int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    @Override
    protected void onResetViews() {

    }


    @Override
    protected void onRefreshView() {
        bindChapter();
    }

    @Override
    protected void onDestroy() {

    }
}
