/*
 * Renders one welfare row: name, reward text, an icon and either a rounded claim button or a plain
 * status label. resolveStatus decides from login state, the user's registration time, the entity's
 * current time and the welfare type whether a tip such as login-required, expired or an opening
 * date replaces the button; an empty tip lets onBind show the claim status instead. For welfare
 * type 6 that has been claimed, the label shows the time left until expireTime. The icon is loaded
 * in onRecycle, not in onBind.
 */
package app.ui.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.AppConstants;
import com.zalratec.model.User;
import com.zalratec.model.WelfareInfo;
import com.app.util.ImageLoaderUtil;
import com.app.util.PreferenceStore;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.StringUtils;

public class WelfareHolder extends AbstractItemHolder<WelfareInfo> {
    private TextView nameView;
    private TextView statusView;
    private TextView statusNoOpenView;
    private TextView rewardView;
    private ImageView iconView;

    /**
     * Gray used for login-required, expired and closed tips; the main color comes from the app's
     * global constant.
     */
    private String grayColorStr = "#919191";
    private String mainColorStr = AppConstants.GLOBAL_COLOR_STR;

    @Override
    public void bindViews(View view) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        iconView = (ImageView) view.findViewById(R.id.item_new_welfare_icon);
        nameView = (TextView) view.findViewById(R.id.item_new_welfare_name_tv);
        statusView = (TextView) view.findViewById(R.id.item_new_welfare_status_tv);
        statusNoOpenView = (TextView) view.findViewById(R.id.item_new_welfare_status_no_open_tv);
        rewardView = (TextView) view.findViewById(R.id.item_new_welfare_reward_detail_tv);
    }

    @Override
    public void onBind() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        WelfareInfo entity = getItem();
        nameView.setText(entity.getName());
        rewardView.setText(entity.getRewardDetails());
        // Each bind first resets to the default state because the holder is reused: button visible
        // on the main color, label hidden and gray.
        statusView.setBackgroundDrawable(createBackground(false));
        statusView.setVisibility(View.VISIBLE);
        statusNoOpenView.setVisibility(View.GONE);
        statusNoOpenView.setTextColor(Color.parseColor("#919191"));
        // tips[0] is the tip text, empty meaning no tip; tips[1] is the color string for the
        // label.
        String tips[] = resolveStatus(entity.getWelfare(),
                entity.getUserCreateDate(), entity.getNowTime(),
                entity.getStatus());
        if (StringUtils.isEmptyV2(tips[0])) { // 显示文字状态
            String statusString = statusText(entity.getStatus());
            // A claimed welfare swaps the button for the label, colored by tips[1], which is gray
            // when the period has expired and the main color otherwise.
            if (statusString.equals("已领取")) {
                statusView.setVisibility(View.GONE);
                statusNoOpenView.setVisibility(View.VISIBLE);
                statusNoOpenView.setTextColor(Color.parseColor(tips[1]));
                if (entity.getWelfare() == 6) {
                    // For type 6 an expireTime of 0 means it was claimed on another device;
                    // otherwise the remaining time is shown.
                    if (entity.getExpireTime() == 0) {
                        statusNoOpenView.setText("已在其他设备领取");
                    } else {
                        String text = formatRemainingTime(entity.getExpireTime(), entity.getNowTime());
                        statusNoOpenView.setText(text);
                    }
                } else {
                    statusNoOpenView.setText("已领取");
                }

            } else {
                // Status 1 shows "领取" and any value other than 1 or 2 shows "去完成" on the button.
                statusView.setText(statusString);
            }
        } else { // 显示提示文字
            statusView.setVisibility(View.GONE);
            statusNoOpenView.setVisibility(View.VISIBLE);
            statusNoOpenView.setText(tips[0]);
            statusNoOpenView.setTextColor(Color.parseColor(tips[1]));
        }
    }

    private String formatRemainingTime(long expireTime, String nowTime) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // nowTime is parsed from "yyyy-MM-dd HH:mm:ss" to milliseconds so it can be subtracted
        // from expireTime.
        long time = expireTime - DateUtils.getMillonsByDateStrV2(nowTime, "yyyy-MM-dd HH:mm:ss");
        if (time <= 0) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

            return "特权时间已用完";
        } else {
            // Example: 90,061,000 ms gives 1 day; the remaining 3,661,000 ms gives 1 hour, then
            // 61,000 ms gives 1 minute, so "剩1天1时1分"; seconds are dropped.
            int days = (int) (time / (24 * 60 * 60 * 1000)); //天
            // 24L forces long arithmetic for the day subtraction.
            long tempTime = time - days * 24L * 60 * 60 * 1000;
            int hours = (int) (tempTime / (60 * 60 * 1000)); //时
            int minus = (int) ((tempTime - hours * 60 * 60 * 1000) / (60 * 1000)); //分
            // Leading zero units are left out: under an hour only minutes are shown, under a day
            // hours and minutes.
            if (days == 0 && hours == 0) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

                return "剩" + minus + "分钟";
            } else if (days == 0) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

                return "剩" + hours + "时" + minus + "分";
            } else {
                return "剩" + days + "天" + hours + "时" + minus + "分";
            }
        }
    }

    @Override
    public boolean canBind(WelfareInfo entity) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // Every WelfareInfo is accepted.
        return true;
    }

    @Override
    public void onRecycle() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // The icon is loaded here; when the entity has no icon the view keeps whatever it showed.
        WelfareInfo entity = getItem();
        if (StringUtils.isNotEmptyV2(entity.getIcon())) {
            ImageLoaderUtil.displayPublisherImage(entity.getIcon(), iconView,
                    R.drawable.ic_advert_default);
        }
    }

    private Drawable createBackground(boolean isDisabled) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        GradientDrawable gd = new GradientDrawable();
        // 13dp corner radius converted to pixels with the row's context, so bindViews must run
        // first.
        gd.setCornerRadius(DensityUtil.dip2px(nameView.getContext(), 13));
        int color = AppConstants.GLOBAL_COLOR;
        // Only called with false in this class, so the button background is always the global
        // color.
        if (isDisabled) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

            color = Color.parseColor(grayColorStr);
        }
        gd.setColor(color);
        return gd;
    }

    /**
     * 当前时间是否已超过起始当天0点后7天
     */
    private boolean isExpired(String time, String now) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // Replaces everything from the first space onward with midnight, turning "yyyy-MM-dd
        // HH:mm:ss" into "yyyy-MM-dd 00:00:00"; time must contain a space, since indexOf gives -1
        // otherwise and substring throws.
        String day = time.replace(time.substring(time.indexOf(" ")), " 00:00:00");
        long startTime = DateUtils.getMillonsByDateStrV2(day, "yyyy-MM-dd HH:mm:ss");
        // Seven days is 604,800,000 ms, which still fits int arithmetic before widening.
        long endTime = startTime + 7 * 24 * 60 * 60 * 1000;
        long nowTime = DateUtils.getMillonsByDateStrV2(now, "yyyy-MM-dd HH:mm:ss");
        // Strictly after: exactly seven days past midnight is not yet expired.
        return nowTime > endTime;
    }

    /**
     * 返回福利状态的提示文字和颜色
     *
     * @param time          用户注册时间
     * @param now           当前时间
     */
    private String[] resolveStatus(int defaultStatus, String time, String now,
                                   int status) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // Checks run in a fixed order and the first match wins: login, missing time, expiry, then
        // the welfare type.
        User user = PreferenceStore.getUserInfo();
        if (user == null || user.isTempUser()) { // 登录后开启
            return new String[]{"登录后开启", grayColorStr};
        }
        if (StringUtils.isEmptyV2(time)) { // 时间空
            // A non-empty placeholder tip, so onBind shows it in the label instead of the button.
            return new String[]{"NULL", grayColorStr};
        }

        // day is passed to isExpired, which truncates it again to the same midnight.
        String day = time.replace(time.substring(time.indexOf(" ")), " 00:00:00"); // 起始当天0点
        long startTime = DateUtils.getMillonsByDateStrV2(day, "yyyy-MM-dd HH:mm:ss");
        long nowTime = DateUtils.getMillonsByDateStrV2(now, "yyyy-MM-dd HH:mm:ss");

        if (isExpired(day, now)) {
            // An expired but claimed welfare returns an empty tip so onBind still shows the
            // claimed label, in gray.
            if (statusText(status).equals("已领取")) {
                return new String[]{"", grayColorStr};
            } else {
                return new String[]{"已过期", grayColorStr};
            }
        }

        // Types 1, 2 and 6 open once the registration day has begun; a nowTime exactly at midnight
        // still gets the placeholder.
        if (defaultStatus == 1 || defaultStatus == 2 || defaultStatus == 6) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

            return nowTime > startTime ? new String[]{"",
                    mainColorStr} : new String[]{"NULL", mainColorStr};
        } else if (defaultStatus == 3) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

            // Type 3 opens two days after registration midnight; before that the tip names the
            // opening date as "MM月dd号开启". Types 4 and 5 below use four and six days.
            long day3 = startTime + 2 * 24 * 60 * 60 * 1000;
            boolean open = nowTime >= day3;
            return open ? new String[]{"", mainColorStr} : new String[]{
                    String.format("%s开启",
                            DateUtils.formatDateV2(day3, "MM月dd号")),
                    mainColorStr};
        } else if (defaultStatus == 4) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

            long day4 = startTime + 4 * 24 * 60 * 60 * 1000;
            boolean open = nowTime >= day4;
            return open ? new String[]{"", mainColorStr} : new String[]{
                    String.format("%s开启",
                            DateUtils.formatDateV2(day4, "MM月dd号")),
                    mainColorStr};
        } else if (defaultStatus == 5) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

            long day5 = startTime + 6 * 24 * 60 * 60 * 1000;
            boolean open = nowTime >= day5;
            return open ? new String[]{"", mainColorStr} : new String[]{
                    String.format("%s开启",
                            DateUtils.formatDateV2(day5, "MM月dd号")),
                    mainColorStr};
        } else {
            // Any other type is treated as closed and shown in gray.
            return new String[]{"NULL", grayColorStr};
        }
    }

    private String statusText(int status) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // 1 means claimable, 2 claimed, any other value still to be completed.
        return status == 1 ? "领取" : (status == 2 ? "已领取" : "去完成");
    }
}
