/*
 * Mutable holder for a cutout's width and height as filled in by the notch implementations; both
 * start at zero until set.
 */
package app.notch;

public class NotchSize {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
