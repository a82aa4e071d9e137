/*
 * Renders one book in a limited-time-free list and handles its read button. bindViews caches the
 * cover, title, price and time-left views and wires the button. onBind fills the texts from the
 * bound Book, with time left worked out by formatCountdown, and onRecycle loads the cover image. A
 * click only acts when the host activity is a FreeLimitActivity. It then opens the book details
 * page with that activity's page source, stores a click StatRecord through Analytics and sends a
 * platform tracking event.
 */
package app.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.FreeLimitActivity;
import com.zalratec.model.Book;
import com.app.util.ImageLoaderUtil;
import com.app.util.PlatformHelper;

import java.util.HashMap;
import java.util.Locale;

import app.stats.Analytics;
import app.event.ActionType;
import app.event.StatRecord;
import app.util.StringUtils;

public class FreeLimitHolder extends AbstractItemHolder<Book> {

    private ImageView coverView;
    private TextView titleView;
    private TextView oriPriceView;
    private TextView curPriceView;
    private TextView timeLimitView;

    @Override
    public void bindViews(View root) {
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
        coverView = (ImageView) root.findViewById(R.id.item_free_limit_list_iv);
        titleView = (TextView) root.findViewById(R.id.item_free_limit_book_title);
        oriPriceView = (TextView) root.findViewById(R.id.item_free_limit_book_ori_price);
        curPriceView = (TextView) root.findViewById(R.id.item_free_limit_book_cur_price);
        timeLimitView = (TextView) root.findViewById(R.id.item_free_limit_book_time_limit);

        View button = root.findViewById(R.id.item_free_limit_read_btn);   //通过id拿控件，这里是按钮
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
                // The item is read at click time, so the listener set once in bindViews acts on
                // whichever book is bound when the button is pressed.
                Book book = getItem();   //得到整个book的类
                if (book != null) {  //只有不为空才进行操作
                    Activity activity = BookCardHolder.findActivity(v);
                    // Clicks from any other activity do nothing, because the page source and the
                    // stat record both come from FreeLimitActivity.
                    if (activity instanceof FreeLimitActivity) {
                        FreeLimitActivity freeLimitActivity = (FreeLimitActivity) activity;
                        BookDetailsActivityV2.openBook(book, activity, freeLimitActivity.getPageSource()); //跳转到书的详情页
                        // The stats write is wrapped so a failure there is only printed and does
                        // not stop the tracking event below.
                        try {
                            HashMap params = new HashMap<>();
                            params.put("book_id", book.getBookID()); //把这个书的id放到params里面
                            params.put("saleType", "限时免费");
                            StatRecord record = freeLimitActivity.createStatRecord(ActionType.click,
                                    "阅读_button", params);
                            Analytics.addToDB(record);
                        } catch (Exception e) {
                            if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
                            e.printStackTrace();
                        }
                        trackClick(activity,"Discounts_Book_Read","限时优惠书籍阅读按钮点击数");
                    }
                }
            }
        });
    }

    /**
     * Sends one platform event whose parameter map has the event name as key and the label as
     * value, for example {Discounts_Book_Read: label}.
     */
    protected void trackClick(Context context,String event, String label){
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
        HashMap<String,String> hm=new HashMap<>();
        hm.put(event,label);
        PlatformHelper.trackEventWithParams(context,event,hm);
    }

    @Override
    public void onBind() {
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
        Book book = getItem();
        titleView.setText(book.getBookTitle());
        // getTempRow1 is shown as the original price with a label prefix, while getTempRow2 is
        // shown as the current price as is.
        oriPriceView.setText("原价：" + book.getTempRow1());  //setText显示
        curPriceView.setText(book.getTempRow2());
        timeLimitView.setText(formatCountdown(book));
    }   //取得当前的信息并填好

    @Override
    public void onRecycle() {
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
        Book book = getItem();
        String coverUrl = book.getGenericBookCoverURL();
        loadCover(coverUrl, coverView);
    }

    private void loadCover(String url, ImageView coverView) {
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
        try {
            // An empty URL gets the placeholder drawable directly, and any exception from the
            // loader falls back to the same placeholder.
            if (StringUtils.isEmptyV2(url)) {
                coverView.setImageResource(R.drawable.ic_bk_03);
            } else {
                ImageLoaderUtil.displayDefaultImage(url, url, coverView,R.drawable.ic_bk_03);

            }
        } catch (Exception e) {
            if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
            coverView.setImageResource(R.drawable.ic_bk_03);
        }
    }

    private String formatCountdown(Book book) {
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
        final int tag = book.getBookTag();
        // Only tags 3 to 8 inclusive or 101 to 199 count as an active promotion. Any other tag, or
        // an end time at or before now, yields the expired text.
        boolean actived = (tag >= 3 && tag <= 8) || (tag > 100 && tag < 200);  //标签在这两个区间内才算活动中
        if (actived) {
            long endTime = book.getMillisByEndDate();
            long cur = System.currentTimeMillis();
            if (endTime <= cur) {
                return "活动已过期";
            } else {
                long diff = Math.abs(endTime - cur);   //剩余的毫秒数
                // Example: diff = 90,061,000 ms gives day = 1 (86,400,000 ms), hour = 3,661,000 /
                // 3,600,000 = 1 and min = 61,000 / 60,000 = 1, so the text shows 1 day 1 hour 1
                // minute. Leftover seconds are dropped.
                long day = (diff / (60 * 1000 * 60 * 24)); //转换成天算
                long hour = (diff % (60 * 1000 * 60 * 24)) / (60 * 1000 * 60); //转换成小时算
                long min = ((diff % (60 * 1000 * 60 * 24)) % (60 * 1000 * 60)) / (60 * 1000);//转换成分钟算
                return String.format(Locale.CHINA, "还剩 %d 天 %d 时 %d 分", day,
                        hour, min); //还剩多长时间
            }
        } else {
            return "活动已过期";
        }
    }
}
