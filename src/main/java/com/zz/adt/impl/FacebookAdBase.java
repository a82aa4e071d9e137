/*
 * Shared base for FB ad runners. It holds the activity weakly, trims the app id and the id string,
 * and when the ids contain '&' it splits them into a list and starts with the first. getCfg
 * reports the id currently loading, and destroy drops both the view and the activity.
 */
package com.zz.adt.impl;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.NativeAdLayout;
import com.zz.adt.Adv_Type;
import com.zz.adt.Conf;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class FacebookAdBase extends ADBaseImpl{
    NativeAdLayout mAdView;
    protected final String ids;
    protected final String appId;
    protected final String adId;
    List<String> adIdLst;
    boolean needChangeAdid = false;
    WeakReference<Activity>activityWeakReference;
    /**
     * volatile, so a load id set on one thread is seen by getCfg on another.
     */
    volatile String cur_load_id;

    FacebookAdBase(Activity activity, String appId, String ids) {
        FBConf.checkInit(activity.getApplicationContext());
        activityWeakReference = new WeakReference<>(activity);
        // The trim comes first, so leading and trailing spaces are gone before the '&' check and
        // before adId is chosen.
        this.ids = ids!=null?ids.trim():ids;
        this.appId = appId!=null?appId.trim():appId;
        if(this.ids!=null&&this.ids.contains("&")){
            adIdLst = convertToLst(this.ids);
            adId = adIdLst.get(0);
        }else{
            adId = this.ids;
        }
        cur_load_id = adId;
    }


    /**
     * Returns null once destroy has cleared the reference or the activity has been collected.
     */
    protected final Activity getActivity() {
        return activityWeakReference.get();
    }

    public void reload() {
        load();
    }

    @Override
    public Adv_Type getAdvType() {
        return Adv_Type.fb;
    }

    @Override
    public View getAdvertEntityView(View convertView, Object holder) {
        return mAdView;
    }

    @Override
    public Conf getCfg() {
        Conf conf = new Conf();
        conf.setAppId(appId);
        // This falls back to the first id only if cur_load_id has been set to null.
        String nid = cur_load_id==null?this.adId:cur_load_id;
        conf.setAdId(nid);

        return conf;
    }

    @Override
    public void destroy() {
        super.destroy();
        mAdView = null;
        activityWeakReference.clear();
    }
}
