/*
 * Draws a discount card whose digit sits on a wheel of nine digits, together with a countdown,
 * bonus text and tip text. init inflates the layout and caches the child views and the screen
 * density. setData then fills the wheel with a rotated digit list and picks one of two looks. The
 * active look shrinks the card to 307 by 164 dp, scales child margins, hides the timer and texts
 * and parks the wheel on its last item. The other look configures the timer, shows the wheel's
 * first item and fills or hides the texts. startWheelToIndex scrolls the wheel by an offset from
 * its current item; LogInterpolator is set on the wheel only in the active look.
 */
package com.kk.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.kk.widget.wheel.WheelView;
import com.kk.widget.wheel.adapters.TextWheelAdapter;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RechargeActiveWidget extends RelativeLayout {

    private RelativeLayout mContent;
    private RelativeLayout mNumLayout;
    private TextTimer mTimer;
    private TextView mZhe;
    private ImageView mBagImg;
    private WheelView mWheel;
    private TextView mBonus;
    private TextView mBTip;

    /**
     * Screen density read in init. dip2px depends on it, so it must be set before any conversion.
     */
    private float mDensity;

    public RechargeActiveWidget(Context context) {
        super(context);
        init(context);
    }

    public RechargeActiveWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RechargeActiveWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 307dp at density 2.75 is
     * 844.25, plus 0.5 is 844.75, giving 844.
     */
    private int dip2px(float dpValue) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return (int) (dpValue * mDensity + 0.5f);
    }

    private void init(Context context) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        inflate(context, R.layout.layout_recharge_active, this);

        mDensity = context.getResources().getDisplayMetrics().density;

        //拿到各个控件
        mContent = (RelativeLayout) findViewById(R.id.dialog_recharge_active_content);

        mNumLayout = (RelativeLayout) findViewById(R.id.dialog_recharge_active_num_layout);

        mZhe = (TextView) findViewById(R.id.dialog_recharge_active_zhe);

        mTimer = (TextTimer) findViewById(R.id.dialog_recharge_active_time_picker);

        mBagImg = (ImageView) findViewById(R.id.dialog_recharge_active_red_bag);

        mWheel = (WheelView) findViewById(R.id.dialog_recharge_active_wheel);

        mBonus = (TextView) findViewById(R.id.dialog_recharge_active_bonus);

        mBTip = (TextView) findViewById(R.id.dialog_recharge_active_b_tip);

    }

    /**
     * Source digits for the wheel; getDiscountList reads it at indexes 0 to 8.
     */
    private static final List<String> oData = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9");


    /**
     * Delegates with an empty string as the tip text.
     */
    public void setData(int zhe, long determineTime, String b, boolean activeStatus) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        setData(zhe, determineTime, b, "", activeStatus);
    }

    public void setData(int zhe, long determineTime, String b, String json, boolean activeStatus) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        // Shows three rows. The same activeStatus flag handed to the adapter also chooses its text
        // size.
        mWheel.setVisibleItems(3);
        mWheel.setViewAdapter(new DiscountWheelAdapter(getContext(), getDiscountList(zhe), activeStatus));
        mWheel.setEnabled(false);
        mWheel.setFocusable(false);
        if (activeStatus) {
            int width = dip2px(307);
            int height = dip2px(164);

            // Ratio between the 307dp card and a 360dp reference, about 0.853. Each margin below
            // is multiplied by it, so a 20px top margin becomes 17px after the int cast.
            float scale = width * 1.0f / dip2px(360);

            //设置折扣numlayout位置
            LayoutParams numLayoutParams = (LayoutParams) mNumLayout.getLayoutParams();
            // Keeps the top and right margins scaled and sets left and bottom to 0.
            numLayoutParams.setMargins(0, (int) (numLayoutParams.topMargin * scale), (int) (numLayoutParams.rightMargin * scale), 0);

            //设置倒计时位置
            LayoutParams coutDownLayout = (LayoutParams) mTimer.getLayoutParams();
            coutDownLayout.setMargins((int) (coutDownLayout.leftMargin * scale), (int) (coutDownLayout.topMargin * scale), 0, 0);

            // 设置福利位置
            LayoutParams fuLiLayout = (LayoutParams) mBonus.getLayoutParams();
            fuLiLayout.setMargins((int) (fuLiLayout.leftMargin * scale), (int) (fuLiLayout.topMargin * scale), (int) (fuLiLayout.rightMargin * scale), 0);


            //设置content大小
            mContent.getLayoutParams().width = width;
            mContent.getLayoutParams().height = height;

            // 设置图片大小
            mBagImg.getLayoutParams().width = width;
            mBagImg.getLayoutParams().height = height;

            mZhe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            mZhe.setPadding(0, 0, dip2px(5), dip2px(3));

            // In the active look the timer stays invisible but keeps its space, while the bonus
            // and tip are removed from layout.
            mTimer.setVisibility(INVISIBLE);
            mBonus.setVisibility(GONE);
            mBTip.setVisibility(GONE);

            // Sets this widget to full width and the 164dp height, creating LayoutParams when none
            // are attached yet.
            checkSelfLayout(FrameLayout.LayoutParams.MATCH_PARENT, height);

            // Builds a rounded copy of the background bitmap with 10dp corners, unlike the other
            // look, which sets the resource directly.
            RoundedBitmapDrawable back = RoundedBitmapDrawableFactory.create(getResources(),
                    BitmapFactory.decodeResource(getResources(), R.drawable.dialog_recharge_active_bg));
            back.setCornerRadius(dip2px(10));
            setBackground(back);

            //开始滚动
            mWheel.setInterpolator(new LogInterpolator());
            // Parks the wheel on the last item, which is the digit just before zhe in the rotated
            // list; with zhe 3 that is "2".
            mWheel.setCurrentItem(mWheel.getViewAdapter().getItemsCount() - 1);

        } else {
            // Gives the countdown white text on a half-transparent white background, then hands it
            // determineTime through setDuration.
            mTimer.setTextBackgroundColor(0x80ffffff);
            mTimer.setDayHasBackground(true);
            mTimer.setColonColor(0xffffffff);
            mTimer.setTextColor(0xffffffff);
            mTimer.setDuration(determineTime);
            // Item 0 is zhe itself, because getDiscountList starts the list there.
            mWheel.setCurrentItem(0);
            mZhe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

            checkSelfLayout(FrameLayout.LayoutParams.MATCH_PARENT, dip2px(210));
            setBackgroundResource(R.drawable.dialog_recharge_active_bg);
            // When isEmptyV2 reports the text empty, the view is made invisible, which keeps its
            // space, rather than gone.
            if (StringUtils.isEmptyV2(b)) {
                mBonus.setVisibility(INVISIBLE);
            } else {
                mBonus.setText(b);
            }
            if (StringUtils.isEmptyV2(json)) {
                mBTip.setVisibility(INVISIBLE);
            } else {
                mBTip.setText(json);
            }
        }
        // Asks for a new layout pass, because LayoutParams fields were changed in place above.
        requestLayout();
    }

    /**
     * 从当前项滚动到指定项
     */
    public void startWheelToIndex(int rollCount, int speed) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (mWheel != null) {
            // Passes an offset, not an index: from item 8 a rollCount of 2 passes -6, and from
            // item 0 a rollCount of 11 passes 11.
            mWheel.scroll(rollCount - mWheel.getCurrentItem(), speed);
        }
    }

    /**
     * @param width  更新后的宽度
     * @param height 更新后的高度
     */
    private void checkSelfLayout(int width, int height) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (getLayoutParams() == null) {
            //如果当前没有LayoutParams使用自定义参数
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            //如果有，则只修改当前LayoutParams中的
            getLayoutParams().width = width;
            getLayoutParams().height = height;
        }
    }


    /**
     * 获取一个从zhe开始循环的滚动折扣列表
     */
    private List<String> getDiscountList(int zhe) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        List<String> data = new ArrayList<>();
        // Shifts zhe to a 0-based index and wraps at 9, so zhe 3 gives 3,4,5,6,7,8,9,1,2. Only zhe
        // from 1 to 10 stays in range; 0 or below, or above 10, makes oData.get throw an
        // IndexOutOfBoundsException.
        zhe -= 1;
        for (int i = 0; i < 9; i++) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            if (zhe == 9) {
                zhe = 0;
            }
            data.add(oData.get(zhe));
            zhe++;
        }
        return data;
    }

    /**
     * Wheel adapter over the rotated digit list. Each item gets a fixed text colour and a size
     * chosen by the flag.
     */
    static class DiscountWheelAdapter extends TextWheelAdapter {

        private final List<String> discounts;
        private final boolean useLargeText;

        protected DiscountWheelAdapter(Context context, List<String> discounts, boolean useLargeText) {
            super(context);
            this.discounts = discounts;
            this.useLargeText = useLargeText;
        }

        @Override
        public int getItemsCount() {
            return discounts.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return discounts.get(index);
        }

        @Override
        protected void configureItemView(TextView view) {
            view.setTextColor(0xFFDD1929);
            // The flag is true in the active look, where the card is smaller; it then gives 72dip
            // text instead of 84dip.
            if (useLargeText) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 72);
            } else {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 84);
            }
        }
    }

    /**
     * Maps progress through log10(x)+1: 0.1 gives 0, 0.5 gives about 0.699, and 1 gives 1.
     */
    static class LogInterpolator implements Interpolator {
        private static float logScale(float x) {
            return (float) (Math.log10(x) + 1);
        }

        @Override
        public float getInterpolation(float input) {
            // Inputs below 0.1 are clamped to 0, because log10 goes negative there and reaches
            // negative infinity at 0.
            if (input < 0.1f) {
                return 0.0f;
            }
            return logScale(input);
        }
    }

    /**
     * Curve made of six squared pieces. At 0.2 it returns square(0.5) = 0.25, and at 1.0 it
     * returns 0.9955 + 0.0178², about 0.9958.
     */
    public static class PiecewiseInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            if (input < 0.3535) return square(input * 2.5f);
            else if (input < 0.6408F) return 0.95F + square(input - 0.54719F);
            else if (input < 0.8208F) return 0.965F + square(input - 0.74719F);
            else if (input < 0.9444F) return 0.9712F + square(input - 0.8526F);
            else if (input < 0.9844F) return 0.9833F + square(input - 0.9546F);
            else return 0.9955F + square(input - 0.9822F);
        }

        private static float square(float input) {
            return input * input;
        }
    }
}
