/*
 * Paints a rounded rectangle whose fill follows the view's state, with an optional border on top;
 * it reports itself stateful so state changes reach onStateChange, which repaints, and draw picks
 * the colour afresh each time.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded-corner background: a fill (taken from the colour list for the current state when one
 * is set), a second fill used while pressed, and a border; padding keeps content off the round
 * ends.
 */
public class RoundedBackground extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int fillColor;
    private final int pressedColor;
    private final int radius;
    private final int padding;
    private final int strokeSize;
    private final int strokeColor;
    private ColorStateList colorList;

    public RoundedBackground(int fillColor, int pressedColor, int radius, int padding, int strokeSize, int strokeColor) {
        this.fillColor = fillColor;
        this.pressedColor = pressedColor;
        this.radius = radius;
        this.padding = padding;
        this.strokeSize = strokeSize;
        this.strokeColor = strokeColor;
    }

    /** Fill colours by state; states it does not name keep the plain fill. */
    public void setColorList(ColorStateList colorList) {
        this.colorList = colorList;
        invalidateSelf();
    }

    private boolean has(int attr) {
        for (int s : getState()) if (s == attr) return true;
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // The pressed colour counts only while pressed and when non-zero, so 0 means no pressed
        // look.
        int fill = has(android.R.attr.state_pressed) && pressedColor != 0 ? pressedColor : fillColor;
        // A colour list, when set, wins for the states it names and falls back to the fill just
        // chosen.
        if (colorList != null) fill = colorList.getColorForState(getState(), fill);
        rect.set(getBounds());
        // Half the stroke inward keeps a border centred on the edge inside the bounds: stroke 4
        // insets 2 on each side.
        rect.inset(strokeSize / 2f, strokeSize / 2f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The border goes over the fill on the same rect, so only a positive size draws it.
        if (strokeSize > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeSize);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    @Override
    public boolean getPadding(Rect out) {
        // Only left and right padding, both equal to padding; top and bottom stay 0.
        out.set(padding, 0, padding, 0);
        return true;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        invalidateSelf();
        // Returning true tells the caller the look may have changed.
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
