package com.app.util;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.Random;

/**
 * Random path builder.
 *
 */
public final class RandomPathBuilder {

    /**
     * The overloads without step or height pass zeros, which buildPath replaces with its defaults.
     */
    public static final Path createPath(PointF from, PointF to) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        return buildPath(null, from.x, from.y, to.x, to.y, 0, 0, 0);
    }

    public static final Path createPath(Path path, PointF from, PointF to) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        return buildPath(path, from.x, from.y, to.x, to.y, 0, 0, 0);
    }

    public static final Path createPath(PointF from, PointF to, float stepMin, float stepMax, int rangeHeight) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        return buildPath(null, from.x, from.y, to.x, to.y, stepMin, stepMax, rangeHeight);
    }

    public static final Path createPath(Path path, PointF from, PointF to, float stepMin, float stepMax, int rangeHeight) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        return buildPath(path, from.x, from.y, to.x, to.y, stepMin, stepMax, rangeHeight);
    }

    public static final Path createPath(float x1, float y1, float x2, float y2) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        return buildPath(null, x1, y1, x2, y2, 0, 0, 0);
    }

    public static final Path createPath(Path path, float x1, float y1, float x2, float y2) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        return buildPath(path, x1, y1, x2, y2, 0, 0, 0);
    }

    /**
     * Create a path with normal steps and random offset y. 1. if the flush is needed, just call the path.reset() before use this method.
     *
     * @param path
     *            the path, this can be null.
     * @param x1
     *            the start x
     * @param y1
     *            the start y
     * @param x2
     *            the end x
     * @param y2
     *            the end y
     * @param stepMin
     *            the min step in x axis when create a vertex.
     * @param stepMax
     *            the max step in x axis when create a vertex.
     * @param rangeHeight
     *            the max absolute value from the y1, y2 (x axis), default is 3.
     * @return the given path, or a new path if it was null.
     */
    public static final Path buildPath(Path path, float x1, float y1, float x2, float y2, float stepMin, float stepMax, int rangeHeight) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        // Defaults: height 3 and stepMin 3. stepMax becomes 30 unless it exceeds the resolved
        // stepMin; for example, stepMin 0 and stepMax 10 become 3 and 10.
        final int height = rangeHeight > 0 ? rangeHeight : 3;
        stepMin = stepMin > 0 ? stepMin : 3;
        stepMax = stepMax > stepMin ? stepMax : 30;
        if (path == null) {
            path = new Path();
        }
        final Random r = new Random();
        float x3;
        path.moveTo(x1, y1);
        // x only moves left to right. If x1 >= x2, the path holds just the moveTo. Every vertex
        // after the first uses y2 plus an offset, so y1 only sets the start point.
        while (x1 < x2) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }

            // The step is clamped to the remaining width, so the last vertex lands on x2 and the
            // loop ends.
            x3 = randomStep(r, stepMin, stepMax, x2 - x1);
            x1 += x3;
            path.lineTo(x1, y2 + randomOffset(r, height));
        }
        return path;
    }

    private static float randomOffset(Random r, int rangeHeight) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        // The sign is picked with even odds, so offsets fall in (-rangeHeight, rangeHeight).
        if (r.nextFloat() < 0.5f) {

            return r.nextFloat() * rangeHeight; // +y
        } else {
            return -(r.nextFloat() * rangeHeight);// -y
        }
    }

    private static float randomStep(Random r, float min, float max, float restWidth) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        // Once the remaining width is no more than min, all of it is taken, so the path never
        // overshoots x2.
        if (restWidth <= min) {
            // 如果是末尾阶段直接返回
            return restWidth;
        }
        // The step falls in [min, max) before clamping. With min 3, max 30 and nextFloat 0.5, the
        // step is 16.5.
        float step = (r.nextFloat() * (max - min)) + min;
        return step > restWidth ? restWidth : step;
    }
}
