/*
 * Scales sizes given for a 720×1280 design to the screen width and height passed to the
 * constructor, rounding to the nearest pixel; for example, 100 on a 1080-wide screen gives
 * round(100×1080/720) = 150.
 */
package com.app.util;

public class ScaleHelper {
    private static final int DESIGN_WIDTH = 720;
    private static final int DESIGN_HEIGHT = 1280;

    private final int screenWidth;
    private final int screenHeight;

    public ScaleHelper(int screenWidth, int screenHeight){
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public int scaleWidth(int width){
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        // Multiplying by 1.0f keeps the fraction, so 1 on a 1080-wide screen gives round(1.5) = 2
        // instead of 1.
        return Math.round(width * this.screenWidth * 1.0f / DESIGN_WIDTH);
    }

    public int scaleHeight(int height){
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        return Math.round(height * this.screenHeight * 1.0f / DESIGN_HEIGHT);
    }
}
