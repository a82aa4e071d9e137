/*
 * Draws one horizontal dashed line across its bounds, inset left and right by margins and centred
 * in the band left after the top and bottom margins; setHeight changes only the height it asks
 * for, while the line's thickness follows the bounds it is given.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A dashed divider line (dash and gap lengths in pixels) of one colour, inset by the given
 * margins; its height (for a list's divider) is set with setHeight.
 */
public class DividerDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int left, top, right, bottom;
    private int height = 1;

    public DividerDrawable(int dash, int gap, int color, int left, int top, int right, int bottom) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // Alternates dash and gap pixels, starting with a dash.
        paint.setPathEffect(new DashPathEffect(new float[]{dash, gap}, 0));
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setHeight(int height) {
        this.height = height;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        // Height plus both margins: height 1, top 4, bottom 4 asks for 9 pixels.
        return height + top + bottom;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The line fills the inner band, and is at least 1 pixel so a band of 0 or less still
        // draws.
        paint.setStrokeWidth(Math.max(1, b.height() - top - bottom));
        float y = b.top + top + (b.height() - top - bottom) / 2f;
        canvas.drawLine(b.left + left, y, b.right - right, y, paint);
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
