package com.zz.adt.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.ADV_LOAD_STATUS;
import com.zz.adt.Adv_Type;
import com.zz.adt.Conf;
import com.zz.adt.NativeAdResponse;
import com.zz.adt.ShowModel;
import com.zz.adt.util.SizeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared part of every ad runnable: the callbacks bound to it, the extras, the ad size, the
 * progress flag and the load state seen through adCallback. Subclasses report their SDK's events
 * to adCallback, which passes each one to every bound callback.
 */
public abstract class ADBaseImpl implements ADRunnable {
    private final List<ADCallback> callBackList = new CopyOnWriteArrayList<>();
    private volatile ADV_LOAD_STATUS loadStatus = ADV_LOAD_STATUS.IDLE;
    private Bundle extra;
    private int adWidth;
    private int adHeight;
    private boolean showProgress;

    /**
     * Never null, so subclasses call it without checking; with no callback bound the events go
     * nowhere.
     */
    protected final ADCallback adCallback = new ADCallback() {
        @Override
        public void onAdFailed(Object data) {
            loadStatus = ADV_LOAD_STATUS.FAIL;
            for (ADCallback cb : callBackList) {
                cb.onAdFailed(data);
            }
        }

        @Override
        public void onAdClick(Object data) {
            for (ADCallback cb : callBackList) {
                cb.onAdClick(data);
            }
        }

        @Override
        public void onAdDismissed() {
            for (ADCallback cb : callBackList) {
                cb.onAdDismissed();
            }
        }

        @Override
        public void onAdPresent(Object data) {
            loadStatus = ADV_LOAD_STATUS.SUC;
            for (ADCallback cb : callBackList) {
                cb.onAdPresent(data);
            }
        }
    };

    /**
     * Puts the shared state back to its start: nothing loaded, no extras, no size, no progress.
     */
    protected void init() {
        loadStatus = ADV_LOAD_STATUS.IDLE;
        extra = null;
        adWidth = 0;
        adHeight = 0;
        showProgress = false;
    }

    @Override
    public abstract void load();

    @Override
    public abstract Adv_Type getAdvType();

    /**
     * Forgets the last result; subclasses load again after calling this.
     */
    @Override
    public void reload() {
        loadStatus = ADV_LOAD_STATUS.IDLE;
    }

    @Override
    public void destroy() {
        callBackList.clear();
        loadStatus = ADV_LOAD_STATUS.IDLE;
    }

    @Override
    public void setCallback(ADCallback callback) {
        if (callback != null && !callBackList.contains(callback)) {
            callBackList.add(callback);
        }
    }

    @Override
    public void removeCallBack(ADCallback callback) {
        callBackList.remove(callback);
    }

    @Override
    public void removeAll() {
        callBackList.clear();
    }

    @Override
    public List<ADCallback> getCallBackList() {
        return new ArrayList<>(callBackList);
    }

    @Override
    public Conf getCfg() {
        return null;
    }

    /**
     * True once the last load reported an ad and nothing has reset it since.
     */
    @Override
    public boolean isLoaded() {
        return loadStatus == ADV_LOAD_STATUS.SUC;
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public NativeAdResponse getAdvertEntity() {
        return null;
    }

    @Override
    public View getAdvertEntityView(View parent, Object data) {
        return null;
    }

    @Override
    public void show(View parent, Object data) {
    }

    @Override
    public void click(View parent, Object data) {
    }

    @Override
    public void showTj(ShowModel showModel) {
    }

    @Override
    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    @Override
    public Bundle getExtra() {
        return extra;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Whether a failed load should move on to the next ad network. Without a network (Facebook's
     * code 1000, Google's code 2) the next one would fail the same way, so it does not.
     */
    public boolean needRetry(Adv_Type advType, int code, String msg) {
        if (advType == Adv_Type.fb) {
            return code != 1000;
        }
        if (advType == Adv_Type.gg) {
            return code != 2;
        }
        return false;
    }

    /**
     * Splits "a&b&c" into [a, b, c], trimmed, blank entries dropped.
     */
    protected static List<String> convertToLst(String ids) {
        List<String> lst = new ArrayList<>();
        if (ids == null) {
            return lst;
        }
        for (String id : ids.split("&")) {
            if (id.trim().length() > 0) {
                lst.add(id.trim());
            }
        }
        return lst;
    }

    /**
     * Joins ids with "&", the form convertToLst reads back.
     */
    protected static String convertToStr(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * The id after curId in lst, or null when curId is the last one, is not in lst or lst is null.
     */
    public static String getNextId(List<String> lst, String curId) {
        if (lst == null) {
            return null;
        }
        int index = lst.indexOf(curId);
        if (index < 0 || index + 1 >= lst.size()) {
            return null;
        }
        return lst.get(index + 1);
    }

    protected static boolean networkIsAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    protected static int dip2px(Context context, float dip) {
        return SizeUtil.dip2px(context, dip);
    }

    protected static int px2dip(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
}
