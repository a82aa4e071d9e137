/*
 * Shows a date header that reads 今天 or 昨天 for the current or previous day and a full
 * year-month-day label otherwise, unless the holder is hidden. Days are compared as yyyyMMdd
 * strings parsed to integers in the default time zone, so the time of day never affects the match.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.DayStamp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.kk.base.BaseItemHolder;

public class DateHeaderHolder extends BaseItemHolder<DayStamp, Void> {

    /**
     * 显示日期的控件
     */
    TextView dateView;

    /**
     * Read by onInitViews to choose between hiding the layout and finding the date view, so
     * setHidden must be called before views are initialised to take effect.
     */
    private boolean hidden;

    public DateHeaderHolder(View itemView, Context context) {
        super(itemView, context);
        this.hidden = false;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    protected void onInitViews(View rootView) {
        if (hidden) {
            find(R.id.item_book_comment_group_layout).setVisibility(View.GONE);
        } else dateView = (TextView) find(R.id.item_book_comment_group_tv);

    }

    @Override
    protected void onBindItem() {
        bindDate();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindDate();
    }

    @Override
    protected void onDestroy() {

    }

    ///////////////////////////BINDERS///////////////////////////////////////

    private void bindDate() {
        // Checked again on every bind, since a hidden holder never looks up dateView.
        if (hidden) {
            return;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        DayStamp dayStamp = getItem().getData();
        long today = Integer.parseInt(format.format(new Date(System.currentTimeMillis())));

        // 前一天的日期，跨月、跨年时也正确
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long yesterday = Integer.parseInt(format.format(calendar.getTime()));

        // The stamp's value is taken as epoch milliseconds.
        String dateStr = format.format(new Date(dayStamp.getDate()));

        long date = Integer.parseInt(dateStr);
        if (today == date) {
            dateStr = "今天";
        } else if (date == yesterday) {
            dateStr = "昨天";
        } else {
            // Slices the eight digits: characters 0 to 4 are the year, 4 to 6 the month and 6
            // onward the day, each followed by its Chinese unit.
            dateStr = dateStr.substring(0, 4)
                    + "年"
                    + dateStr.substring(4, 6)
                    + "月"
                    + dateStr.substring(6) + "日";
        }

        dateView.setText(dateStr);
    }
}
