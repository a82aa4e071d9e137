/*
 * Keeps a queue of ad slots, requests each slot's ad in turn until one loads, and relays events to
 * the caller's video ad callback. Each load() rebuilds the queue from the subclass's AdSelector:
 * one config is drawn at random by weight and its ids go first. internalRequest builds an ad for
 * the head slot and routes its events through mStatCallback, which shows the ad, tries the next
 * slot or ends the chain. A TimeOutHandler countdown bounds the whole chain, and every outcome is
 * written as a stat record.
 */
package com.kk.adt;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.ad.AdConfig;
import app.ad.AdSelector;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import app.stats.Analytics;

import com.aa.sdk.core.Logger;
import com.kk.activity.MainActivityV2;
import com.zalratec.model.AdSlot;
import com.zalratec.model.AppSettings;
import com.app.util.PreferenceStore;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.Adv_Type;
import com.zz.adt.Conf;
import com.zz.adt.VideoADCallback;
import com.zz.adt.impl.ADBaseImpl;
import com.zz.adt.impl.FailModel;
import com.zz.adt.impl.PresentModel;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;

import app.util.DateUtils;

public abstract class AdvProxyBase extends ADBaseImpl implements OnTimeoutCallback {
    /**
     * What code for the delayed message; cancel() removes only messages with this code.
     */
    private static final int TIMEOUT_MSG = 0x0101;//超时消息
    /**
     * Countdown length in milliseconds, so ten seconds unless setTimeoutOvertime changes it.
     */
    private static final int DEFAULT_OVERTIME = 10 * 1000;//超时时间
    protected String TAG;
    /**
     * Held weakly, so this proxy does not keep the activity from being garbage collected.
     */
    final WeakReference<Activity> activityWeakReference;
    //stat
    private PageId mdPage;
    private String mdPosition;
    private Map<String, Object> mStatPageParams;//统计其他参数
    private AdSelector mAdvPosLst;
    /**
     * Slots still to try in the current chain; its capacity is fixed when it is first created in
     * sortAdvItem.
     */
    private ArrayBlockingQueue<AdSlot> advPosArrayBlockingQueue;
    /**
     * Set from AdConfig surplus counts when the queue is first built; lowered by one each time a
     * fully played ad is dismissed.
     */
    private int advSurplusNumber=0;//广告剩余次数
    /**
     * Set when the caller wants the ad shown as soon as it loads; it also decides whether failures
     * reach mCallback.
     */
    private boolean loadAndShow = false;//加载并显示

    private ADRunnable mCurrentAd = null;
    /**
     * Slot of the request in flight; it carries order and index into the stat record and is
     * cleared when a chain ends.
     */
    private AdSlot mTempAdvItem = null;

    private VideoADCallback mCallback;//回调
    private TimeOutHandler timeOutHandler;

    /**
     * True only while an ad's load() is pending; it blocks nested load() calls.
     */
    private boolean isLoading = false;//是否正在加载
    private boolean isPlayComplete = false;//是否播放完成

    /**
     * Sum of all config weights; zero means the weight intervals have not been computed yet.
     */
    private int total=0;//广告总权重
    /**
     * Queue size right after the last fill; internalRequest uses it to work out the slot's
     * position.
     */
    private int adSize=0;//广告队列实际元素个数

    /**
     * The timeout handler is built here, so the constructing thread must have a Looper, because a
     * plain Handler binds to the current thread's looper.
     */
    AdvProxyBase(Activity activity, String mdPosition, PageId mdPage) {
        activityWeakReference = new WeakReference<>(activity);
        this.mdPage = mdPage;
        this.mdPosition = mdPosition;
        mAdvPosLst=getAdvPosLst();
        TAG = getClass().getSimpleName();
        timeOutHandler = new TimeOutHandler();
        timeOutHandler.setTimeoutCallback(this);


        //每天重置激励视频广告剩余次数
        String timeToday = DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd");
        // Resets the per-network reward video counters from the server config once per calendar
        // day, keyed on today's "yyyy-MM-dd" string.
        if (!PreferenceStore.isFreeReadTimeToday(timeToday)) {
            PreferenceStore.setFreeReadTimeDate(timeToday);
            AppSettings appSettings = PreferenceStore.getGlobalServerConfig();
            PreferenceStore.setGoogleRewardVideoSurplus(appSettings.getAdGoogleRewardVideoNumber());
            PreferenceStore.setFacebookRewardVideoSurplus(appSettings.getAdFacebookRewardVideoNumber());
        }

        // Builds the first queue, so the weight intervals and advSurplusNumber exist before any
        // load.
        sortAdvItem();
    }

    //广告剩余次数
    public int getAdvSurplusNumber(){
        return advSurplusNumber;
    }

    /**
     * 加载展示广告
     *
     * @return 当前加载中，返回true
     */
    boolean loadAndShowAdv() {
        if (isLoading) {
            return true;
        }
        // An ad that is already loaded is shown at once; otherwise the request is remembered and
        // onAdPresent shows the ad when it arrives.
        if (mCurrentAd == null || !mCurrentAd.isLoaded()) {
            loadAndShow = true;
            setShowProgress(true);
            load();
        } else {
            setShowProgress(false);
            mCurrentAd.show(null, null);
        }
        return false;
    }

    /**
     * Starts a chain: it rebuilds the queue with a new random draw, takes the head slot and
     * requests it; mStatCallback then moves through the remaining slots one by one.
     */
    @Override
    public void load() {
        if (isLoading) {
            Logger.e(TAG, "load(),task is under way.");
            return;
        }
        // Rebuilt on every call, so slots left over from an earlier chain are dropped.
        sortAdvItem();
        if (advPosArrayBlockingQueue == null || advPosArrayBlockingQueue.size() == 0) {
            Logger.e(TAG, "load(),adId not have.");
            // With an empty queue only a show request reports failure; a silent preload simply
            // stops.
            if (loadAndShow) {
                if (mCallback != null) {
                    FailModel failModel = new FailModel();
                    failModel.setCode(-1);
                    failModel.setMsg("adId not have");
                    mCallback.onAdFailed(failModel);
                }
                restLoadStatus();
            }
            return;
        }

        AdSlot item = advPosArrayBlockingQueue.poll();
        // One countdown covers the whole chain of fallbacks started here. It is cancelled only
        // when an ad presents, when the queue runs out or on destroy.
        timeOutHandler.startCountDown();
        internalRequest(item);
    }

    /**
     * Returns the live ad's type, then the type of the slot being tried, and Adv_Type.none when
     * neither exists.
     */
    @Override
    public Adv_Type getAdvType() {
        if (mCurrentAd != null) {
            return mCurrentAd.getAdvType();
        } else if (mTempAdvItem != null) {
            return mTempAdvItem.getAdvType();
        }
        return Adv_Type.none;
    }

    /**
     * Returns an empty Conf while no ad object exists.
     */
    @Override
    public Conf getCfg() {
        return (mCurrentAd != null) ? mCurrentAd.getCfg() : new Conf();
    }


    /**
     * Only a VideoADCallback is stored; any other callback type is ignored, and the earlier
     * callback stays in place.
     */
    @Override
    public void setCallback(ADCallback callback) {
        if (callback instanceof VideoADCallback) {
            this.mCallback = (VideoADCallback) callback;
        }
    }

    /**
     * Cancels the countdown so onOvertime cannot fire after the ad is torn down.
     */
    @Override
    public void destroy() {
        super.destroy();
        timeOutHandler.cancel();
        if (mCurrentAd != null) {
            mCurrentAd.destroy();
            mCurrentAd = null;
        }
    }

    /**
     * Requests one slot, replacing the previous ad. A slot that cannot be built is failed through
     * mStatCallback, which in turn requests the next slot, so the recursion goes no deeper than
     * the queue length.
     */
    private void internalRequest(AdSlot item) {
        Logger.e(TAG, "internalRequest, advType=" + item.getAdvType().name() + ",advAppId=" + item.getAppId() + ",advAdId=" + item.getAdId());
        //摧毁原来无用广告
        if (mCurrentAd != null) {
            mCurrentAd.destroy();
            mCurrentAd = null;
        }

        //仅在广告配置剩余次数大于0时，生成广告
        ADRunnable adv = null;
        // A network type whose daily surplus has reached zero gets no ad object and is skipped as
        // a failure.
        int surplusNumber=AdConfig.getSurplusNumber(item.getAdvType());
        if (surplusNumber > 0) {
            adv = getAdvRunnable(item);
        }

        // The slot has already been polled, so its 1-based position is adSize minus what is left;
        // with adSize 4, the first slot gets 4-3=1 and the third gets 4-1=3.
        int index = adSize - advPosArrayBlockingQueue.size();//实际广告位值

        //统计广告次序值
        int order = 1;
        // Order goes up only when the network type changes from the previous slot; types A, A, B
        // give orders 1, 1, 2. mTempAdvItem is null at chain start, so each chain starts at 1.
        if (mTempAdvItem != null) {
            if (mTempAdvItem.getAdvType() != item.getAdvType()) {
                order = mTempAdvItem.getOrder() + 1;
            } else {
                order = mTempAdvItem.getOrder();
            }
        }

        mCurrentAd = adv;
        mTempAdvItem = item;
        mTempAdvItem.setOrder(order);
        mTempAdvItem.setIndex(index);

        if (adv == null) {
            String msg;
            if (surplusNumber <= 0) {
                msg = "surplusNumber is zero,adType=" + item.getAdvType().name();
            } else {
                msg = "ad conf not support";
            }
            // Only the loading flag is cleared before the failure is reported, so the onAdFailed
            // check on loadAndShow still sees the caller's request.
            isLoading = false;
            FailModel failModel = new FailModel();
            failModel.setCode(-1);
            failModel.setMsg(msg);
            failModel.setAdvType(item.getAdvType());
            failModel.setAdId(item.getAdId());
            // Sent to the internal callback rather than to mCallback, so a stat is recorded and
            // the next slot is tried.
            mStatCallback.onAdFailed(failModel);
            Logger.e(TAG, "internalRequest, conf advType not support, advType=" + item.getAdvType().name());
            return;
        }
        // The ad's events go to mStatCallback, never straight to the caller.
        isLoading = true;
        adv.setCallback(mStatCallback);
        adv.load();
    }

    //广告位配置
    protected abstract AdSelector getAdvPosLst();

    //生成广告
    protected abstract ADRunnable getAdvRunnable(AdSlot advItem);

    /**
     * Clears both request flags and hides the progress indicator, but leaves the countdown and the
     * current ad alone.
     */
    private void restLoadStatus() {
        isLoading = false;
        loadAndShow = false;
        setShowProgress(false);
    }

    @Override
    public void onOvertime() {
        // A timeout resets state and records the stat. When the caller asked to show the ad, its
        // callback gets a failure event here.
        if (loadAndShow && mCallback != null) {
            FailModel failModel = new FailModel();
            failModel.setCode(-1);
            failModel.setMsg("load overtime");
            mCallback.onAdFailed(failModel);
        }
        isLoading = false;
        loadAndShow = false;
        setShowProgress(false);
        // The unfinished ad is dropped, so a later load() starts from a fresh queue.
        if (mCurrentAd != null) {
            mCurrentAd.destroy();
            mCurrentAd = null;
        }

        // The stat is written before mTempAdvItem is cleared; if that slot is already null, no
        // record is made.
        statisticalStat(mTempAdvItem, "onOvertime", "加载超时");
        mTempAdvItem = null;

        Logger.e(TAG, "mStatCallback onOvertime");
    }

    //超时管理
    static class TimeOutHandler {
        /**
         * Read at each startCountDown, so setOvertime affects only later countdowns.
         */
        private int mOvertime = DEFAULT_OVERTIME;
        private OnTimeoutCallback timeoutCallback;

        /**
         * Returns true for every message, so the handler never passes any message on.
         */
        private Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == TIMEOUT_MSG) {
                    if (timeoutCallback != null) {
                        timeoutCallback.onOvertime();
                    }
                }
                return true;
            }
        };
        private final Handler handler = new Handler(callback);

        /**
         * Does not remove a pending message first; each call posts one more.
         */
        void startCountDown() {
            //开始超时倒计时
            handler.sendEmptyMessageDelayed(TIMEOUT_MSG, mOvertime);
        }

        void setOvertime(int overtime) {
            this.mOvertime = overtime;
        }

        /**
         * Removes every pending timeout message.
         */
        void cancel() {
            handler.removeMessages(TIMEOUT_MSG);
        }

        void setTimeoutCallback(OnTimeoutCallback callback) {
            this.timeoutCallback = callback;
        }
    }

    /**
     * Receives every event from the current ad. It updates this proxy's flags, timeout and stats,
     * then passes the event on to mCallback when one is set.
     */
    private final VideoADCallback mStatCallback = new VideoADCallback() {
        @Override
        public void onPreLoad() {
            if (mCallback != null) {
                mCallback.onPreLoad();
            }

            // The ad has begun loading, so the indicator set by loadAndShowAdv is hidden.
            setShowProgress(false);
            Logger.e(TAG, "mStatCallback onPreLoad");
        }

        @Override
        public void onVideoStartPlay(PresentModel model) {
            // Playback has started, so a later failure in this chain is no longer reported to the
            // caller.
            loadAndShow = false;
            isPlayComplete = false;
            if (mCallback != null) {
                mCallback.onVideoStartPlay(model);
            }

            Logger.e(TAG, "mStatCallback onVideoStartPlay:" + model.getAdId());
        }

        @Override
        public void onVideoPlayComplete(PresentModel model) {
            // Read in onAdDismissed to decide whether this viewing uses up one of the day's
            // surplus.
            isPlayComplete = true;
            if (mCallback != null) {
                mCallback.onVideoPlayComplete(model);
            }

            Logger.e(TAG, "mStatCallback onVideoPlayComplete:" + model.getAdId());
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, PresentModel model) {
            if (mCallback != null) {
                mCallback.onRewardVerify(rewardVerify, model);
            }

            Logger.e(TAG, "mStatCallback onRewardVerify:verify=" + rewardVerify + ",adId=" + model.getAdId());
        }

        @Override
        public void onAdPresent(Object obj) {
            // Success ends the chain's countdown before anything else runs.
            timeOutHandler.cancel();
            if (mCallback != null) {
                mCallback.onAdPresent(obj);
            }


            //加载完成后直接展示
            if (loadAndShow) {
                // loadAndShow is read before restLoadStatus clears it, so the show request is
                // honoured exactly once.
                if (mCurrentAd != null && mCurrentAd.isLoaded()) {
                    mCurrentAd.show(null, null);
                } else {
                    Logger.e(TAG, "mStatCallback onAdPresent show fail.may be ad isInValid.");
                }
            }

            restLoadStatus();
            Logger.e(TAG, "mStatCallback onAdPresent:" + obj.toString());


            // The stat records the id and type the presented model reports, overwriting the slot's
            // values.
            if (obj instanceof PresentModel) {
                PresentModel model = (PresentModel) obj;
                if (mTempAdvItem != null) {
                    mTempAdvItem.setAdId(model.getAdId());
                    mTempAdvItem.setAdvType(model.getAdvType());
                }
                statisticalStat(mTempAdvItem, "onAdPresent", "成功");
            }
            mTempAdvItem = null;
        }

        @Override
        public void onAdFailed(Object obj) {
            if (obj instanceof FailModel) {
                FailModel model = (FailModel) obj;
                if (mTempAdvItem != null) {
                    mTempAdvItem.setAdId(model.getAdId());
                    mTempAdvItem.setAdvType(model.getAdvType());
                }
                statisticalStat(mTempAdvItem, "onAdFailed", "失败");
            }

            Logger.e(TAG, "internal onAdFailed:" + obj.toString());

            //尝试再次加载下一支广告
            AdSlot item = advPosArrayBlockingQueue.poll();
            // The queue is empty, so the chain ends: the countdown stops, the ad is destroyed and
            // the flags are reset.
            if (item == null) {
                timeOutHandler.cancel();
                Logger.e(TAG, "internal onAdFailed, No advertising configuration available.");

                // A silent preload that fails is not reported to the caller.
                if (loadAndShow) {
                    if (mCallback != null) {
                        mCallback.onAdFailed(obj);
                    }
                }

                if (mCurrentAd != null) {
                    mCurrentAd.destroy();
                    mCurrentAd = null;
                }
                restLoadStatus();

                mTempAdvItem = null;
                // Clears the caller's own map, because setStatPageParams stores the reference;
                // parameters must be set again before the next chain.
                if (mStatPageParams != null) {
                    mStatPageParams.clear();
                    mStatPageParams = null;
                }
            } else {
                Logger.e(TAG, "internal onAdFailed, Attempt to load the next ad configuration.");
                // Only the loading ad fails here; the countdown started in load() keeps running
                // across the fallback.
                internalRequest(item);
            }
        }

        @Override
        public void onAdClick(Object obj) {
            if (mCallback != null) {
                mCallback.onAdClick(obj);
            }

            Logger.e(TAG, "mStatCallback onAdClick:"+obj.toString());
        }

        @Override
        public void onAdDismissed() {
            if (mCallback != null) {
                mCallback.onAdDismissed();
            }

            // Counts only ads watched to the end: a type surplus of 3 becomes 2, and
            // advSurplusNumber goes down with it.
            if(isPlayComplete&&mCurrentAd!=null){//已播放完成
               int surplusNumber=AdConfig.getSurplusNumber(mCurrentAd.getAdvType())-1;
               AdConfig.setSurplusNumber(mCurrentAd.getAdvType(),surplusNumber);//更新广告剩余次数
               advSurplusNumber--;
            }
            isPlayComplete=false;

            Logger.e(TAG, "mStatCallback onAdDismissed");
        }

    };

    public boolean isLoadAndShow() {
        return loadAndShow;
    }

    /**
     * True between onVideoPlayComplete and the next dismiss or playback start.
     */
    public boolean isPlayComplete() {
        return isPlayComplete;
    }

    /**
     * 按广告权重排序
     */
    private void sortAdvItem() {
        // Fills the queue so that the randomly drawn config's ids come first and the others
        // follow.
        if (mAdvPosLst == null) {
            Logger.e(TAG, "sortAdvItem, mAdvPosLst is null.");
            return;
        }
        List<AdConfig> posList = mAdvPosLst.getAdvPosList();
        if (posList == null || posList.size() == 0) {
            Logger.e(TAG, "sortAdvItem, posList is null.");
            return;
        }

        int posSize = posList.size();
        if (posSize > 1) {
            boolean flag = false;//广告放入队列时，是否需要倒序排列
            int queueSize = 0;//广告总数量
            // Intervals and counts are computed only while total is zero, so they are kept from
            // the first successful pass.
            if(total==0){
                for (AdConfig item : posList) {
                    if (item != null) {
                        advSurplusNumber+= AdConfig.getSurplusNumber(item.getAdvType());
                        if (item.getAdIdLst() != null) {
                            queueSize += item.getAdIdLst().size();
                        }

                        //设置权重区间
                        item.weightStart = total;
                        // Each config owns a half-open range; weights 3, 5, 2 give [0,3), [3,8)
                        // and [8,10), with total 10.
                        item.weightEnd = total + item.getWeight();
                        total += item.getWeight();
                    }
                }
            }
            // With no positive total, nextInt below would throw, so the queue is left as it is.
            if (total <= 0) {
                Logger.e(TAG, "sortAdvItem, advPos weight is zero.");
                return;
            }

            // Capacity is the id total from the first pass, so later fills must not add more ids
            // than that, or add() throws IllegalStateException.
            if (advPosArrayBlockingQueue == null) {
                // Capacity is the sum of all id list sizes from the first pass, at least 1. Later
                // refills clear the queue and reuse it at that capacity.
                advPosArrayBlockingQueue = new ArrayBlockingQueue<>(Math.max(queueSize, 1));
            } else {
                advPosArrayBlockingQueue.clear();
            }

            AdConfig advPos = null;
            Random random = new Random();
            // A draw from 0 to total-1; 5 falls in [3,8) and picks the second config.
            int selectedWeight = random.nextInt(total);
            int indexPos;
            for (indexPos = 0; indexPos < posSize; indexPos++) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                AdConfig item = posList.get(indexPos);
                if (item != null && selectedWeight >= item.weightStart && selectedWeight < item.weightEnd) {
                    advPos = item;
                    break;
                }
            }
            Logger.e(TAG, "sortAdvItem0, indexPos=" + indexPos);
            // Any pick other than index 0 is filled from the end, so that the picked config, moved
            // to or already at the end, comes out first.
            if (indexPos != 0) {//不是第一个,需要倒序排列
                flag = true;
            }
            // A middle pick is moved to the end of the selector's own list, and that change
            // persists: with A, B, C and B picked, the list becomes A, C, B and the queue order is
            // B, C, A. Picking C gives C, B, A; picking A gives A, B, C.
            if (indexPos > 0 && indexPos < posSize - 1) {//将选中的广告位移到末尾
                posList.remove(advPos);
                posList.add(advPos);

                Logger.e(TAG, "sortAdvItem1, advType=" + advPos.getAdv_type_name() + ",adId=" + advPos.getAdId() + ",idList=" + advPos.getAdIdLst().toString());
            }

            if (flag) {//倒序
                for (int i = posSize - 1; i >= 0; i--) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    AdConfig item = posList.get(i);
                    if (item != null) {
                        addAdvItemToQueueByAdId(item.getAppId(), item.getAdvType(), item.getAdIdLst());
                    }
                }
            } else {//正序
                for (AdConfig item : posList) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    if (item != null) {
                        addAdvItemToQueueByAdId(item.getAppId(), item.getAdvType(), item.getAdIdLst());
                    }
                }
            }
        } else {//只有一种
            AdConfig item = posList.get(0);
            if (item == null) {
                Logger.e(TAG, "sortAdvItem, advPos Non-existent.");
                return;
            }
            // A single config is still skipped when its weight is not positive.
            if (item.getWeight() <= 0) {
                Logger.e(TAG, "sortAdvItem, advPos weight is zero.");
                return;
            }

            int queueSize=0;
            Adv_Type advType = item.getAdvType();
            // Here advSurplusNumber is set from this type's surplus, and only when the queue is
            // first created.
            if (advPosArrayBlockingQueue == null) {
                if (item.getAdIdLst() != null) {
                    queueSize += item.getAdIdLst().size();
                }

                advPosArrayBlockingQueue = new ArrayBlockingQueue<>(Math.max(queueSize, 1));
                advSurplusNumber = AdConfig.getSurplusNumber(advType);
            } else {
                advPosArrayBlockingQueue.clear();
            }

            List<String> adIds = item.getAdIdLst();
            addAdvItemToQueueByAdId(item.getAppId(), advType, adIds);
        }

        // Skipped on the early returns, so adSize may reflect an earlier fill.
        adSize=advPosArrayBlockingQueue.size();
    }

    /**
     * 根据adId 把广告位装入队列
     */
    private void addAdvItemToQueueByAdId(String appId, Adv_Type advType, List<String> adIds) {
        // One slot per id, all from the same app id and type; a null or empty list adds nothing.
        if (adIds != null && adIds.size() > 0) {
            for (String adId : adIds) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                AdSlot advItem = new AdSlot(appId, adId, advType);
                advItem.setOrder(1);//默认设置为广告顺序值1
                advItem.setIndex(1);//默认设置为广告位置顺序值1
                // add() throws IllegalStateException when the queue is already at capacity.
                advPosArrayBlockingQueue.add(advItem);
            }
        }
    }

    /**
     * 设置统计参数
     */
    public void setStatPageParams(Map<String, Object> params) {
        // The map is referenced, not copied, and a chain that ends in failure clears it.
        this.mStatPageParams = params;
    }

    public Map<String, Object> getStatPageParams() {
        return mStatPageParams;
    }

    /**
     * 统计
     */
    private void statisticalStat(AdSlot item, String tag, String status) {
        // Slots are cleared when a chain ends, so late events with no slot are only logged.
        if (item == null) {
            Logger.e(TAG, tag + ":statisticalStat, item is null.");
            return;
        }

        Adv_Type advType = item.getAdvType();
        String adId = item.getAdId();
        int order = item.getOrder();
        int index = item.getIndex();

        // Each attempt is stored as a view action carrying the id, order, position in the queue,
        // page position and outcome, plus any page parameters.
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(mdPage.name());
        statRecord.setAction(ActionType.view.name());
        statRecord.addParamForAction("ad_id", adId);
        statRecord.addParamForAction("order", order);
        statRecord.addParamForAction("id_index", index);
        statRecord.addParamForAction("position", mdPosition);
        statRecord.addParamForAction("status", status);
        statRecord.addParamForAction("source", MainActivityV2.getAdvName(advType));
        statRecord.setTarget("拉取SDK广告");
        statRecord.addParamForPage(mStatPageParams);
        Analytics.addToDB2(statRecord);

        Logger.e(TAG, tag + ":statisticalStat," + "advType=" + advType.name() + ",adId=" + adId + ",order=" + order + ",index=" + index + ",loadStatus=" + status);
    }

    /**
     * The value is in milliseconds and takes effect at the next load().
     */
    public void setTimeoutOvertime(int overtime) {
        if (timeOutHandler != null) {
            timeOutHandler.setOvertime(overtime);
        }
    }
}
