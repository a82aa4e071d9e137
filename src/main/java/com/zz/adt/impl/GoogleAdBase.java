/*
 * Base for the Google ad types. The constructor initializes the SDK and keeps the application
 * context weakly. It splits an "&"-separated id list into a primary adId and a fallback list.
 * cur_load_id tracks which id is being requested. Subclasses fill mAdView, getAdvertEntityView
 * hands it out, and destroy tears it down.
 */
package com.zz.adt.impl;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zz.adt.Adv_Type;
import com.zz.adt.Conf;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class GoogleAdBase extends ADBaseImpl {
    WeakReference<Context> activityWeakReference;

    protected final String appId;
    protected final String ids;
    protected final String adId;
    /**
     * Starts as adId. Subclasses move it to fallback ids, and getCfg reports it.
     */
    volatile String cur_load_id;
    private UnifiedNativeAdView mIsShowingAdView;
    UnifiedNativeAdView mAdView;
    /**
     * Stays null when ids contains no "&".
     */
    List<String> adIdLst;
    /**
     * Subclasses set this from failure callbacks to request the next id.
     */
    boolean needChangeAdid=false;

    GoogleAdBase(Context context, String appId, String ids){
        GGConf.checkInit(context.getApplicationContext(),appId);
        // The application context is stored, not the passed context, so views are inflated from
        // it.
        activityWeakReference=new WeakReference<>(context.getApplicationContext());
        // Both strings are trimmed; null passes through unchanged.
        ids=ids==null?ids:ids.trim();
        appId=appId==null?appId:appId.trim();
        this.ids=ids;
        this.appId=appId;
        // For "x&y", adId becomes the first list element "x"; otherwise the whole string is the
        // id.
        if(ids!=null&&ids.contains("&")){//有备用id
            adIdLst=convertToLst(ids);
            adId=adIdLst.get(0);
        }else {//普通情况
            adId=ids;
        }
        cur_load_id=adId;
    }


    /**
     * Codes 0 to 3 map to fixed texts; any other value gives "unknown:" plus the code, e.g. 7
     * gives "unknown:7".
     */
    public static String code2Msg(int code){
        if(code==1){
            return "AppID或ADID错误";
        }else if(code==2){
            return "网络出错";
        }else if(code==3){
            return "无填充";
        }else if(code==0){
            return "google 广告服务器内部出错";
        }else {
            return "unknown:"+code;
        }
    }

    @Override
    public Adv_Type getAdvType() {
        return Adv_Type.gg;
    }

    @Override
    public void reload() {
        load();
    }

    @Override
    public View getAdvertEntityView(View convertView, Object presentWhat) {
        // The previously shown view, unless it is still the newest, is destroyed before the newest
        // one is handed out. The result is null if nothing has loaded yet.
        if(mIsShowingAdView!=null&&mIsShowingAdView!=mAdView){
            mIsShowingAdView.destroy();
        }
        mIsShowingAdView=mAdView;
        return mIsShowingAdView;
    }

    @Override
    public Conf getCfg() {
        Conf conf=new Conf();
        conf.setAppId(appId);
        // Falls back to the primary adId while cur_load_id is null.
        conf.setAdId(cur_load_id==null?adId:cur_load_id);
        return conf;
    }

    @Override
    public void destroy() {
        super.destroy();
        // After clearing, subclass loads find a null context and return without requesting.
        activityWeakReference.clear();
        if(mAdView!=null){
            mAdView.destroy();
        }
    }
}
