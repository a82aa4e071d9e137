/*
 * Turns a read timestamp into a shelf label for list rows. A readTime with fewer than 13 digits is
 * treated as seconds and scaled to milliseconds. Both that time and now are cut to local midnight
 * by startOfDay, and the whole-day difference picks a relative word or a formatted date. Every
 * result ends with the 上架 suffix.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import java.util.Calendar;

import com.kk.base.BaseItemHolder;
import app.util.DateUtils;

public abstract class BaseShelfHolder extends BaseItemHolder {

    public BaseShelfHolder(View view, Context context) {
        super(view, context);
    }

    protected String formatDateLabel(long readTime) {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        StringBuilder sb = new StringBuilder();
        // Example: 1700000000 has 10 digits and becomes 1700000000000 ms; a 13-digit value is used
        // as is.
        if(String.valueOf(readTime).length() < 13){
            readTime *= 1000;
        }

        long pass = System.currentTimeMillis() - readTime;
        // 1h 1000*60*60
        // 1d 1000*60*60*24
        long daysAgo = Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(readTime)) / (24d * 60 * 60 * 1000));

        // daysAgo counts calendar days between the read date and today.
        if (daysAgo < 1) {
            sb.append("今天");
        } else if (daysAgo >= 1 && daysAgo < 2) {
            sb.append("昨天");
        } else if (daysAgo >= 2 && daysAgo < 3) {
            sb.append("前天");
        } else if (daysAgo > 365) {
            sb.append(DateUtils.formatDateV2(readTime, "yyyy.MM.dd"));
        } else {
            sb.append(DateUtils.formatDateV2(readTime, "MM.dd"));
        }
        sb.append("上架");

        return sb.toString();


    }

    /**
     * Uses the default time zone and locale from Calendar.getInstance(), so day boundaries follow
     * the device setting.
     */
    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

}
