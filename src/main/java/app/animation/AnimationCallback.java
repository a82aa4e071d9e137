package app.animation;

/**
 * Told when an animation has finished.
 */
public interface AnimationCallback {

    void onFinished();
}
