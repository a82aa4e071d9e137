package app.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

public class FlipAnimator {

	/**
	 * Flips the first view with the second view forward, as in an hour glass
	 * flip
	 * 
	 * @param fromView
	 *            - the old view that would flipped forward
	 * @param toView
	 *            - the new view
	 * @param callback
	 *            - notified when the flip ends, may be null
	 */
	public static void flipForward(final View fromView, final View toView, final AnimationCallback callback) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 90.0f);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float degree = (Float) animation.getAnimatedValue();

				fromView.setPivotX(fromView.getWidth() / 2);
				fromView.setPivotY(fromView.getHeight());
				fromView.setRotationX(degree);

				float travelDis1 = (float) fromView.getHeight() * degree / 90.0f;
				fromView.setTranslationY(-travelDis1);

				toView.setPivotX(toView.getWidth() / 2);
				toView.setPivotY(0.0f);

				float travelDis2 = (float) toView.getHeight() - degree / 90.0f * (float) toView.getHeight();
				toView.setRotationX(-(90.0f - degree));
				toView.setTranslationY(travelDis2);
			}
		});
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				fromView.setVisibility(View.VISIBLE);
				toView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (callback != null) {
					callback.onFinished();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		valueAnimator.setDuration(300);
		valueAnimator.start();
	}

	/**
	 * Flips the first view back with the second view, as in an hour glass flip
	 * 
	 * @param fromView
	 *            - the old view that would flipped back
	 * @param toView
	 *            - the new view
	 * @param callback
	 *            - notified when the flip ends, may be null
	 */
	public static void flipBackward(final View fromView, final View toView, final AnimationCallback callback) {

		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 90.0f);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float degree = (Float) animation.getAnimatedValue();
				fromView.setRotationX(-degree);
				float travelDis1 = (float) fromView.getHeight() * (degree / 90.0f);
				fromView.setTranslationY(travelDis1);

				toView.setPivotX(toView.getWidth() / 2);
				toView.setPivotY(toView.getHeight());
				toView.setRotationX(90.0f - degree);

				float travelDis2 = (float) toView.getHeight() - degree / 90.0f * (float) toView.getHeight();
				toView.setTranslationY(-travelDis2);
			}
		});
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				toView.setVisibility(View.VISIBLE);
				fromView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (callback != null) {
					callback.onFinished();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		valueAnimator.setDuration(300);
		valueAnimator.start();
	}
}
