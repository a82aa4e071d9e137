/*
 * Draws a battery icon: a stroked outline, a filled bar whose length follows the charge level, and
 * a small filled head on the right edge. Day and night colours come from styled attributes with
 * built-in defaults, and each draw picks one according to ReaderStyle.isNightMode. setPower stores
 * the level, clamping negatives to 0, and requests a redraw.
 */
package com.kk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.app.R;
import com.kk.reader.core.ReaderStyle;

import app.util.DensityUtil;

public class BatteryView extends View {
    private int mPower = 100;
    private int dp1 = 0;
    private int drawColorNew = Color.WHITE;
    private int color_day = Color.parseColor("#a4a39f");
    private int color_night = Color.parseColor("#2b2b2b");

    public BatteryView(Context context) {
        super(context);
        init(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        dp1 = DensityUtil.dip2px(context, 1);

        // On any exception the stack trace is printed and the field defaults stay in place.
        try {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.BatteryView, 0, 0);
            color_day = a.getColor(R.styleable.BatteryView_battery_day, Color.parseColor("#a4a39f"));
            color_night = a.getColor(R.styleable.BatteryView_battery_night, Color.parseColor("#2b2b2b"));
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //画笔
    Paint paint = null;
    //电池外框矩形区域
    Rect rect = new Rect(0,0,0,0);
    //电池头矩形区域
    Rect rect3 = new Rect(0,0,0,0);
    //电池电量显示矩形区域
    Rect rect2 = new Rect(0,0,0,0);
    /**
     * Fill paint, copied from paint on the first draw; its style and colour are reset on every
     * draw so a day/night switch reaches the bar and head.
     */
    Paint paint2 = null;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //电池的尺寸
        int batteryW;
        int batteryH;
        //获取当前view的尺寸
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        //设置电池的尺寸，电池宽度预留出电池头的宽度
        batteryW = width-2*dp1;
        batteryH = height;
        if(paint == null) {
            paint = new Paint();
        }
        drawColorNew = ReaderStyle.isNightMode() ? color_night : color_day;

        //设置画笔的颜色
        paint.setColor(drawColorNew);
        //设置抗锯齿
        paint.setAntiAlias(true);
        //设置画笔类型空心（描边）
        paint.setStyle(Paint.Style.STROKE);
        //设置画笔笔触的宽度
        paint.setStrokeWidth(4);
        //给外框矩形赋值
        rect.left = 0;
        rect.top = 0;
        rect.right = batteryW+0;
        rect.bottom = batteryH+0;
        //画电池外框
        canvas.drawRect(rect, paint);

        //电池电量
        float d = mPower/100f;
        if(paint2 == null) {
            paint2 = new Paint(paint);
        }
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(paint.getColor());
        if(d >= 0) {
            // With those sizes and power 50, right is (int)(97*0.5) = 48; at power 100 it would be
            // 97, which the cap below brings back to 93, three pixels inside the outline.
            int right = 0+(int)((width-3)*d)+0;
            int bottom =0+ batteryH-3;
            if(right > (batteryW+0-3)) {
                right = batteryW+0-3;
            }
            //设置电池电量矩形的位置
            rect2.left = 0+3;
            rect2.top = 0+3;
            rect2.right = right;
            rect2.bottom = bottom;
            //画电池电量
            canvas.drawRect(rect2, paint2);
        }
        int dp2 = dp1*2;
        int dp2x2 = dp2*2;
        //设置电池头的矩形位置
        int tmpX = width+0-dp2;
        // The head is dp2 wide and twice as tall, centred vertically; with dp1 2 it spans 96,16 to
        // 100,24, filling the reserved strip.
        int tmpY = 0+(height/2) -(dp2x2/2);
        rect3.left = tmpX;
        rect3.top = tmpY;
        rect3.right = tmpX+dp2;
        rect3.bottom = tmpY+dp2x2;
        //画电池头
        if(null != paint2) {
            canvas.drawRect(rect3, paint2);
        }
    }

    public void setPower(int power) {
        this.mPower = power;
        if (mPower<0){
            mPower=0;
        }

        invalidate();
    }
}
