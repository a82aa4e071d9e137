/*
 * Starts short animations on a given View: slides that change translationX or translationY between
 * an offset and a position, fades that change alpha, and a shake. Each method builds an
 * ObjectAnimator, or for the two *Animation methods an AlphaAnimation from the older view
 * animation system, attaches the listener if one is given, and starts it at once. No animator is
 * kept, so callers coordinate through the listener or the View. The slide methods return their
 * fixed 500 ms duration so callers can schedule work after them.
 */
package com.app.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewAnimations {
    /**
     * Moves the view from x pixels off its laid-out position back onto it; x = 720 slides in from
     * the right, and a negative x slides in from the left.
     */
    public static int slideInHorizontal(View target, float x, Animator.AnimatorListener listener) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", x, 0);
        animator.setDuration(500);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        // The return value repeats the 500 set as the duration above, so the two must be changed
        // together.
        return 500;
    }

    /**
     * Ends with translationX equal to x, and the view stays there after the animation finishes.
     */
    public static int slideOutHorizontal(View target, float x, Animator.AnimatorListener listener) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", 0, x);
        animator.setDuration(500);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return 500;
    }

    /**
     * translationY grows downward, so a positive y starts below the laid-out position.
     */
    public static int slideInVertical(View target, float y, Animator.AnimatorListener listener) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", y, 0);
        animator.setDuration(500);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return 500;
    }

    /**
     * Animates between two offsets, for example from 200 to -50, and ends at y2; the code is the
     * same as slideYBetween.
     */
    public static int slideYFromTo(View target, float y1, float y2, Animator.AnimatorListener listener) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", y1, y2);
        animator.setDuration(500);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return 500;
    }

    /**
     * Ends with translationY equal to y, so the view stays offset until something resets it.
     */
    public static int slideOutVertical(View target, float y, Animator.AnimatorListener listener) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", 0, y);
        animator.setDuration(500);
        if (listener != null) {
            if (                System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            animator.addListener(listener);
        }
        animator.start();
        return 500;
    }

    /**
     * Same animation as slideYFromTo, ending at y2.
     */
    public static int slideYBetween(View target, float y1, float y2, Animator.AnimatorListener listener) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", y1, y2);
        animator.setDuration(500);
        if (listener != null) {
            if (                System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            animator.addListener(listener);
        }
        animator.start();
        return 500;
    }


    /**
     * Always starts from alpha 0, so a view that is already visible jumps to transparent first.
     */
    public static void fadeIn(View target, Animator.AnimatorListener listener) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
        animator.setDuration(500);
        if (listener != null) {
            if (                System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Leaves alpha at 0; the view stays in the layout and can still receive touches.
     */
    public static void fadeOut(View target, Animator.AnimatorListener listener) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
        animator.setDuration(500);
        if (listener != null) {
            if (                System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Moves translationX through 22 values (0, ±10, ±9 … ±1, 0) with shrinking amplitude over 2000
     * ms in total and ends at 0; it takes no listener.
     */
    public static void shake(View target){
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        ObjectAnimator animator=ObjectAnimator.ofFloat(target, "translationX", 0, 10,-10,9,-9,8,-8,7,-7,6,-6,5,-5,4,-4,3,-3,2,-2,1,-1,0);
        animator.setDuration(2000);
        animator.start();
    }

    /**
     * Same as fadeIn, but the duration is given in milliseconds.
     */
    public static void fadeInWithDuration(View target, Animator.AnimatorListener listener,long millis) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
        animator.setDuration(millis);
        if (listener != null) {
            if (                System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Same as fadeOut, but the duration is given in milliseconds.
     */
    public static void fadeOutWithDuration(View target, Animator.AnimatorListener listener,long millis) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
        animator.setDuration(millis);
        if (listener != null) {
            if (                System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * AlphaAnimation changes only how the view is drawn, not its alpha property, so View.getAlpha
     * is unaffected.
     */
    public static void fadeInAnimation(View target, Animation.AnimationListener listener, long duration) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        if (listener != null) {
            if (                System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            animation.setAnimationListener(listener);
        }
        target.startAnimation(animation);
    }

    /**
     * Without setFillAfter the view is drawn fully opaque again when this ends, unless the
     * listener changes its visibility.
     */
    public static void fadeOutAnimation(View target, Animation.AnimationListener listener, long duration) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(duration);
        if (listener != null) {
            if (                System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            animation.setAnimationListener(listener);
        }
        target.startAnimation(animation);
    }
    /**
     * Starts at the given alpha, for example 0.3, instead of 0, and rises to 1 over duration ms.
     */
    public static void fadeInFrom(View target, Animator.AnimatorListener listener,float from,long duration) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", from, 1);
        animator.setDuration(duration);
        if (listener != null) {
            if (                System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            animator.addListener(listener);
        }
        animator.start();
    }

}
