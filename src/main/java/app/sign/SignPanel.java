/*
 * Common contract for sign-in panels: binding state, setting enter and exit animators, showing,
 * hiding and releasing.
 */
package app.sign;

import android.animation.Animator;

/**
 * <b>功能描述：</b>签到控件统一入口 <br>
 */
public interface SignPanel {

    /**
     * 加载ui数据
     */
    void bind(SignState state);

    void setAnimators(Animator enter, Animator exit);

    void show();

    void hide();

    void release();
}
