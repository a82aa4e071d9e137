/*
 * Renders a recharge reward tile from a RechargeReward. The tile background is chosen from the
 * reward type text, and the received details, the reward type label and the reward amount are each
 * sized and spaced by their content. RewardBackgroundProvider maps the type text to one of three
 * drawables; a caller can pass one in, and otherwise the constructor makes a default. bindData
 * does all the binding and routes tile clicks to the list item's click listener. highlightDigits
 * builds the mixed-size text for amounts that are not plain numbers.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.app.util.ValueUtils;
import app.recharge.RechargeReward;
import app.util.DensityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 奖励条目视图。
 */
public class RewardViewHolder extends BaseItemHolder {

    // region: 奖励背景资源提供者。
    public static class RewardBackgroundProvider {
        /**
         * Indexed by the result of classifyRewardType, so the array must keep exactly three
         * entries, in type order 0, 1, 2.
         */
        private int[] backgroundResIds = new int[]{
                R.drawable.ic_recharge_reward_bg1,
                R.drawable.ic_d_61,
                R.drawable.ic_recharge_reward_bg3
        };

        /**
         * 根据奖励类型描述获取奖励类型。
         *
         * @param rewardTypeDesc 奖励类型描述。
         * @return 返回的奖励类型。返回值范围是：0-2。类型值为：
         * <li>0：默认类型。</li>
         * <li>1：代金券或优惠券类型。</li>
         * <li>2：免费类型。</li>
         */
        private int classifyRewardType(String rewardTypeDesc) {
            // When ValueUtils reports the text as empty, type 0 (the default background) is used.
            if (!ValueUtils.isStringNotEmpty(rewardTypeDesc)) {
                return 0;
            }
            // The voucher and coupon words are checked first. A text that contains both one of
            // them and the word for free therefore gets type 1.
            if (rewardTypeDesc.contains("代金券") || rewardTypeDesc.contains("优惠券")) {
                return 1;
            } else if (rewardTypeDesc.contains("免费")) {
                return 2;
            } else {
                return 0;
            }
        }

        /**
         * 根据奖励类型获取指定的背景资源。
         *
         * @param rewardTypeDesc 奖励类型描述。
         * @return 奖励类型背景资源的Id。
         */
        public int getBackgroundRes(String rewardTypeDesc) {
            // Example: a text containing 免费 but neither coupon word is classified as 2, so the
            // third drawable is returned.
            return backgroundResIds[classifyRewardType(rewardTypeDesc)];
        }
    }
    // endregion

    private FrameLayout containerLayout;
    private TextView rewardNumText, receivedTypeText, receivedDetailText;
    private RewardBackgroundProvider backgroundProvider;

    public RewardViewHolder(View itemView, Context context, RewardBackgroundProvider backgroundProvider) {
        super(itemView, context);
        // A null provider is replaced with the default one, so bindData can always call
        // getBackgroundRes.
        this.backgroundProvider = (backgroundProvider == null ? new RewardBackgroundProvider() : backgroundProvider);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        containerLayout = findView(R.id.item_reward_view_received_container);
        receivedDetailText = findView(R.id.item_reward_view_received_detail_tv);
        rewardNumText = findView(R.id.item_reward_view_reward_detail_tv);
        receivedTypeText = findView(R.id.item_reward_view_received_type);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        Object object = getListItem().getData();
        if (object instanceof RechargeReward) {
            RechargeReward rechargeReward = (RechargeReward) object;

            // 加载背景。
            containerLayout.setBackgroundResource(backgroundProvider.getBackgroundRes(
                    rechargeReward.getRewardTypeDesc()));
            // The listener reads the list item when the click happens, not when the row is bound.
            // After a rebind it therefore reports the current item and position, and clicks are
            // ignored when the item has no click listener.
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    if (getListItem().getClickListener() != null) {
                        getListItem().getClickListener().onItemClick(getListItem(), v, getPosition());
                    }
                }
            });

            // 加载已领取详情描述。
            String receivedDetail = rechargeReward.getReceiveDetails();
            // The details are parsed as HTML. Status 1 uses 13sp text and any other status uses
            // 12sp. Null details hide the view, but an empty string still shows it.
            if (receivedDetail != null) {
                receivedDetailText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        rechargeReward.getRechargeStatus() == 1 ? 13f : 12f);
                receivedDetailText.setText(Html.fromHtml(rechargeReward.getReceiveDetails()));
                receivedDetailText.setVisibility(View.VISIBLE);
            } else {
                receivedDetailText.setVisibility(View.GONE);
            }

            // 加载已领取奖励类型文字。
            String rewardType = rechargeReward.getRewardTypeDesc();
            // When the type text is empty, the label and its margin keep their values from the
            // previous bind.
            if (ValueUtils.isStringNotEmpty(rewardType)) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) receivedTypeText.getLayoutParams();

                // 处理奖励类型文字。
                if (rewardType.length() > 3) {
                    layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 13f);
                } else {
                    if ("VIP".equals(rewardType)) {
                        layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 25f);
                        rewardType = "V I P";
                    } else {
                        layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 20f);
                    }
                }

                // The edited params are set back on the view so the new margin is applied.
                receivedTypeText.setLayoutParams(layoutParams);
                receivedTypeText.setText(rewardType);
            }

            // 加载奖励数量。
            String rewardNum = rechargeReward.getRewardNum();
            // As with the type label, an empty amount leaves the amount view unchanged from the
            // last bind.
            if (ValueUtils.isStringNotEmpty(rewardNum)) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rewardNumText.getLayoutParams();
                // An amount made only of digits is shown at 20sp in one colour. Its left margin is
                // 12dp when it has more than two digits and 17dp otherwise; for example, "100" has
                // three digits and gets 12dp.
                if (TextUtils.isDigitsOnly(rewardNum)) {
                    layoutParams.leftMargin = DensityUtil.dip2px(getContext(),
                            rewardNum.length() > 2 ? 12f : 17f);
                    rewardNumText.setTextColor(Color.parseColor("#FFA489"));
                    rewardNumText.setText(rewardNum);
                    rewardNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                } else {
                    // Any other amount uses the second colour, with an 11dp margin above two
                    // characters and 17dp otherwise. Its size comes only from highlightDigits
                    // spans: the number is 25sp when the text contains 折 and 20sp if not, and the
                    // rest is 15sp.
                    layoutParams.leftMargin = DensityUtil.dip2px(getContext(),
                            rewardNum.length() > 2 ? 11f : 17f);
                    rewardNumText.setTextColor(Color.parseColor("#FF9901"));
                    if (rewardNum.contains("折")) {
                        rewardNumText.setText(highlightDigits(rewardNum, 25, 15));
                    } else {
                        rewardNumText.setText(highlightDigits(rewardNum, 20, 15));
                    }
                }
            }
        }
    }

    /**
     * 设置给定字符串中第一段数字及其后文字的字体大小。
     *
     * @param originalContent 原始数据。
     * @param largerSizeDp    数字部分的字体大小(sp)。
     * @param smallerSizeDp   数字之后部分的字体大小(sp)。
     * @return 返回设置好的文字。
     */
    private CharSequence highlightDigits(final String originalContent, int largerSizeDp,
                                         int smallerSizeDp) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // 根据内容创建一个新的Spannable。
        final Spannable newContent = new SpannableString(originalContent);
        // 设置匹配的样式。
        final Pattern pattern = Pattern.compile("\\d+");
        final Matcher matcher = pattern.matcher(originalContent);
        // Only the first run of digits is sized. Example: in "8.5折" the first run is "8" at 0 to 1
        // and gets the larger size, while ".5折" from 1 to the end gets the smaller one. Text with
        // no digits is returned without spans.
        if (matcher.find()) {
            final int start = matcher.start(), end = matcher.end();
            newContent.setSpan(new AbsoluteSizeSpan(
                            DensityUtil.sp2px(getContext(), largerSizeDp)),
                    start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            newContent.setSpan(new AbsoluteSizeSpan(
                            DensityUtil.sp2px(getContext(), smallerSizeDp)),
                    end, originalContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return newContent;
    }

    @Override
    protected void onAttach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    /**
     * Nothing is rebound here, so a changed reward only shows after bindData runs again.
     */
    @Override
    protected void refreshData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onDetach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
