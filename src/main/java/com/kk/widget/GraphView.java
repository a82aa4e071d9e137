/*
 * Draws a line chart from the three lists given to setData: labels spread evenly along the bottom,
 * labels spread evenly up the left edge, and points parsed from "x,y" strings. Points are scaled
 * so that x runs from 0 to twice the last bottom-label index and y runs from 0 to the larger of 3
 * and the highest point. They are then joined in list order, with a circle drawn at each one.
 */
package com.kk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart: time labels along the bottom (two x units apart), optional labels up the left,
 * and points given as "x,y" strings (y from 0 up to at least 3) joined by a line.
 */
public class GraphView extends View {
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> times = new ArrayList<>();
    private List<String> infos = new ArrayList<>();
    /**
     * Parsed points as {x, y} pairs, kept in the order given; each call to setPoint replaces them.
     */
    private final List<float[]> points = new ArrayList<>();

    public GraphView(Context context) {
        this(context, null);
    }

    public GraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float d = getResources().getDisplayMetrics().density;
        line.setColor(0xFFFF8A00);
        line.setStrokeWidth(2 * d);
        text.setColor(Color.GRAY);
        text.setTextSize(10 * d);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> times, List<String> infos, List<String> points) {
        // Null lists become empty ones, so onDraw can loop over them without checks.
        this.times = times == null ? new ArrayList<String>() : times;
        this.infos = infos == null ? new ArrayList<String>() : infos;
        setPoint(points);
    }

    public void setPoint(List<String> points) {
        this.points.clear();
        if (points != null) {
            for (String p : points) {
                // A string without a comma gives one piece, so xy[1] throws and the catch drops
                // that point; any pieces after the second are ignored.
                String[] xy = p.split(",");
                try {
                    this.points.add(new float[]{Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim())});
                } catch (RuntimeException badPoint) {
                    // a point that is not "x,y" is left out
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Margins scale with the text size: three text heights at the left and bottom for the
        // labels, and half that at the top and right.
        float pad = text.getTextSize() * 3;
        float left = pad, right = getWidth() - pad / 2, top = pad / 2, bottom = getHeight() - pad;
        // Bottom labels sit two x units apart, so with 4 labels x runs from 0 to 6 and x=3 lands
        // halfway; max(1, ...) keeps zero or one label from giving 0.
        float maxX = Math.max(1, 2 * (times.size() - 1));
        float maxY = 3;
        for (float[] p : points) maxY = Math.max(maxY, p[1]);
        for (int i = 0; i < times.size(); i++) {
            // Label i of n sits at fraction i/(n-1) of the plot width; max(1, ...) avoids dividing
            // by zero when there is one label.
            canvas.drawText(times.get(i), left + (right - left) * i / Math.max(1, times.size() - 1), getHeight() - pad / 3, text);
        }
        for (int i = 0; i < infos.size(); i++) {
            // Left labels run bottom up: with 4 labels the first sits on the bottom edge and the
            // last on the top edge.
            float y = bottom - (bottom - top) * i / Math.max(1, infos.size() - 1);
            canvas.drawText(infos.get(i), pad / 2, y, text);
        }
        float px = 0, py = 0;
        for (int i = 0; i < points.size(); i++) {
            float x = left + (right - left) * points.get(i)[0] / maxX;
            float y = bottom - (bottom - top) * points.get(i)[1] / maxY;
            // Each point after the first is joined to the previous one, whose position is carried
            // across iterations in px and py.
            if (i > 0) canvas.drawLine(px, py, x, y, line);
            canvas.drawCircle(x, y, line.getStrokeWidth() * 1.5f, line);
            px = x;
            py = y;
        }
    }
}
