/*
 * Builds a per-frame 3D transform that turns the view about the X axis from -90 degrees to
 * upright, while its camera-space offset grows from zero to its full height. initialize stores the
 * size that applyTransformation reads on every frame.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** 
 * Rotates the view about the X axis while moving it down by its height.
 */
public class CubeFlipOutAnimation extends Animation {
    private Camera camera;
    private Matrix matrix;

    private int viewWidth;
    private int viewHeight;
    
    private static final int MAX_ANGLE = -90;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        matrix = new Matrix();
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);

        camera.save();
        camera.translate(0, viewHeight * interpolatedTime, 0);
        // This is -90 minus -90t: t = 0 gives -90, t = 0.5 gives -45 and t = 1 gives 0.
        camera.rotateX((-90) - (MAX_ANGLE * interpolatedTime));
        camera.getMatrix(matrix);
        camera.restore();

        // The x shifts cancel around the center, but the y post-shift of viewHeight has no
        // matching pre-shift, so it adds a further viewHeight of offset.
        matrix.postTranslate(viewWidth / 2, viewHeight);
        matrix.preTranslate(-viewWidth / 2, 0);
        transformation.getMatrix().postConcat(matrix);
    }
}
