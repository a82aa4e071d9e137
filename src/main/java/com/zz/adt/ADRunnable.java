package com.zz.adt;

import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * One ad placement of one SDK (or a proxy choosing between several). ADUtil hands these out and
 * ADProxy binds a callback and starts the first load.
 */
public interface ADRunnable {

    void load();

    void reload();

    void destroy();

    /**
     * Adds the callback to the ones told of this ad's events; a callback already there is not
     * added twice.
     */
    void setCallback(ADCallback callback);

    void removeCallBack(ADCallback callback);

    void removeAll();

    List<ADCallback> getCallBackList();

    Adv_Type getAdvType();

    Conf getCfg();

    boolean isLoaded();

    boolean isValid();

    NativeAdResponse getAdvertEntity();

    View getAdvertEntityView(View parent, Object data);

    void show(View parent, Object data);

    void click(View parent, Object data);

    /**
     * Reports that the ad in showModel is really on screen now.
     */
    void showTj(ShowModel showModel);

    void setExtra(Bundle extra);

    Bundle getExtra();
}
