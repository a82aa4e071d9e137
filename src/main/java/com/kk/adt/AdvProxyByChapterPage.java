/*
 * Combines two ad providers, Google (gg) and Facebook (fb), behind one ADBaseImpl for the paged
 * reading slot. The constructor reads the page ad config and builds a runnable for each provider
 * whose config is valid. Each runnable reports to a SelfAdCallback, which passes events to the
 * caller's callback and to an AdvProxyAdCallback that records load statistics. load() picks a
 * provider and startRequest() loads it and stores it as ar_last; most getters, show, click and
 * reload act on ar_last. When a provider's last ad id fails, SelfAdCallback walks LOAD_ORDER_LST
 * to request the next provider or report the failure.
 */
package com.kk.adt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.ad.AdConfig;
import app.ad.AdSelector;
import app.ad.AdConfig2;
import app.ad.AdvConfig;

import app.event.PageId;

import com.aa.sdk.core.Logger;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.GuideActivityV2;
import com.zalratec.model.AppConstants;
import com.app.util.PreferenceStore;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.Adv_Type;
import com.zz.adt.Conf;
import com.zz.adt.NativeAdResponse;
import com.zz.adt.ShowModel;
import com.zz.adt.VideoADCallback;
import com.zz.adt.impl.ADBaseImpl;
import com.zz.adt.impl.FailModel;
import com.zz.adt.impl.PresentModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.JsonUtil;
import app.util.StringUtils;

/**
 * 按分页广告
 */
public class AdvProxyByChapterPage extends ADBaseImpl  {

    /**
     * One forwarding callback per provider, created in initAd whenever a selector exists.
     * removeAll attaches them to the runnables again.
     */
    private SelfAdCallback cb_proxy_gg, cb_proxy_fb;
    /**
     * Provider runnables built in initAd; each stays null when its config is missing or invalid,
     * or when its setup throws.
     */
    private ADRunnable ar_gg, ar_fb;
    /**
     * Runnable most recently started by startRequest; null until the first request succeeds.
     */
    private ADRunnable ar_last = null;
    /**
     * Provider of the first successful request, set once; it fixes the head of LOAD_ORDER_LST and
     * is the reference for the order value in createExtraMap.
     */
    private Adv_Type first_adv_type = Adv_Type.none;
    /**
     * Provider currently loading; once set, load() reuses it instead of asking the selector again.
     */
    private Adv_Type cur_adv_type = Adv_Type.none;
    /**
     * Set at the end of a full initAd, so runnables and callbacks are built at most once.
     */
    private boolean init_ed = false;

    /**
     * Held weakly, so this proxy does not on its own keep the activity reachable.
     */
    protected final WeakReference<Activity> wrAct;
    /**
     * Page ad selector from stored config; null means no request can be chosen, and load() returns
     * early.
     */
    protected AdSelector advPosLst;

    /**
     * Provider names in fallback order: the first successful provider, then the config's other
     * providers in list order. With config [fb, gg] and a first success on gg, this becomes [gg,
     * fb].
     */
    private final List<String> LOAD_ORDER_LST = new ArrayList<>();

    /**
     * initAd runs last, after the activity reference is stored, so the runnables already exist
     * when the constructor returns.
     */
    public AdvProxyByChapterPage(Activity mActivity) {
        init();
        this.wrAct = new WeakReference<Activity>(mActivity);
        this.initAd();
    }

    /**
     * Used as the log tag here and by both callback classes. The class literal makes a subclass
     * log under this name unless it overrides the method.
     */
    public String getTAG(){
        return AdvProxyByChapterPage.class.getSimpleName();
    }

    /**
     * Returns null when PreferenceStore holds no advert config, which makes initAd stop before
     * building anything.
     */
    protected AdSelector getAdvPosLst(){
        AdConfig2 adConfig2 = PreferenceStore.getAdvertConfig();
        if(adConfig2==null){
            return null;
        }
        return adConfig2.getPage();
    }

    protected ADCallback getStatAdCallbackByGoogle(){
        // Statistics callback for Google events: content type from BookReadingActivityV2, the
        // reading page id, and a back reference that createExtraMap needs.
        return (new AdvProxyByChapterPage.AdvProxyAdCallback(BookReadingActivityV2.getInterstitialContentType(1), Adv_Type.gg, PageId.yu_du, this));
    }

    protected ADCallback getStatAdCallbackByFacebook(){
        // Same as the Google variant except for Adv_Type.fb.
        return (new AdvProxyByChapterPage.AdvProxyAdCallback(BookReadingActivityV2.getInterstitialContentType(1), Adv_Type.fb, PageId.yu_du, this));
    }
    /**
     * 更新额外配置属性
     */
    protected void setCustomExtra(ADRunnable adRunnable){

    }

    /**
     * Called by initAd with the app id, the ad id string and this proxy's size. It returns null
     * here, so Google gets a usable runnable only where the method is overridden.
     */
    protected ADRunnable createAdByGoogle(String appId,String ids,int widthSize,int heightSize){
        return null;
    }

    /**
     * Facebook counterpart of createAdByGoogle, without a size. It returns null unless overridden.
     */
    protected ADRunnable createAdByFacebook(String appId,String ids){
        return null;
    }

    @Override
    public int getAdWidth() {
        // initAd reads this before any runnable exists, so the Google runnable is created with the
        // base class size.
        return ar_last instanceof ADBaseImpl?((ADBaseImpl)ar_last).getAdWidth():super.getAdWidth();
    }

    @Override
    public int getAdHeight() {
        return ar_last instanceof ADBaseImpl?((ADBaseImpl)ar_last).getAdHeight():super.getAdHeight();
    }

    @Override
    public boolean isLoaded() {
        // Reports false until a request has started on an ADBaseImpl runnable.
        return ar_last instanceof ADBaseImpl?((ADBaseImpl)ar_last).isLoaded():false;
    }

    @Override
    public boolean isShowProgress() {
        return ar_last instanceof ADBaseImpl?((ADBaseImpl)ar_last).isShowProgress():false;
    }

    @Override
    public void setShowProgress(boolean showProgress) {
        if(ar_last instanceof ADBaseImpl){
            ((ADBaseImpl)ar_last).setShowProgress(showProgress);
        }
    }

    /**
     * Stores the caller's callback in the forwarding callbacks, not on the runnables, so it keeps
     * working when the fallback switches provider. If initAd found no selector, both are null and
     * the callback is dropped.
     */
    @Override
    public void setCallback(ADCallback adCallback) {
        if(cb_proxy_gg!=null){
            cb_proxy_gg.setAdCallback(adCallback);
        }
        if(cb_proxy_fb!=null){
            cb_proxy_fb.setAdCallback(adCallback);
        }
    }

    /**
     * Builds each provider in its own try block, so a failure in one still lets the other be
     * built. The forwarding callbacks are created first so they can be attached. An early return
     * on a null selector leaves init_ed false.
     */
    private void initAd() {
        if(init_ed){
            Logger.e(getTAG(),"initAd(),init_ed=true,will return");
            return;
        }
        advPosLst = getAdvPosLst();

        if(advPosLst==null){
            Logger.e(getTAG(),"initAd(),advPosLst == null");
            return ;
        }
        if (AppConstants.isDebugModel()) {
            Logger.e(getTAG(),"initAd(),advPosLst="+JsonUtil.getGson().toJson(advPosLst));
        }

        // Both forwarding callbacks exist even when a runnable is never built, so setCallback and
        // removeAll can rely on them.
        cb_proxy_gg = new SelfAdCallback(this, getStatAdCallbackByGoogle(), Adv_Type.gg, getTAG());
        cb_proxy_fb = new SelfAdCallback(this, getStatAdCallbackByFacebook(), Adv_Type.fb, getTAG());

        AdConfig gg_adv = advPosLst.getAdGG();
        if(gg_adv!=null && gg_adv.isValid()){
            try{
                String tmpIds = gg_adv.getAdId();
                List<String> adIdLst = gg_adv.getAdIdLst();
                // A non-empty id list takes precedence over the single ad id and is joined into
                // one string.
                if(adIdLst!=null && adIdLst.size()>0){
                    tmpIds = convertToStr(adIdLst);
                }
                Logger.e(getTAG(),"initAd(),google,appId="+gg_adv.getAppId()+",tmpIds="+tmpIds);
                ar_gg = createAdByGoogle(gg_adv.getAppId(),tmpIds, getAdWidth(), getAdHeight());

                // Attached before setCustomExtra, so the runnable reports through the proxy from
                // the start.
                ar_gg.setCallback(cb_proxy_gg);

                setCustomExtra(ar_gg);
            }catch(Exception e1){
                // The error is logged and the Facebook setup below still runs.
                Logger.e(getTAG(),"initAd(),谷歌初始化失败-"+e1.getMessage());
                e1.printStackTrace();
            }
        }

        AdConfig fb_adv = advPosLst.getAdFB();
        if(fb_adv!=null && fb_adv.isValid()){
            try{
                String tmpIds = fb_adv.getAdId();
                List<String> adIdLst = fb_adv.getAdIdLst();
                if(adIdLst!=null && adIdLst.size()>0){
                    tmpIds = convertToStr(adIdLst);
                }
                Logger.e(getTAG(),"initAd(),Facebook,appId="+fb_adv.getAppId()+",tmpIds="+tmpIds);
                ar_fb = createAdByFacebook(fb_adv.getAppId(),tmpIds);
                ar_fb.setCallback(cb_proxy_fb);

                setCustomExtra(ar_fb);
            }catch(Exception e1){
                Logger.e(getTAG(),"initAd(),Facebook初始化失败-"+e1.getMessage());
                e1.printStackTrace();
            }
        }
        // Marked done even when both runnables ended up null.
        init_ed = true;
        Logger.e(getTAG(),"initAd(),ar_gg="+getDesc(ar_gg)+",ar_fb="+getDesc(ar_fb)+",advPosLst="+JsonUtil.getGson().toJson(advPosLst));
    }//end initAd()

    private String getDesc(Object obj){
        // Identity hash for log lines, or "null" when the runnable was never built.
        return obj!=null?String.valueOf(obj.hashCode()):"null";
    }

    /**
     * Loads the runnable for gg or fb and makes it current and last. Other types, and providers
     * without a runnable, leave all state unchanged. Only the first successful request builds
     * LOAD_ORDER_LST, so later fallback requests keep that order.
     */
    private void startRequest(String from,Adv_Type at){
        boolean check_flag = at!=null && at!=Adv_Type.none && at!= Adv_Type.bai_du && advPosLst!=null;
        if(!check_flag){
            Logger.e(getTAG(),"startRequest(),from="+from+",at.name()="+at.name()+",参数不合法,直接返回");
            return;
        }
        Logger.e(getTAG(),"startRequest(),from="+from+",at.name()="+at.name());
        boolean suc = false;
        if(at==Adv_Type.gg && ar_gg!=null){
            ar_gg.load();
            suc = true;
            cur_adv_type = at;
            ar_last = ar_gg;
        }else if(at==Adv_Type.fb){
            if(ar_fb!=null){
                ar_fb.load();
                suc = true;
                cur_adv_type = at;
                ar_last = ar_fb;
            }
        }
        // Example: config names [gg, fb] with a first success on fb. The loop skips fb and adds
        // gg, giving [gg]. The insert at 0 then gives [fb, gg].
        if(suc && first_adv_type==Adv_Type.none){
            first_adv_type = at;
            String tmp_name = at.name();
            LOAD_ORDER_LST.clear();
            for(AdConfig ac:advPosLst.getAdvPosList()){
                String tmp_name2 = ac.getAdv_type_name();
                if(tmp_name.equals(tmp_name2)){
                    continue;
                }
                LOAD_ORDER_LST.add(tmp_name2);
            }
            LOAD_ORDER_LST.add(0,tmp_name);//第一个作为入口广告加载商
        }//end if

        Logger.e(getTAG(),"startRequest(),first_adv_type="+first_adv_type.name()+",cur_adv_type="+cur_adv_type.name()+",LOAD_ORDER_LST="+ JsonUtil.getGson().toJson(LOAD_ORDER_LST));
    }

    @Override
    public void load() {
        // Nothing to choose from: no provider has started yet and there is no selector.
        if(cur_adv_type==Adv_Type.none && advPosLst==null){
            return;
        }
        // After any successful request, repeated load() calls stay with that provider instead of
        // calling calc() again, so a provider reached by fallback stays in use.
        Adv_Type at = (cur_adv_type==Adv_Type.none)?advPosLst.calc().getAdv_type():cur_adv_type;
        // The AdvConfig test flag forces Facebook before the swap below, so the swap can still
        // move to Google when no Facebook runnable exists.
        at = AdvConfig.isTestPageForFaceBook()?Adv_Type.fb:at;
        // If the chosen type has no runnable, the other provider is used when it has one.
        if(at==Adv_Type.gg && ar_gg==null && ar_fb!=null){
            at = Adv_Type.fb;
        }else if(at==Adv_Type.fb && ar_fb==null && ar_gg!=null){
            at = Adv_Type.gg;
        }
        startRequest("load()",at);
    }

    @Override
    public void destroy() {
        Logger.e(getTAG(),"destroy()");
        super.destroy();
        //移除所有回调
        removeAll();
        //注销广告
        if (ar_gg != null) {
            ar_gg.destroy();
        }
        if (ar_fb != null) {
            ar_fb.destroy();
        }
    }
    @Override
    public void removeCallBack(ADCallback adCallback) {
        super.removeCallBack(adCallback);
        Logger.e(getTAG(),"removeCallBack()");
        if(ar_gg!=null){
            ar_gg.removeCallBack(adCallback);
        }
        if(ar_fb!=null){
            ar_fb.removeCallBack(adCallback);
        }
    }

    @Override
    public void removeAll() {
        super.removeAll();
        Logger.e(getTAG(),"removeAll()");
        if(ar_gg!=null){
            ar_gg.removeAll();
            cb_proxy_gg.freeAdCallback();
            ar_gg.setCallback(cb_proxy_gg);
        }
        if(ar_fb!=null){
            ar_fb.removeAll();
            cb_proxy_fb.freeAdCallback();
            ar_fb.setCallback(cb_proxy_fb);
        }
    }

    @Override
    public Adv_Type getAdvType() {
        return ar_last==null?Adv_Type.none:ar_last.getAdvType();
    }

    @Override
    public void show(View parent, Object obj) {
        super.show(parent, obj);
        if(ar_last==null){
            Logger.e(getTAG(),"show(),ar_last is null");
            return;
        }
        Logger.e(getTAG(),"show()");
        ar_last.show(parent,obj);
    }

    @Override
    public void click(View parent, Object obj) {
        super.click(parent, obj);
        if(ar_last==null){
            Logger.e(getTAG(),"click(),ar_lst is null");
            return;
        }
        Logger.e(getTAG(),"click()");
        ar_last.click(parent,obj);
    }

    @Override
    public NativeAdResponse getAdvertEntity() {
        if(ar_last==null){
            Logger.e(getTAG(),"getAdvertEntity(),ar_last is null");
            return null;
        }
        NativeAdResponse nar = ar_last.getAdvertEntity();
        Logger.e(getTAG(),"getAdvertEntity(),nar="+nar);
        return nar;
    }

    @Override
    public View getAdvertEntityView(View parent, Object data) {
        if(ar_last==null){
            Logger.e(getTAG(),"getAdvertEntityView(),ar_last is null");
            return null;
        }
        Logger.e(getTAG(),"getAdvertEntityView()");
        return ar_last.getAdvertEntityView(parent,data);
    }

    @Override
    public List<ADCallback> getCallBackList() {
        Logger.e(getTAG(),"getCallBackList()");
        return ar_last==null?null:ar_last.getCallBackList();
    }

    @Override
    public void setExtra(Bundle extra) {
        super.setExtra(extra);
        Logger.e(getTAG(),"setExtra()");
        if(ar_gg!=null){
            ar_gg.setExtra(extra);
        }
        if(ar_fb!=null){
            ar_fb.setExtra(extra);
        }
    }

    @Override
    public Bundle getExtra() {
        return ar_last==null?null:ar_last.getExtra();
    }

    @Override
    public void reload() {
        Logger.e(getTAG(),"reload()");

        if(ar_last==null){
            return;
        }
        ar_last.reload();
    }

    @Override
    public Conf getCfg() {
        return ar_last==null?null:ar_last.getCfg();
    }

    /**
     * The order value is "1" while the current provider is the first one and "2" after a fallback.
     * For example, with a first success on gg and a later switch to fb, an fb event reports order
     * "2".
     */
    private Map<String ,String> createExtraMap(int id_index,String adId){

        Map<String ,String> extra = new HashMap<>();
        extra.put("id_index",String.valueOf(id_index));
        extra.put("adId",adId);
        extra.put("order",String.valueOf(cur_adv_type!=first_adv_type?2:1));
        return extra;
    }

    @Override
    public void showTj(ShowModel sm) {
        sm.getNar();
        if(ar_last==null){
            Logger.e(getTAG(),"showTj(),ar_last is null");
            return;
        }
        Logger.e(getTAG(),"showTj(),ar_last="+ar_last.getClass().getSimpleName());
        ar_last.showTj(sm);
    }


    /**
     * 统计回调代理类(已经过滤有效的,才进行回调处理)
     */
    public static class AdvProxyAdCallback implements ADCallback{
        /**
         * Events that arrive after the proxy is gone are ignored.
         */
        private WeakReference<AdvProxyByChapterPage> wrAct;
        private final PageId page;
        /**
         * Content-type string from BookReadingActivityV2, passed to tracking as the position.
         */
        private final String advPos;
        private final Adv_Type advType;

        public AdvProxyAdCallback(String advPos,Adv_Type advType,PageId page , AdvProxyByChapterPage act) {
            this.advPos = advPos;
            this.advType = advType;
            this.page = page;
            wrAct = new WeakReference<AdvProxyByChapterPage>(act);
        }

        @Override
        public void onAdPresent(Object result) {
            AdvProxyByChapterPage act = wrAct.get();
            if(act == null){
                return;
            }
            if(result instanceof PresentModel) {
                PresentModel pm = (PresentModel)result;
                String adId = pm.getAdId();
                String ids = pm.getIds();
                if(StringUtils.isEmptyV2(adId) || StringUtils.isEmptyV2(ids)){
                    return;
                }
                int id_index = FailModel.indexAt(pm.getIds(),pm.getAdId());
                Logger.e(wrAct.get().getTAG(),"onAdPresent(),pm.ids="+pm.getIds()+",pm.adId="+adId+",id_index="+id_index);
                Map<String ,String> extra = act.createExtraMap(id_index,adId);
                GuideActivityV2.trackAdvertLoadWithParams(advPos,true,advType, page ,extra);
            }
        }

        @Override
        public void onAdClick(Object result) {
            // do nothing
        }

        @Override
        public void onAdFailed(Object msg) {
            AdvProxyByChapterPage act = wrAct.get();
            if(act == null){
                return;
            }

            FailModel fm = null;
            if(msg instanceof String){
                try {
                    fm = JsonUtil.getGson().fromJson(msg.toString(), FailModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(msg instanceof FailModel){
                fm = (FailModel)msg;
            }
            if(fm == null){
                Logger.e(act.getTAG(),"onAdFailed("+advType+"),msg not instanceof FailModel,will return");
                return;
            }
            int id_index = FailModel.indexAt(fm.getIds(),fm.getAdId());
            String adId = fm.getAdId();
            Logger.e(wrAct.get().getTAG(),"onAdFailed(),fm.ids="+fm.getIds()+",fm.adId="+adId+",id_index="+id_index);
            Map<String ,String> extra = act.createExtraMap(id_index,adId);
            GuideActivityV2.trackAdvertLoadWithParams(advPos,false,advType, page ,extra);
        }

        @Override
        public void onAdDismissed() {
            // do nothing
        }

    }

    /**
     * 自己的回调处理类
     */
    private static class SelfAdCallback implements VideoADCallback {

        private final WeakReference<AdvProxyByChapterPage> wr;
        private final ADCallback st_call_back;//统计用的回调
        /**
         * Caller's callback, set through setCallback and cleared by removeAll. Each use copies it
         * to a local first.
         */
        private ADCallback adCallback;
        /**
         * Provider this instance handles, fixed at construction. The fallback search starts from
         * it, not from the proxy's cur_adv_type.
         */
        private final Adv_Type cur_adv_type;
        private final String CUR_TAG;

        private SelfAdCallback(AdvProxyByChapterPage proxy,ADCallback st_call_back,Adv_Type adv_t,String tag){
            wr = new WeakReference<>(proxy);
            this.st_call_back = st_call_back;
            this.cur_adv_type = adv_t;
            this.CUR_TAG = tag;
        }

        private void setAdCallback(ADCallback adCallback) {
            this.adCallback = adCallback;
        }

        private void freeAdCallback(){
            this.adCallback = null;
        }

        private String getCfgStr(){
            String res = Adv_Type.none.name();
            try{
                if(cur_adv_type == Adv_Type.gg){
                    Conf conf = wr.get().ar_gg.getCfg();
                    res = conf!=null?JsonUtil.getGson().toJson(conf):"null_google";
                }else if(cur_adv_type == Adv_Type.fb){
                    Conf conf = wr.get().ar_fb.getCfg();
                    res = conf!=null?JsonUtil.getGson().toJson(conf):"null_facebook";
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return res;
        }

        private String getAdvTypeStr(){
            Adv_Type _t = cur_adv_type==null?Adv_Type.none:cur_adv_type;
            return _t.name();
        }

        @Override
        public void onPreLoad() {
            ADCallback callback = adCallback;
            if(callback!=null && callback instanceof VideoADCallback){
                ((VideoADCallback)callback).onPreLoad();
            }
        }

        @Override
        public void onAdPresent(Object result) {
            String advType_str = getAdvTypeStr();
            if(!(result instanceof PresentModel)) {
                Logger.e(CUR_TAG,"onAdPresent("+advType_str+"),result not instanceof PresentModel,will return");
                return;
            }
            PresentModel pm = (PresentModel)result;
            String app_id = pm.getAdId();
            String ids = pm.getIds();
            Logger.e(CUR_TAG,"onAdPresent("+advType_str+"),adId="+app_id+",ids="+ids);
            //统计加载成功的ID,用于记录有效广告ID
            if(st_call_back!=null && StringUtils.isNotEmptyV2(app_id) && StringUtils.isNotEmptyV2(ids)){
                Logger.e(CUR_TAG,"onAdPresent("+advType_str+"),st_call_back 回调");
                st_call_back.onAdPresent(result);
            }
            //再进行回调
            ADCallback callback = adCallback;
            if(callback!=null){
                callback.onAdPresent(result);
            }
        }

        @Override
        public void onAdClick(Object result) {
            Logger.e(CUR_TAG,"onAdClick("+getAdvTypeStr()+")");
            ADCallback callback = adCallback;
            if(callback!=null){
                callback.onAdClick(result);
            }
        }

        @Override
        public void onAdFailed(Object msg) {
            //未处理null的情况
            String advType_str = getAdvTypeStr();
            Logger.e(CUR_TAG,"onAdFailed("+advType_str+")_01,msg="+msg.toString());
            try{
                FailModel fm = null;
                if(msg instanceof String) {
                    try {
                        fm = JsonUtil.getGson().fromJson(msg.toString(), FailModel.class);
                    } catch (Exception e) {
                        Logger.e(CUR_TAG, "onAdFailed("+advType_str+")_04,json转换失败，msg=" + msg);
                    }
                }else if(msg instanceof FailModel){
                    fm = (FailModel)msg;
                }
                if(fm == null){
                    Logger.e(CUR_TAG,"onAdFailed("+advType_str+"),msg not instanceof FailModel,will return");
                    return;
                }
                //统计加载失败的ID,需要处理id
                if(st_call_back!=null){
                    Logger.e(CUR_TAG,"onAdFailed("+advType_str+")_02,st_call_back 回调");
                    st_call_back.onAdFailed(msg);
                }
                if(!fm.isLastId()){//加载失败的不是最后一个可用的ID,不进行回调
                    return;
                }
                Logger.e(CUR_TAG,"onAdFailed("+advType_str+")_03,已是最后一个广告ID");

                AdvProxyByChapterPage proxy = wr.get();
                if(proxy == null){
                    Logger.e(CUR_TAG,"onAdFailed("+advType_str+")_04,proxy is null,will return");
                    return;
                }

                Adv_Type next_adv_type = Adv_Type.none;//默认为空(加载完所有的广告商)
                boolean start = false;
                // The next provider is the entry right after the current type in LOAD_ORDER_LST.
                // With [gg, fb], a gg failure moves to fb. An fb failure finds no later entry, so
                // the failure is passed on to adCallback.
                for(String tmp:proxy.LOAD_ORDER_LST){
                    // A name that is not an Adv_Type constant throws here; the outer catch logs it
                    // and the caller is not told.
                    Adv_Type at = Adv_Type.valueOf(tmp);
                    if(at == cur_adv_type){
                        start = true;
                    }else if(start){
                        next_adv_type = at;
                        break;
                    }
                }
                if(next_adv_type ==  Adv_Type.none){
                    Logger.e(CUR_TAG,"onAdFailed("+advType_str+")_07,未找到可用的下一家广告");
                    ADCallback callback = adCallback;
                    if(callback!=null){
                        callback.onAdFailed(msg);
                    }
                    return;
                }
                // The proxy's needRetry decides from the provider, code and message whether to try
                // the next provider. When it does, the caller is not told now, because the next
                // provider's events arrive through its own forwarding callback.
                if(proxy.needRetry(cur_adv_type,fm.getCode(),fm.getMsg())){//需要尝试加载下一家的广告
                    Logger.e(CUR_TAG,"onAdFailed("+advType_str+")_05,开始加载下一家广告商，next_adv_type="+next_adv_type.name());
                    // This makes the next provider current while first_adv_type stays unchanged,
                    // so its events report order "2".
                    proxy.startRequest("onAdFailed("+advType_str+")",next_adv_type);
                    return;
                }
                Logger.e(CUR_TAG,"onAdFailed("+advType_str+")_06,不是需要处理的类型，开始回调界面,(adCallback==null)="+(adCallback==null));
                //再进行回调
                if(adCallback!=null){
                    adCallback.onAdFailed(msg);
                }
            }catch(Exception e){
                Logger.e(CUR_TAG,"onAdFailed("+advType_str+")_08,解析到FailModel失败,msg="+msg+",stacktrace:",e);
                e.printStackTrace();
            }
        }

        @Override
        public void onAdDismissed() {
            Logger.e(CUR_TAG,"onAdDismissed("+getAdvTypeStr()+")");
            // Passes the dismissal on unchanged.
            ADCallback callback = adCallback;
            if(callback!=null){
                callback.onAdDismissed();
            }
        }



        /**
         * Video playback and reward events are received but not passed to the caller's callback.
         */
        @Override
        public void onVideoStartPlay(PresentModel pm) {

        }
        @Override
        public void onVideoPlayComplete(PresentModel pm) {

        }
        @Override
        public void onRewardVerify(boolean rewardVerify, PresentModel pm) {

        }

    }


}
