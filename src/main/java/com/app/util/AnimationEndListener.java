package com.app.util;

/**
 * 动画结束回调接口。
 */
public interface AnimationEndListener {

    /**
     * 动画结束。
     */
    void animEnd();

}
