/*
 * Fills its bounds with a pill shape whose colour is picked from bgColors for the current drawable
 * state. When the host view's state changes, onStateChange redraws it in the colour for the new
 * state.
 */
package com.kk.widget.roundwidget;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The background of a RoundButton: a fully rounded shape filled by state from a colour list.
 */
public class RoundTagDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Starts transparent and not stateful, so a new drawable paints nothing visible until colours
     * are set.
     */
    private ColorStateList bgColors = ColorStateList.valueOf(Color.TRANSPARENT);

    public void setBgColorStateList(ColorStateList colors) {
        this.bgColors = colors;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // A radius of half the height rounds the short ends fully: bounds of 200 by 60 give radius
        // 30, which makes a pill.
        float r = rect.height() / 2;
        paint.setColor(bgColors.getColorForState(getState(), bgColors.getDefaultColor()));
        canvas.drawRoundRect(rect, r, r, paint);
    }

    @Override
    public boolean isStateful() {
        // Reports statefulness only when the colour list varies by state, so a single-colour list
        // gets no state callbacks.
        return bgColors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
