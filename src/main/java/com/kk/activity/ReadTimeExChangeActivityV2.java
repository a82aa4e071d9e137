/*
 * Shows the user's weekly reading time and lets it be exchanged for coupons and beans. onCreate
 * prepares the button colours, tints the status bar and fills the user header with VIP tint,
 * nickname and avatar. It then loads the weekly status, which fills three text rows and enables or
 * disables the exchange button. Pressing exchange runs ReadTimeExchangeCouponTask, shows the
 * received amounts and reloads the status without a progress dialog. The avatar load is guarded by
 * loadingAvatar so only one runs at a time.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ImageUrlUtil;
import app.tasks.BitmapLoadTask;
import app.util.DensityUtil;
import app.util.ToastUtils;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.base.SupperActivity;
import com.zalratec.model.AppConstants;
import com.zalratec.model.CouponAccount;
import com.zalratec.model.ExchangeStatus;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.app.task.GetUserWeekReadTimesTask;
import com.app.task.ReadTimeExchangeCouponTask;
import com.app.util.HighlightTextHelper;
import com.app.util.PathUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;

import roboguice.inject.InjectView;

public class ReadTimeExChangeActivityV2 extends SupperActivity implements View.OnClickListener {
    public static Intent createIntent(Context cxt) {
        return new Intent(cxt, ReadTimeExChangeActivityV2.class);
    }
    @InjectView(R.id.act_read_time_ex_back_iv)
    ImageView backButton;
    @InjectView(R.id.act_read_time_ex_user_icon)
    CircleImageView userIconView;
    @InjectView(R.id.act_read_time_ex_user_nick_name)
    TextView nickNameView;
    //阅读的时间
    @InjectView(R.id.act_read_time_ex_read_time_num)
    TextView readTimeNumView;
    //可兑换的数量
    @InjectView(R.id.act_read_time_ex_num)
    TextView exchangeNumView;
    @InjectView(R.id.act_read_time_ex_button)
    Button exchangeButton;
    @InjectView(R.id.act_read_time_ex_ed_num)
    TextView exchangedNumView;
    @InjectView(R.id.act_read_time_ex_user_vip_icon)
    ImageView vipIconView;

    @Override
    protected int getContentView() {
        return R.layout.act_read_time_exchange;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        // Sets the colour and radius fields that handleWeekReadTimes reads when styling the
        // exchange button.
        initButtonColors();
        applyTitleBarStatusColor();
        checkSelfValid();
        loadWeekReadTimes(true);
    }

    /**
     * showDialog is true for the first load and false for the refresh after an exchange. The
     * progress dialog is opened in onPreExecute and closed in onFinally under the same flag, so
     * the two calls stay paired.
     */
    private void loadWeekReadTimes(boolean showDialog) {
        new GetUserWeekReadTimesTask(this) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleWeekReadTimes((ExchangeStatus) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (showDialog) {
                    ReadTimeExChangeActivityV2.this.showProgressDialog("请稍后...");
                }
            }

            protected void handleWeekReadTimes(ExchangeStatus status) throws Exception {
                super.onSuccess(status);
                if (status == null) {
                    return;
                }
                // Integer division truncates, so a value of 3599 shows as 59.
                int readTimeInt = status.getReadTimes() / 60;
                int highColor = Color.parseColor(AppConstants.GLOBAL_COLOR_STR);
                String readTimeStr = String.format("本周阅读时长 %d 分钟", readTimeInt);
                // The highlight runs from just after 长 up to 分. For 本周阅读时长 59 分钟 that is [6, 10),
                // which covers the number and its surrounding spaces.
                int regIndex = readTimeStr.indexOf("长") + 1;
                int endIndex = readTimeStr.indexOf("分");
                // Cleared first because appendColoredText appends; a refresh would otherwise add a
                // second line of text.
                readTimeNumView.setText("");
                appendColoredText(readTimeNumView, readTimeStr, highColor, regIndex, endIndex);

                int couponNum = status.getCanExchangeCoupon();
                int beanNum = status.getCanExchangeBean();

                String exchangeDesc = String.format("当前可兑换 %d 代金券 + %d 金豆", couponNum, beanNum);
                exchangeNumView.setText("");
                // The two counts as strings, passed with highColor so HighlightTextHelper can
                // colour them inside exchangeDesc.
                String[] replacement = new String[]{couponNum + "", beanNum + ""};
                exchangeNumView.setText(HighlightTextHelper.buildIndexedColorSpans(exchangeDesc, replacement, highColor));
                // Only a positive coupon count enables the button; beans alone leave it disabled.
                if (couponNum > 0) {
                    exchangeButton.setEnabled(true);
                    exchangeButton.setText("立即兑换");
                    exchangeButton.setTextColor(enabledTextColor);
                    exchangeButton.setBackgroundDrawable(createRoundedDrawable(cornerRadius, enabledButtonColor, 0, Color.WHITE));
                } else {
                    exchangeButton.setEnabled(false);
                    exchangeButton.setTextColor(disabledTextColor);
                    exchangeButton.setBackgroundDrawable(createRoundedDrawable(cornerRadius, disabledButtonColor, 0, Color.WHITE));

                    String exchangeButtonDesc;

                    // When disabled, the label explains why: either the weekly limit was reached,
                    // or how much more reading is needed.
                    if (status.isTopLimit()) {
                        exchangeButtonDesc = "本周兑换次数已达上限";
                    } else {
                        double needReadTimes = status.getNeedReadTimes();
                        // The remaining time is rounded up, so 61 becomes ceil(1.0167) = 2
                        // minutes, unlike the read time above, which is truncated.
                        needReadTimes = needReadTimes / 60d;
                        exchangeButtonDesc = String.format("时长不足，还需阅读 %d 分钟", (int) Math.ceil(needReadTimes));
                    }
                    exchangeButton.setText(exchangeButtonDesc);
                }

                // The totals already exchanged this week, shown as plain text without
                // highlighting.
                exchangedNumView.setText(String.format("本周已兑换 %d 代金券 + %d 金豆", status.getHasExchangedCoupon(), status.getHasExchangedBean()));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (showDialog) {
                    ReadTimeExChangeActivityV2.this.closeProgressDialog();
                }
            }
        }.execute();
    }

    /**
     * Filled by initButtonColors and read when the exchange button is restyled after each status
     * load.
     */
    private int enabledButtonColor, enabledTextColor, disabledButtonColor, disabledTextColor;
    private int cornerRadius;

    private void initButtonColors() {
        // The rounded button corners are 20 dp converted to pixels for this screen's density.
        cornerRadius = DensityUtil.dip2px(this, 20);
        enabledButtonColor = Color.parseColor("#ffed75");
        enabledTextColor = Color.parseColor("#0d4798");
        disabledButtonColor = Color.parseColor("#e3e3e3");
        disabledTextColor = Color.parseColor("#999999");
    }


    /**
     * Colours [regIndex, endIndex) of text and appends the result to the view's existing content.
     * The exclusive-exclusive flag keeps text inserted at either edge uncoloured.
     */
    private void appendColoredText(TextView tv, String text, int color, int regIndex, int endIndex) {
        SpannableString _text = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        _text.setSpan(span, regIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(_text);
    }

    /**
     * Tints the VIP icon orange when VIP free time is positive and grey otherwise. With no stored
     * user it stops after the tint. Temporary users get a fixed nickname. The icon URL is resolved
     * only when non-blank; a null or blank URL is passed on unchanged.
     */
    private void checkSelfValid() {
        VipAccount vipInfo = PreferenceStore.getVipInfo();
        long vipTime = vipInfo != null ? vipInfo.getVipFreeTime() : 0;
        boolean hasVip = vipTime > 0;
        if (hasVip) {
            vipIconView.setColorFilter(0xFFF59739);
        } else {
            vipIconView.setColorFilter(0xFFD1D1D1);
        }

        User user = PreferenceStore.getUserInfo();
        if (user == null) {
            return;
        }

        String nickName;
        if (user.isTempUser()) {
            nickName = "临时用户";
        } else {
            nickName = user.getNickName();
        }

        nickNameView.setText(nickName);
        String iconUrl = user.getUserIconURL();
        if (iconUrl != null && iconUrl.trim().length() > 0) {
            iconUrl = ImageUrlUtil.resolveUrl(iconUrl);
        }
        loadUserIcon(user, iconUrl);

    }

    /**
     * Set in onPreExecute and cleared in onFinally, so a call made while a load is running returns
     * at once.
     */
    private boolean loadingAvatar = false;

    private void loadUserIcon(User user, String iconUrl) {
        if (loadingAvatar) {
            return;
        }
        String iconPath = PathUtil.getUserIconPath(user);
        new BitmapLoadTask(this, iconUrl, iconPath) {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                loadingAvatar = true;
            }

            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {
                userIconView.setImageBitmap(bitmap);
            }

            // On failure the bitmap is cleared and the default avatar drawable is shown.
            @Override
            protected void onException(Exception e) throws RuntimeException {
                userIconView.setImageBitmap(null);
                userIconView.setImageResource(R.drawable.ic_user_default);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                loadingAvatar = false;
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == exchangeButton) {
            exchangeReadTime();
            // The tracking event fires on each press, right after the exchange task is started and
            // regardless of its outcome.
            PlatformHelper.trackEventName("Reading_Time");
        }
    }

    private void exchangeReadTime() {
        new ReadTimeExchangeCouponTask(this) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleExchangeResult((CouponAccount) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                ReadTimeExChangeActivityV2.this.showProgressDialog("正在处理...");
            }

            // A null account only shows a failure toast. Otherwise the received coupon and bean
            // amounts are shown and the weekly status is reloaded without the progress dialog,
            // because this task's own dialog is still open.
            protected void handleExchangeResult(CouponAccount couponAccount) throws Exception {
                super.onSuccess(couponAccount);
                if (couponAccount == null) {
                    ToastUtils.show(getContext(), "兑换失败!");
                    return;
                }
                ShareHelper.showReceiveWindow(ReadTimeExChangeActivityV2.this, couponAccount.getCoupon(), couponAccount.getBean());
                ReadTimeExChangeActivityV2.this.loadWeekReadTimes(false);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                ReadTimeExChangeActivityV2.this.closeProgressDialog();
            }
        }.execute();
    }


    private void applyTitleBarStatusColor() {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (PlatformHelper.isLollipopOrLater()) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.col_529bff));
        }
    }
}
