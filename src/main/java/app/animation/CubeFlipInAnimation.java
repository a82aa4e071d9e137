/*
 * Builds a per-frame 3D transform that swings the view from a 90 degree tilt about the X axis back
 * to upright, while its camera-space offset shrinks from its full height to zero. initialize
 * captures the size and the bottom-center pivot that applyTransformation reuses on every frame, so
 * initialize must run first.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** 
 * Rotates the view about the X axis around its bottom center while moving it up into place.
 */
public class CubeFlipInAnimation extends Animation {
    private static final int ROTATION_ANGLE = -90;// 反方向旋转
    private final String TAG = CubeFlipInAnimation.class.getSimpleName();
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
        // Integer division: a width of 301 gives a pivot of 150.
        pivotX = width / 2;
        pivotY = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        camera.save();
        camera.translate(0, viewHeight - (interpolatedTime * viewHeight), 0);
        // At t = 0 this is 90 degrees, at t = 0.5 it is 45 and at t = 1 it is 0.
        camera.rotateX(ROTATION_ANGLE * (interpolatedTime - 1.0F));
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the camera matrix and back after it makes the
        // rotation turn about the bottom center.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        transformation.getMatrix().postConcat(matrix);
    }
}
