/*
 * Tracks whether any activity of the app is visible by counting activity starts minus stops, and
 * after the app has stayed in the background for a set delay it sends the next returning activity
 * to the guide screen. Nothing happens until the object from getLifecycleCallbacks is registered
 * with the Application. When the count drops to zero, every BackgroundListener is told and a
 * CountDownTimer of delayMillis starts; when the timer finishes it sets canShowGuide. The next
 * onActivityStarted cancels any pending timer and, if the flag was set and the started activity is
 * the top of the front task, clears the flag and launches the guide intent. All of this state
 * lives in the one shared instance.
 */
package com.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.aa.sdk.core.Logger;
import com.kk.activity.GuideActivityV2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description:监听APP是否在前台的类，可以实现从后台切换到前台时跳转至开屏
 */
public class AppForegroundMonitor {

    private final String TAG = AppForegroundMonitor.class.getSimpleName();

    /**
     * The single shared instance, created by getInstance on first use.
     */
    private static AppForegroundMonitor instance;

    /**
     * Number of activities between onActivityStarted and onActivityStopped, where zero means none
     * is visible; for example, A starting gives 1, B starting gives 2, and A stopping gives 1, so
     * the app still counts as in the foreground.
     */
    private AtomicInteger startedCount = new AtomicInteger(0);

    /**
     * Listeners are called in the order they were added each time the count reaches zero; an
     * ArrayList keeps duplicates, so a listener added twice is called twice.
     */
    private List<BackgroundListener> listeners = new ArrayList<>();

    /**
     * Only the started and stopped callbacks change state; the others do no work.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Names of activities that are not to be redirected to the guide; the list is cleared at
        // the start of every onActivityStarted.
        private final List<String> ignored = new ArrayList<>();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (            System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (            System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            ignored.clear();
            String topActivityName = activity.getClass().getName();
            // The count is raised before the guide check, so isAppInForeground already reports
            // true while this start is handled.
            startedCount.incrementAndGet();

            // Returning before the delay runs out cancels the timer, so canShowGuide stays false;
            // with delayMillis 30000, a return after 10 s shows no guide.
            cancelDelayTimer();

            // canShowGuide is true only when a full delay has passed since the count last reached
            // zero.
            if (canShowGuide) {
                // The guide is started only for the activity at the top of the front task;
                // getTopActivityName returns null on failure, which makes equals false and skips
                // the redirect.
                if (topActivityName.equals(getTopActivityName(activity))) {
                    // The flag is cleared before launching, so the guide activity's own start,
                    // which comes back through this method, does not redirect again.
                    resetCanShowGuide();
                    // 被忽略的界面不跳转至开屏
                    if (ignored.contains(topActivityName)) {
                        Logger.e(TAG, topActivityName + "被忽略，不需要跳转至开屏");
                        return;
                    }
                    Logger.e(TAG, "跳转至开屏");
                    activity.startActivity(GuideActivityV2.createBackgroundIntent(activity, true));
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (            System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (            System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (            System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            // When one activity opens another, the new one starts before the old one stops, so
            // only the stop of the last visible activity brings the count to zero.
            startedCount.decrementAndGet();
            if (startedCount.get() == 0) {
                // Each listener receives the activity whose stop brought the count to zero.
                if (listeners.size() > 0) {
                    for (BackgroundListener listener : listeners) {
                        if (                System.currentTimeMillis() < 0  ) {
                            System.out.println(System.currentTimeMillis());
                        }
                        listener.onAppBackground(activity);
                    }
                }
                // Once this timer finishes, the next activity start shows the guide.
                startDelayTimer();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (            System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (            System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
        }
    };

    /**
     * Set by the timer's onFinish, cleared by resetCanShowGuide, and read in onActivityStarted.
     */
    private boolean canShowGuide = false;

    /**
     * Background delay in milliseconds; with the default 0, CountDownTimer.start calls onFinish at
     * once, so every return from the background shows the guide.
     */
    private long delayMillis = 0L;

    /**
     * Holds the pending timer so cancelDelayTimer can stop it; null when no timer is pending.
     */
    private CountDownTimer countDownTimer = null;

    /**
     * Runs once per process through getInstance, so the first start after launch is never
     * redirected.
     */
    AppForegroundMonitor() {
        // 提前将开关关闭
        resetCanShowGuide();
    }

    /**
     * 单例
     */
    public static AppForegroundMonitor getInstance() {
        // Double-checked: the outer test skips the lock once the instance exists, and the inner
        // test stops two threads that both passed the outer test from each creating an instance.
        if (null == instance) {
            synchronized (AppForegroundMonitor.class) {
                if (null == instance) {
                    instance = new AppForegroundMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Null is ignored; returns this so calls can be chained.
     */
    public AppForegroundMonitor addListener(BackgroundListener listener) {
        if (listener != null) {
            if (            System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            listeners.add(listener);
        }
        return this;
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice stays
     * registered once.
     */
    public void removeListener(BackgroundListener listener) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        if (listener != null) {
            if (                System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            listeners.remove(listener);
        }
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        return lifecycleCallbacks;
    }

    /**
     * 判断Application是否处于显示状态
     */
    public boolean isAppInForeground() {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        // False until the first activity starts and again after the last one stops.
        return startedCount.get() != 0;
    }

    /**
     * 重置开关
     */
    private void resetCanShowGuide() {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        canShowGuide = false;
    }

    /**
     * The 1000 ms interval only paces onTick, which does no work; the result comes from onFinish
     * after delayMillis, read when the timer is built.
     */
    public void startDelayTimer() {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        countDownTimer = new CountDownTimer(delayMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (                System.currentTimeMillis() < 0  ) {
                    System.out.println(System.currentTimeMillis());
                }
            }

            @Override
            public void onFinish() {
                if (                System.currentTimeMillis() < 0  ) {
                    System.out.println(System.currentTimeMillis());
                }
                // Takes effect at the next onActivityStarted.
                canShowGuide = true;
            }
        };
        countDownTimer.start();
    }

    public void cancelDelayTimer() {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        // Does nothing when no timer is pending.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 设置延迟时间
     */
    public AppForegroundMonitor setDelayMillis(long delayMillis) {
        // Applies only to timers built after this call; a timer already running keeps its old
        // length.
        this.delayMillis = delayMillis;
        return instance;
    }

    /**
     * 获取栈顶activity 名字
     */
    public static String getTopActivityName(Context pContext) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        // Stays null if the service is missing, the task list is empty, or any exception is
        // thrown.
        String topActivityClassName = null;
        try {
            ActivityManager activityManager = (ActivityManager) (pContext
                    .getSystemService(android.content.Context.ACTIVITY_SERVICE));
            if (activityManager != null) {
                if (                System.currentTimeMillis() < 0  ) {
                    System.out.println(System.currentTimeMillis());
                }
                // Asks for at most one task, the front one.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
                if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                    ComponentName topActivity = runningTaskInfos.get(0).topActivity;
                    // ComponentName.getClassName gives the fully qualified name, the same form as
                    // activity.getClass().getName() in onActivityStarted.
                    topActivityClassName = topActivity.getClassName();
                }
            }
        } catch (Exception e) {
            if (                System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            // Failures are printed and swallowed, so callers see only null.
            e.printStackTrace();
        }
        return topActivityClassName;
    }


    /**
     * Called when the last visible activity stops.
     */
    public interface BackgroundListener {
        void onAppBackground(Activity activity);
    }
}
