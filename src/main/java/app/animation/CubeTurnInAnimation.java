/*
 * Builds a per-frame 3D transform that tilts the view about its bottom center from upright to 75
 * degrees, while its camera-space offset grows from zero to its full height. initialize computes
 * the size and pivot that applyTransformation reuses on every frame.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** 
 * Tilts the view about its bottom center while moving it down by its height.
 */
public class CubeTurnInAnimation extends Animation {
    private static final int ROTATION_ANGLE = 75;
    private final String TAG = CubeTurnInAnimation.class.getSimpleName();
    private Camera camera;
    private Matrix matrix;
    private int viewWidth;
    private int viewHeight;
    private float pivotX;
    private float pivotY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        matrix = new Matrix();
        viewWidth = width;
        viewHeight = height;
        pivotX = width / 2;
        pivotY = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // save and restore keep each frame's translate and rotation from piling up on the shared
        // Camera.
        camera.save();
        camera.translate(0, (interpolatedTime * viewHeight), 0);
        // t = 0.4 gives 30 degrees; t = 1 gives the full 75.
        camera.rotateX(ROTATION_ANGLE * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        transformation.getMatrix().postConcat(matrix);
    }
}
