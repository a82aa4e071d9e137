package com.kk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.app.R;
import com.kk.base.SupperApplication;
import com.kk.core.wdiget.SimpleReaderView;
import com.zalratec.model.AdvertItem2;
import com.zalratec.model.AppConstants;
import com.zalratec.model.SecondaryTitle;
import com.app.util.PreferenceStore;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.ADUtil;
import com.zz.adt.Adv_Type;
import com.zz.adt.NativeAdResponse;
import com.zz.adt.impl.ADBaseImpl;
import adconfig.AD_Config_Ver2;
import app.ad.AdConfig;
import app.ad.AdSelector;
import ebook.ChapterListener;
import app.event.ActionType;
import app.event.StatRecord;
import app.util.JsonUtil;
import util.StringUtils;
import app.util.ToastUtils;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderEventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import roboguice.inject.InjectView;

public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ChapterListener, ErrorHandler, ReaderEventListener {

    public static final EventSource logger = new EventSource(BookReadingActivityV2.class.getName());

    @InjectView(value = R.id.act_book_reading_layout)
    private volatile SimpleReaderView readerView;

    public final AtomicLong downloadCounter = new AtomicLong(0);
    public final AtomicLong lastAdTime = new AtomicLong(0);

    @InjectView(value = R.id.act_book_reading_adv_tips2)
    ImageView advTipsImage;

    @InjectView(value = R.id.act_book_reading_progress_layout_child_pro)
    ProgressBar readingProgressBar;

    @InjectView(value = R.id.layout_reader_style_font_size_plus)
    TextView fontSizePlusView;

    @InjectView(value = R.id.layout_reader_style_seekbar_day)
    SeekBar daySeekBar;

    @InjectView(value = R.id.layout_reader_bottom_menu_root)
    ViewGroup bottomMenuRoot;

    @InjectView(value = R.id.layout_reader_bottom_menu_more_iv)
    View bottomMenuMoreView;

    /**
     * Click handler for the reward button. With showReadFreeTime it grants free reading time.
     * Otherwise it logs the remaining reward count and shows a reward ad.
     */
    class RewardClickListener implements View.OnClickListener {

        private final boolean showReadFreeTime;


        RewardClickListener(boolean showReadFreeTime) {
            this.showReadFreeTime = showReadFreeTime;
        }

        @Override
        public void onClick(View v) {

            if(showReadFreeTime == true) {
                receiveFreeReadTime2();
            }
            else {
                int max = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
                int count = PreferenceStore.getGoogleFacebookRewardCount();
                Map<String, String> map = new HashMap<String, String>();
                // Remaining reward views, clamped at zero. Example: max 5 and count 7 report 0,
                // not -2.
                map.put("count", String.valueOf(Math.max(0,  max - count)));
                app.stats.Analytics.addToDB(createPageStat(app.event.PageId.yu_du, ActionType.click,  map, "看广告领时长_button").addParamForPage(getPageParams(0)));
                showRewardAd2();
            }
        }
    }


    @InjectView(value = R.id.act_book_reading_gdt_banner_group)
    ViewGroup gdtBannerGroup;
    /**
     * 广点通Banner广告
     */
    ADBaseImpl bannerAd;

    @InjectView(value = R.id.act_book_reading_self_banner_layout)
    ViewGroup selfBannerLayout;

    @InjectView(value = R.id.layout_reader_advert_top_banner_iv)
    LinearLayout topBannerLayout;

    private volatile int bannerState;

    private final AtomicBoolean bannerShowing;


    /**
     * 当前显示的是哪个广告
     */
    private volatile Adv_Type bannerAdvType;

    private final AtomicInteger showCount;
    private final AtomicInteger closeCounter;



    @InjectView(value = R.id.layout_reader_advert_tmp_1_tmp_two)
    View advertTmpView;

    @InjectView(R.id.act_book_reading_bottom_info)
    ViewGroup bottomInfoGroup;

    private ADRunnable adRunnable;

   /**
    * Logs an interstitial click. Every failure is swallowed, so a stats error does not propagate
    * into the ad click.
    */
   private void reportInterstitialClick(Object res) {
       try{
           if(AppConstants.isDebugModel())
                   ToastUtils.show(this, "插屏~广告已点击");
           // "null" is a literal placeholder, kept when the title cannot be read.
           String chapterId = "null";
           Page page = null;
           // Kept in its own try so that a missing page still lets the click be recorded, with
           // chapter "null".
           try{
                   page =  readerView.getCurPageInfo();
                   chapterId = page.getTitle();
           }catch (Exception e){
                   e.printStackTrace();
                }
           StatRecord statRecord = buildStatEvent(app.event.ActionType.click, null, "广告");
           statRecord.addParamForAction("chapter_id",chapterId);

           int contentType = 0;
           // Type 2 needs a page that was read and is both selected and cached. A failed page
           // lookup falls to type 1.
           if(page != null && page.isSelected() && page.isCached()) contentType = 2;
           else                                                     contentType = 1;
           statRecord.addParamForAction("position", getInterstitialContentType(contentType));
           statRecord.addParamForAction("type", "看广告免费读");
           // Without a reader view the click is logged as a tap.
           statRecord.addParamForAction("click_mode", readerView == null ? "点击" : (readerView.isFromSliding() ? "滑动" : "点击"));
           ADRunnable ar = getChapterInsertAd();
           if(ar != null) {
                   // The raw ad object is serialized only for self ads, and only when the click
                   // passed one.
                   if(res != null && ar.getAdvType()== Adv_Type.self) {
                           statRecord.addParamForAction("config", JsonUtil.getGson().toJson(res));
                        }
                   statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(ar.getAdvType()));
                }
          app.stats.Analytics.addToDB(statRecord);
            }catch (Exception e){
                e.printStackTrace();
            }
   }

    /**
     * Routes clicks on the chapter-end ad to its report. Other events are ignored.
     */
    private class AdClickCallback implements ADCallback {

        @Override
        public void onAdPresent(Object obj) {
        }

        @Override
        public void onAdClick(Object o) {
            reportChapterEndClick(o);
        }

        @Override
        public void onAdDismissed() {}

        @Override
        public void onAdFailed(Object obj) {
        }

    }

    /**
     * Routes chapter-ad clicks to the interstitial click report.
     */
    private class ChapterAdCallback implements ADCallback {

        @Override
        public void onAdPresent(Object obj) {
        }

        @Override
        public void onAdClick(Object o) {
            reportInterstitialClick(o);
        }

        @Override
        public void onAdDismissed() {}

        @Override
        public void onAdFailed(Object obj) {
        }

    }

    /**
     * Same routing as ChapterAdCallback.
     */
    private class ActionAdCallback implements ADCallback {

        @Override
        public void onAdPresent(Object obj) {
        }

        @Override
        public void onAdClick(Object o) {
            reportInterstitialClick(o);
        }

        @Override
        public void onAdDismissed() {}

        @Override
        public void onAdFailed(Object obj) {
        }

    }

    /**
     * Routes clicks on the chapter-middle ad to its report.
     */
    private class BuyAdCallback implements ADCallback {

        @Override
        public void onAdPresent(Object obj) {
        }

        @Override
        public void onAdClick(Object o) {
            reportMiddleClick();
        }

        @Override
        public void onAdDismissed() {}

        @Override
        public void onAdFailed(Object obj) {
        }

    }


    AdClickCallback chapterEndCallback;

    private void reportChapterEndShow(NativeAdResponse res) {
       try{
           if(AppConstants.isDebugModel())
              ToastUtils.show(this, "末尾~广告已展示");
           String chapterId = "null";
           try{
              chapterId = readerView.getCurPageInfo().getTitle();
           }catch (Exception e){
              e.printStackTrace();
           }
           StatRecord statRecord = buildStatEvent(app.event.ActionType.view, null, "广告");
           statRecord.addParamForAction("chapter_id",chapterId);
           statRecord.addParamForAction("position", "章节末尾");
           statRecord.addParamForAction("type", "看广告免费读");
           if(res != null) {
                    List<String> imgs = res.getImgUrlLst();
                    // More than one image URL counts as multi-image. A null list or a single image
                    // counts as single.
                    String style = imgs != null && imgs.size() > 1 ? "多图" : "单图";
                    statRecord.addParamForAction("style", style);
                }
           ADRunnable ear = MainActivityV2.getChapterEndAd();
           if(ear != null) {
                   // The callback is attached once per activity, to the ADRunnable returned at the
                   // first reported show. Chapter-end clicks reach reportChapterEndClick only
                   // through it.
                   if(chapterEndCallback == null)
                           ear.setCallback(chapterEndCallback = new AdClickCallback());
                   statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(ear.getAdvType()));
                   // The record is stored only when a chapter-end ad exists. Without one the event
                   // is dropped.
                   app.stats.Analytics.addToDB(statRecord);
                }
        }catch (Exception e){
                e.printStackTrace();
            }
   }

   private void reportChapterEndClick(Object res) {
       try{
               if(AppConstants.isDebugModel())
                      ToastUtils.show(this, "末尾~广告已点击");
               String chapterId = "null";
               try{
                   chapterId = readerView.getCurPageInfo().getTitle();
                  }catch (Exception e){
                              e.printStackTrace();
                            }
               StatRecord statRecord = buildStatEvent(app.event.ActionType.click, null, "广告");
               statRecord.addParamForAction("chapter_id",chapterId);
               statRecord.addParamForAction("position", "章节末尾");
               statRecord.addParamForAction("type", "看广告免费读");
               // Only a NativeAdResponse carries image URLs. Other click payloads leave style
               // unset.
               if(res instanceof NativeAdResponse) {
                       NativeAdResponse response = (NativeAdResponse) res;
                       List<String> imgs = response.getImgUrlLst();
                       String style = imgs != null && imgs.size() > 1 ? "多图" : "单图";
                       statRecord.addParamForAction("style", style);
                    }
               ADRunnable ear = MainActivityV2.getChapterEndAd();
               if(ear != null) {
		                     statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(ear.getAdvType()));
		                     app.stats.Analytics.addToDB(statRecord);
		}
        }catch (Exception e){
                e.printStackTrace();
            }
    }


    BuyAdCallback firstAdCallback;

   private void reportMiddleShow() {
       try{
               if(AppConstants.isDebugModel())
                     ToastUtils.show(this, "中间~广告已展示");
               String chapterId = "null";
               try{
                   chapterId = readerView.getCurPageInfo().getTitle();
                  }catch (Exception e){
                              e.printStackTrace();
                   }
               StatRecord statRecord = buildStatEvent(app.event.ActionType.view, null, "广告");
               statRecord.addParamForAction("chapter_id",chapterId);
               statRecord.addParamForAction("position", "章节内容");
               statRecord.addParamForAction("type", "看广告免费读");

               ADRunnable ear = MainActivityV2.getChapterMiddleAd();
               if(ear != null) {
                       // Same one-time hookup as the chapter-end ad. Middle-ad clicks reach
                       // reportMiddleClick only through this callback.
                       if(firstAdCallback == null)
                                ear.setCallback(firstAdCallback = new BuyAdCallback());
                       statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(ear.getAdvType()));
                       app.stats.Analytics.addToDB(statRecord);
                    }
        }catch (Exception e){
                 e.printStackTrace();
            }
   }


    private void reportMiddleClick() {
        try{
               if(AppConstants.isDebugModel())
                       ToastUtils.show(this, "中间~广告已点击");
               String chapterId = "null";
               try{
                    chapterId = readerView.getCurPageInfo().getTitle();
                  }catch (Exception e){
                               e.printStackTrace();
                    }
               StatRecord statRecord = buildStatEvent(app.event.ActionType.click, null, "广告");
               statRecord.addParamForAction("chapter_id",chapterId);
               statRecord.addParamForAction("position", "章节内容");
               statRecord.addParamForAction("type", "看广告免费读");

               ADRunnable ear = MainActivityV2.getChapterMiddleAd();
               if(ear != null) {
		        statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(ear.getAdvType()));
		        app.stats.Analytics.addToDB(statRecord);
		 }
	}catch (Exception e){
		  e.printStackTrace();
        }
    }


   private void reportBottomBannerShow(final int type) {
           // The early returns skip both the report and the counters, so turns while the banner is
           // hidden or unloaded are never counted.
           if(!isNeedShowBanner2()) {
                    Logger.e("TAG_FOR_BANNER","all_upload_tj_banner_view_old(),ab_has_advert=false");
                    return;
                }
           // 广点通的Banner广告如果没有加载成功，不调用该方法
           if(gdtBannerGroup.getVisibility() != View.VISIBLE){
                   Logger.e("TAG_FOR_BANNER","all_upload_tj_banner_view_old(),all_banner_layout.getVisibility()=GONE");
                   return;
                }

           if((bannerAdvType == null || bannerAdvType == Adv_Type.none)) {
                    Logger.e("TAG_FOR_BANNER","all_upload_tj_banner_view_old(),adv_banner_type=NONE");
                    return;
                }

           if(bannerAdvType == Adv_Type.gdt){
               // A GDT banner is reported only when bannerState is nonzero and bannerAd is set.
               if (bannerState == 0 || bannerAd == null) {
                       Logger.e("TAG_FOR_BANNER","all_upload_tj_banner_view_old(),gdt load failed");
                       return;
                    }
           }
            try {
                   // Every call counts one page turn in closeCounter, but a view only counts in
                   // showCount while bannerShowing is true.
                   if(bannerShowing.get())showCount.incrementAndGet();
                   closeCounter.incrementAndGet();
                   int sc = showCount.get();
                   int cc = closeCounter.get();
                   // Type 0 defers the report and keeps the counts until ten shown turns pile up.
                   // Any other type reports at once, even with zero shows. Example: twelve turns
                   // with the banner up on ten gives show_count 10 and turn_count 12 on the tenth
                   // shown turn.
                   if (type == 0 && sc < 10) return ;
                   // Both counters restart after each report, so the next batch counts from zero.
                   showCount.set(0);
                   closeCounter.set(0);
                   Map<String, Object> aaparam = new HashMap<String, Object>();
                   aaparam.put("show_count",sc);
                   aaparam.put("turn_count",cc);
                   aaparam.put("position" , "底部");
                   try {
                           String cid = readerView.getCurPageInfo().getTitle();
                           if (StringUtils.isNotEmptyV2(cid))
                                aaparam.put("chapter_id",cid);
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                   StatRecord event = buildStatEvent(app.event.ActionType.view, aaparam, "广告");
                   // Unlike the other reports, source goes into the page params here.
                   event.addParamForPage("source",GuideActivityV2.getAdvTypeName(getBannerAdvType()));
                   try {
                           // Config is attached only when the self banner's tag holds an
                           // AdvertItem2. Any other tag is skipped.
                           if (selfBannerLayout != null && selfBannerLayout.getTag() instanceof AdvertItem2) {
                                    AdvertItem2 item2 = (AdvertItem2) selfBannerLayout.getTag();
                                    event.addParamForAction("config", JsonUtil.getGson().toJson(item2));
                                 } } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                   app.stats.Analytics.addToDB(event);
            }catch(Exception e){
                 e.printStackTrace();
            }
    }


    private Adv_Type advType;

    private class ReadBatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                // Bundle.getInt returns 0 when the extra is missing, so the battery view then gets
                // 0.
                int level = bundle.getInt("level");
                batteryView.setPower(level);
            }
        }
    }


    private void reportBottomBannerClick() {

        try{
                String chapterId = "null";
                try{
                     chapterId = readerView.getCurPageInfo().getTitle();
                    }catch (Exception e){
                              e.printStackTrace();
                    }
                StatRecord statRecord = buildStatEvent(app.event.ActionType.click, null, "广告");
                statRecord.addParamForAction("chapter_id",chapterId);
                statRecord.addParamForAction("position", "底部");
                statRecord.addParamForPage("source",GuideActivityV2.getAdvTypeName(getBannerAdvType()));
                try {
                        if (selfBannerLayout != null && selfBannerLayout.getTag() instanceof AdvertItem2) {
                                AdvertItem2 item2 = (AdvertItem2) selfBannerLayout.getTag();
                                statRecord.addParamForAction("config", JsonUtil.getGson().toJson(item2));
                         }
                } catch (Exception e) {
                            e.printStackTrace();
                 }
                app.stats.Analytics.addToDB(statRecord);

            } catch (Exception e) {
                     e.printStackTrace();
            }

    }


    private void setTmpTwoVisibility(boolean isVisibility) {
      	// The view may be absent from the layout. The top banner callbacks show it on present and
      	// hide it on failure or dismissal.
      	if(null!=advertTmpView)
          advertTmpView.setVisibility(isVisibility?View.VISIBLE:View.GONE);
    }

    SecondaryTitle advConfig;

    // 按权重在广点通与百度之间选择阅读菜单顶部的Banner广告
    private void loadTopBannerAd() {
        if(!isNeedShowBanner2()){
            Logger.e("BookReadingActivityNew","loadAdvertContent(),001");
            return ;
        }

        // Each missing config level returns before the assignment below and leaves adRunnable
        // untouched.
        AD_Config_Ver2 config2 =  PreferenceStore.getAdvertConfig();
        if(config2==null)
        {
            Logger.e("BookReadingActivityNew","loadAdvertContent(),002");
            return;
        }
        AdSelector adSelector = config2.getReadTopBanner();
        if(adSelector==null)
        {
            Logger.e("BookReadingActivityNew","loadAdvertContent(),003");
            return;
        }

        AdConfig ad_gdt= adSelector.getAdGdt();
        AdConfig ad_bd= adSelector.getAdBaiDu();

        int gdt_weight = 0, bd_weight = 0;
        if(ad_gdt!=null)gdt_weight = ad_gdt.getWeight();
        if(ad_bd!=null)bd_weight = ad_bd.getWeight();

        // GDT wins when its weight is at least the drawn number, so its share grows with
        // gdt_weight over the total. Example: gdt 30, baidu 70, total 100; a draw of 45 gives 30
        // >= 45 false, so the baidu branch is tried.
        boolean use_gdt = (gdt_weight >= GuideActivityV2.randomUpTo(gdt_weight + bd_weight));
        ADRunnable ad =null;
        if(ad_gdt!=null && use_gdt){
            try{
                ad =  ADUtil.getBannerADForGDT(this, ad_gdt.getAppId() , ad_gdt.getAdId() , topBannerLayout , new ADCallback() {
                        @Override
                        public void onAdPresent(Object arg0) {
                            // advType records which network's top banner last appeared. A later
                            // failure does not clear it.
                            advType =  Adv_Type.gdt;
                            setTmpTwoVisibility(true);

                            GuideActivityV2.trackAdvertLoad("阅读菜单", true, Adv_Type.gdt, app.event.PageId.yu_du);
                        }

                        @Override
                        public void onAdFailed(Object arg0) {
                            setTmpTwoVisibility(false);
                            GuideActivityV2.trackAdvertLoad("阅读菜单", false, Adv_Type.gdt, app.event.PageId.yu_du);
                        }

                        @Override
                        public void onAdClick(Object arg0) {
                            reportTopBannerClick(Adv_Type.gdt);
                        }

                        @Override
                        public void onAdDismissed() {
                            setTmpTwoVisibility(false);
                        }
                    });

            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(ad_bd!=null && ad_bd.getWeight()>0){
            try{
                ad = ADUtil.getBannerADForBD(this, ad_bd.getAppId() ,  ad_bd.getAdId() ,  topBannerLayout ,new ADCallback() {
                        @Override
                        public void onAdPresent(Object arg0) {
                            setTmpTwoVisibility(true);
                            advType =  Adv_Type.bai_du;
                            GuideActivityV2.trackAdvertLoad("阅读菜单", true, Adv_Type.bai_du, app.event.PageId.yu_du);
                        }

                        @Override
                        public void onAdFailed(Object arg0) {
                            setTmpTwoVisibility(false);
                            GuideActivityV2.trackAdvertLoad("阅读菜单", false, Adv_Type.bai_du, app.event.PageId.yu_du);
                        }

                        @Override
                        public void onAdClick(Object arg0) {
                            reportTopBannerClick(Adv_Type.bai_du);
                        }

                        @Override
                        public void onAdDismissed() {
                            setTmpTwoVisibility(false);
                        }
                    }, SupperApplication.getScreenWidth());
             }catch (Exception e){
                            e.printStackTrace();
            }

        }

        // Always overwritten, so a creation that threw or no matching branch leaves adRunnable
        // null rather than keeping the previous ad.
        adRunnable = ad;
        Logger.e("BookReadingActivityNew","loadAdvertContent(),gdt_weight="+gdt_weight +",bd_weight="+bd_weight+",use_gdt="+use_gdt+",ar="+ad);

    }

    private void reportTopBannerShow(Adv_Type advType) {
        try{
                // Nothing is logged for a missing or none ad type.
                if(advType == null || advType == Adv_Type.none) return;
                if(AppConstants.isDebugModel())
                      ToastUtils.show(this, "顶部Banner~广告已展示");
                String chapterId = "null";
                try{
                   chapterId = readerView.getCurPageInfo().getTitle();
                   }catch (Exception e){
                            e.printStackTrace();
                   }
                StatRecord statRecord = buildStatEvent(app.event.ActionType.view, null, "广告");
                statRecord.addParamForAction("chapter_id",chapterId);
                statRecord.addParamForAction("position", "阅读菜单");
                statRecord.addParamForAction("type", "看广告免费读");
                // The config is attached only when advConfig is set.
                if(advConfig!=null)
                statRecord.addParamForAction("config", JsonUtil.getGson().toJson(advConfig));

                statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(advType));
                app.stats.Analytics.addToDB(statRecord);
            }catch (Exception e){
                    e.printStackTrace();
            }
     }


    private void reportTopBannerClick(Adv_Type advType) {
      	try{
                if(AppConstants.isDebugModel())
                   ToastUtils.show(this, "顶部Banner~广告已点击");
                String chapterId = "null";
                try{
                   chapterId = readerView.getCurPageInfo().getTitle();
                   }catch (Exception e){
                            e.printStackTrace();
            }
                StatRecord statRecord = buildStatEvent(app.event.ActionType.click, null, "广告");
                statRecord.addParamForAction("chapter_id",chapterId);
                statRecord.addParamForAction("position", "阅读菜单");
                statRecord.addParamForAction("type", "看广告免费读");
                if(advConfig!=null)
                statRecord.addParamForAction("config", JsonUtil.getGson().toJson(advConfig));

                statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(advType));

                app.stats.Analytics.addToDB(statRecord);
        }catch (Exception e){
                 e.printStackTrace();
            }
      }
}
