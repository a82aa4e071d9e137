/*
 * ReaderView shows one reader Page. It either stretches the page bitmap across an ImageView or,
 * for pages flagged by isSelected(), inflates an ad layout whose native ad is parsed from the
 * page's plain text. setPageInfo rebuilds all children on every call. On image pages it may add a
 * chapter-end ad at the page's position offset and a mid-chapter ad at coordinates taken from the
 * page's ad item; each ad provider comes from a static getter on an activity. The view owns the
 * current page's bitmap: it recycles it when the page is replaced or when destory runs, and onDraw
 * draws nothing after destory or before any page is set.
 */
package com.kk.core.wdiget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.holder.BookCardHolder;

import app.stats.Analytics;

import app.notch.NotchSize;
import app.notch.PermissionUtil;

import app.api.AppConfigManager;

import com.aa.sdk.core.Logger;
import com.app.R;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.MainActivityV2;
import com.kk.activity.WebViewActivityV2;
import com.kk.base.SupperApplication;
import com.kk.reader.core.AdSizes;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderStyle;
import com.kk.reader.core.ThemeManager;
import com.app.db.ReadStyleDao;
import com.zalratec.model.FontTheme;
import com.zz.adt.ADRunnable;
import com.zz.adt.Adv_Type;
import com.zz.adt.AdvertSmallItem;
import com.zz.adt.NativeAdResponse;

import dialog.DialogFactory;

import app.ebook.PageLoader;

import app.event.ActionType;

import app.model.WebUrls;

import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.LayoutUtil;

import java.util.Locale;

/**
 * Bitmap ownership passes to this view with each setPageInfo call, so callers must not reuse a
 * page bitmap once a later page has replaced it here.
 */
public class ReaderView extends RelativeLayout {

    private static final String TAG = ReaderView.class.getSimpleName();
    /**
     * Null until the first non-null setPageInfo call; afterwards it always holds the last page
     * passed in.
     */
    private Page pageInfo;
    /**
     * Set only by destory and cleared only by initView, which runs from every constructor, so a
     * destroyed instance stays inert for drawing.
     */
    private boolean isDestory = false;

    @Override
    public void onDraw(Canvas canvas) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // After destory the page bitmap may already be recycled, so drawing is skipped entirely.
        if (isDestory) {
            return;
        }

        // With no page set there is nothing meaningful to draw, so even the RelativeLayout's own
        // background drawing is skipped.
        if (pageInfo == null) {
            return;
        }
        super.onDraw(canvas);
    }

    public ReaderView(Context context) {
        super(context);
        initView();
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Marks the view destroyed, then recycles the current page bitmap and removes all children.
     * The early returns also skip removeAllViews, so children stay attached when there is no page
     * or when its bitmap is null or already recycled.
     */
    public void destory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        isDestory = true;

        if (pageInfo == null) {
            return;
        }

        // A failure while logging or recycling is only printed, and removeAllViews still runs
        // afterwards.
        try {
            Bitmap bitmap = pageInfo.getImage();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            PageLoader.logBitmap(bitmap, false, "ReaderView-destory");
            bitmap.recycle();
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }

        removeAllViews();
    }

    public Page getPageInfo() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return this.pageInfo;
    }

    /**
     * Inflated with attachToRoot false so that setPageInfo can add it later with its own
     * match-parent layout params.
     */
    private View getLayoutView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getMyContext());
        return layoutInflater
                .inflate(R.layout.layout_reader_view_2, this, false);
    }

    /**
     * Returned as a ViewGroup because the video-ad branch looks up the advert container inside it
     * and sizes it directly.
     */
    private ViewGroup getVideoLayoutView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getMyContext());
        return (ViewGroup) layoutInflater
                .inflate(R.layout.layout_reader_view_3, this, false);
    }

    /**
     * 设置显示的页面
     */
    public void setPageInfo(Page info) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // A null page is ignored: the current children and pageInfo stay as they are.
        if (info == null) {
            return;
        }

        // Clearing first means the views of the previous page never stack under the new ones,
        // including ad wrappers added as overlays.
        removeAllViews();

        Logger.e(TAG, "setPageInfo(),info.isAdvert()=" + info.isSelected() + ",info.bookTitle=" + info.getHeader());
        // isSelected() chooses the ad-layout path (the log labels it isAdvert); isCached() then
        // picks the video-ad layout over the chapter-insert layout.
        if (info.isSelected()) {
            if (!info.isCached()) {
                View layoutView = getLayoutView();

                try {

                    // The page text is a JSON NativeAdResponse. It is stored as the page's tag so
                    // that other code holding the Page can reach the parsed ad.
                    String s = info.getPlainText();
                    NativeAdResponse nativeAdResponse = JsonUtil
                            .getGson().fromJson(s, NativeAdResponse.class);
                    info.setTag((Object) nativeAdResponse);

                    // If no chapter-insert provider is registered, the layout is still added with
                    // its title and background but without an ad.
                    ADRunnable action = BookReadingActivityV2
                            .getChapterInsertAd();

                    if (action != null) {
                        View vv = action.getAdvertEntityView(layoutView, nativeAdResponse);
                        if (vv != null) {
                            ViewGroup container = (ViewGroup) layoutView.findViewById(R.id.rv_advert_container);
                            // The container is cleared so a re-rendered ad never sits next to a
                            // stale one.
                            if (container.getChildCount() > 0) {
                                container.removeAllViews();
                            }
                            container.addView(vv, new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));

                            action.show(vv, nativeAdResponse);

                            // The insert-ad report is sent only when the hosting activity is a
                            // BookReadingActivityV2.
                            Activity activity = BookCardHolder.findActivity(this);
                            if (activity instanceof BookReadingActivityV2) {
                                ((BookReadingActivityV2) activity).reportChapterInsertAd();
                            }

                            Logger.e(TAG, "已展示");
                        } else {
                            Logger.e(TAG, "vv is null");
                        }
                    } else {
                        Logger.e(TAG, "ar is null");
                    }

                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }
                // The page footer text is what fills the chapter-title view.
                try {
                    TextView tvt = ((TextView) layoutView
                            .findViewById(R.id.rv_book_chapter_title));
                    tvt.setText(info.getFooter());
                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }

                // An empty TextView as tall as the display cutout is inserted as the layout's
                // first child, so the content starts below the notch; without notch info nothing
                // is inserted.
                TextView notch = new TextView(getMyContext());
                NotchSize ns = PermissionUtil.getNotchSize(getMyContext());
                if (ns != null && layoutView instanceof ViewGroup) {
                    ((ViewGroup) layoutView).addView(notch, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            ns.getHeight()));
                }

                // In night mode a fixed color constant is used; otherwise the background comes
                // from the theme of the saved read style. Any failure leaves the layout's inflated
                // background.
                try {
                    FontTheme ft = ThemeManager.getThemeById(ReadStyleDao.getReadStyleDao()
                            .getReadStyle().getThemeId());

                    layoutView
                            .setBackgroundColor(ReaderStyle.isNightMode() ? -15132391
                                    : ft.getBgColor());

                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }

                addView(layoutView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
            } else {
                // Here the parse is outside any try block. A Gson exception therefore leaves this
                // view emptied by removeAllViews, with pageInfo unchanged.
                String s = info.getPlainText();
                NativeAdResponse nativeAdResponse = JsonUtil
                        .getGson().fromJson(s, NativeAdResponse.class);
                info.setTag((Object) nativeAdResponse);

                ADRunnable ad = MainActivityV2.getVideoAd();
                ViewGroup layoutView = getVideoLayoutView();
                if (ad != null) {
                    // Starting width for sizing the image area of Adv_Type.tt ads.
                    int width = SupperApplication.getScreenWidth();

                    ViewGroup container = (ViewGroup) layoutView
                            .findViewById(R.id.rv_advert_container);

                    ad.getAdvType();

                    View convertView = ad.getAdvertEntityView(layoutView,
                            nativeAdResponse);
                    if (convertView != null) {
                        // The image area keeps a 1280:720 ratio inside 20dp side margins. For
                        // example, a 1080px screen at density 3 gives width 1080-120=960 and
                        // height 720*960/1280=540. Multiplying before dividing keeps integer
                        // precision.
                        if (ad.getAdvType() == Adv_Type.tt) {
                            width -= DensityUtil.dip2px(getMyContext(), 40);
                            int height = 720 * width / 1280;

                            ViewGroup ll = (ViewGroup) convertView
                                    .findViewById(R.id.layout_adv_for_tt_image_view_layout);
                            LayoutUtil.setLayoutParamsByPX(ll, width, height);

                            // The image layout's direct parent gets the same pixel size as the
                            // image layout.
                            ViewGroup parent = (ViewGroup) ll.getParent();
                            LayoutUtil.setLayoutParamsByPX(parent, width,
                                    height);

                        }
                        // If the provider returns no view, the layout is still shown with only
                        // title and background.
                        container.addView(convertView,
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));

                        ad.show(convertView, nativeAdResponse);
                    }
                }

                // Title and background follow the same steps as the insert branch, but this layout
                // gets no notch spacer.
                try {
                    TextView tvt = ((TextView) layoutView
                            .findViewById(R.id.rv_book_chapter_title));
                    tvt.setText(info.getFooter());
                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }
                try {
                    FontTheme ft = ThemeManager.getThemeById(ReadStyleDao.getReadStyleDao()
                            .getReadStyle().getThemeId());

                    layoutView
                            .setBackgroundColor(ReaderStyle.isNightMode() ? -15132391
                                    : ft.getBgColor());

                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }

                addView(layoutView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

            }

        } else {
            // Page images are stretched with FIT_XY to the full view, so the bitmap is expected to
            // match the view's aspect ratio.
            ImageView imageView = new ImageView(getMyContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(info.getImage());
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));

            // The chapter-end ad is tried only on a page that is both the last content image and
            // highlighted.
            if (info.isLastContentImage() && info.isHighlighted()) {
                boolean isOk = false;

                ADRunnable ar = MainActivityV2.getChapterEndAd();
                // st records why no ad was added, for the log only: -1 means no provider, -3 no ad
                // entity, -2 no view.
                int st = -1;
                if (ar != null) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    NativeAdResponse tt = ar.getAdvertEntity();
                    if (tt == null) {
                        st = -3;
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                    } else {
                        // The response is stored on the page before the view is built, so the page
                        // keeps it even if no view results.
                        info.setAdResponse(tt);
                        int width = SupperApplication.getScreenWidth();
                        int height;
                        // Responses with more than one image URL get the taller pub height; others
                        // get the banner height.
                        if (tt.getImgUrlLst() != null && tt.getImgUrlLst().size() > 1) {
                            height = AdSizes.getPubHeight();
                        } else {
                            height = AdSizes.getBannerHeight();
                        }
                        View adView = ar.getAdvertEntityView(this, tt);
                        if (adView != null) {
                            if (System.currentTimeMillis() < 0) {
                                System.out.println(System.currentTimeMillis());
                            }

                            // The wrapper spans the full screen width and is offset from the top
                            // by the page's position, so it overlays the page image at that y.
                            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                                    width, height);
                            rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            rp.topMargin = info.getPosition();

                            // A fixed id lets the wrapper be found later; the ad fills its width
                            // at the same height.
                            RelativeLayout r0 = new RelativeLayout(getMyContext());
                            r0.setId(R.id.adv_close_dyn_for_chapter);
                            RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    height);
                            r0.addView(adView, rp2);

                            addView(r0, rp);

                            ar.show(adView, tt);

                            isOk = true;
                        } else {
                            st = -2;
                        }
                    }
                } else {
                    st = -1;
                }

                if (isOk) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    Logger.e(TAG, "setPageInfo(),card_view 已添加");
                } else {
                    Logger.e(TAG, "setPageInfo(),card_view 添加失败,st=" + st);
                }
            }

            // The mid-chapter ad is independent of the chapter-end ad, so one page can receive
            // both overlays.
            NativeAdResponse tt = info.findAdResponse();
            if (tt != null && tt.getAdvItem() != null) {
                AdvertSmallItem advertSmallItem = tt.getAdvItem();

                int st = -1;
                boolean isOk = false;
                ADRunnable ar = MainActivityV2.getChapterMiddleAd();
                if (ar != null) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // The width is the available width, centered by leftMargin. For example, a
                    // 1080px screen with 1000px available gives a left margin of 40.
                    int width = AdSizes.getAvailableWidth();
                    int height = advertSmallItem.getHeight();

                    View adView = ar.getAdvertEntityView(this, tt);
                    if (adView != null) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        // A provider may return a view that is still attached elsewhere;
                        // ViewGroup.addView throws if the child already has a parent, so it is
                        // detached first.
                        try {
                            ViewParent viewParent = adView.getParent();
                            if (viewParent != null
                                    && viewParent instanceof ViewGroup) {
                                ((ViewGroup) viewParent).removeView(adView);
                            }
                        } catch (Exception e) {

                            if (System.currentTimeMillis() < 0) {
                                System.out.println(System.currentTimeMillis());
                            }
                            e.printStackTrace();
                        }

                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                                width, height);
                        rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rp.topMargin = advertSmallItem.getDrawStartY();
                        rp.leftMargin = (SupperApplication.getScreenWidth() - width) / 2;

                        RelativeLayout r0 = new RelativeLayout(getMyContext());
                        r0.setId(R.id.adv_close_dyn_for_chapter_middle);
                        RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(
                                width, height);
                        r0.addView(adView, rp2);

                        // This adds a click-consuming square over the top-right corner of the
                        // mid-chapter ad wrapper, before the wrapper itself is attached.
                        addTopDangView(r0);

                        addView(r0, rp);

                        ar.show(adView, tt);

                        isOk = true;
                    } else {
                        st = -2;
                    }
                } else {
                    st = -1;
                }

                if (isOk) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    Logger.e(TAG, "setPageInfo(),middle_card_view 已添加");
                } else {
                    Logger.e(TAG, "setPageInfo(),middle_card_view 添加失败,st=" + st);
                }
            }

        }

        // The old bitmap is recycled only after the new views are built. Passing the same Page
        // again would recycle the bitmap its new ImageView was just given, so each call needs a
        // page with a different bitmap.
        if (this.pageInfo != null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            Bitmap bitmap = this.pageInfo.getImage();
            if (bitmap != null && !bitmap.isRecycled()) {
                PageLoader.logBitmap(bitmap, false, "ReaderView-setPageInfo");
                bitmap.recycle();
            }
        }
        this.pageInfo = info;
    }

    /**
     * Derives the label height from 100dp. At density 3 that is sizeDip 300, dv 30 and height
     * 45px.
     */
    private void addDangView(RelativeLayout layout) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        int size = 100;
        int sizeDip = DensityUtil.dip2px(getMyContext(), size);
        int dv = sizeDip / 10;
        addDangView(layout, sizeDip, (int) (1.5F * dv));
    }

    /**
     * Adds a bottom-aligned caption with a 3px bottom margin. Its width is the measured text width
     * plus 12px, and its no-op listener makes it consume taps.
     */
    private void addDangView(RelativeLayout layout, int width, int height) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        try {
            TextView dv = new TextView(getMyContext());
            dv.setOnClickListener(new NoOpClickListener());
            dv.setBackgroundColor(Color.parseColor("#4D000000"));
            dv.setTextColor(Color.parseColor("#FFFFFF"));
            dv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F);
            dv.setGravity(Gravity.CENTER);
            String title = "收费章节免费看";
            dv.setText(title);

            float iw = dv.getPaint().measureText(title);
            int ww = (int) (iw + 12F);

            dv.setVisibility(View.VISIBLE);

            LayoutParams lp = new LayoutParams(ww, height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, layout.getId());
            lp.bottomMargin = 3;

            Logger.e(TAG, "addDangView(),layout.width=" + layout.getWidth()
                    + ",layout.height=" + layout.getHeight());

            layout.addView(dv, lp);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
    }

    /**
     * Adds a 50dp transparent square in the wrapper's top-right corner. Its no-op listener makes
     * taps there stop at the square instead of reaching the ad below.
     */
    private void addTopDangView(RelativeLayout layout) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        try {
            int size = 50;
            int sizeDip = DensityUtil.dip2px(getMyContext(), size);

            TextView dv = new TextView(getMyContext());
            dv.setOnClickListener(new NoOpClickListener());
            dv.setVisibility(View.VISIBLE);

            LayoutParams lp = new LayoutParams(sizeDip, sizeDip);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, layout.getId());
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, layout.getId());

            Logger.e(TAG, "addTopDangView(),layout.width=" + layout.getWidth()
                    + ",layout.height=" + layout.getHeight());

            layout.addView(dv, lp);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
    }

    private void updateLayoutShowOrHide(View adView, View adLayout) {
    }

    /**
     * Only the direct parent is checked. When this view is a SimpleReaderView's first child it
     * handles no touch at all, leaving the events to its siblings or the parent; otherwise
     * dispatch is normal.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 不消费first child点击事件
        if (getParent() instanceof SimpleReaderView) {
            if (((SimpleReaderView) getParent()).getChildAt(0) == this) {
                return false;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The only reset of isDestory; it runs from every constructor.
     */
    private void initView() {
        isDestory = false;
    }

    /**
     * Uses the configured friend URL when config is available, otherwise a fixed default. It then
     * opens it in a web page, and a click statistic is recorded only inside BookReadingActivityV2.
     */
    private void handClick() {
        WebUrls ui = AppConfigManager
                .getUrlInfo();
        String friendUrl = "https://activity.example/free-read/friend.html?hostsdk=unshareable";
        if (ui != null) {
            friendUrl = ui.getFriend();
        }


        // The activity is started from the view's own context, while the intent is built with the
        // application context.
        getContext().startActivity(
                WebViewActivityV2.createIntent(getMyContext(),
                        "邀请好友", friendUrl, true));

        try {
            Activity activity = BookCardHolder
                    .findActivity(this);
            if (activity instanceof BookReadingActivityV2) {
                Analytics.addToDB(((BookReadingActivityV2) activity)
                        .buildStatEvent(ActionType.click, null,
                                "邀请好友免广告_button"));
            }
        } catch (Exception e) {
            // A statistics failure is only printed; the page has already been opened.
            e.printStackTrace();
        }
    }

    /**
     * Views and inflations here use the application context, so activity theme attributes do not
     * apply to them.
     */
    private Context getMyContext() {
        return getContext().getApplicationContext();
    }

    private Activity getParentActivity() {
        return BookCardHolder.findActivity(this);
    }

    /**
     * Shows the tips dialog with the remaining count and the ad-free minutes.
     */
    private void showReadTimeExchangeDialog(Activity activity, int exchangeMinute, int todayCount) {

        // The dialog is shown before setContentView so that its window exists. The shown view is
        // the one whose texts and click listener are set below.
        final AlertDialog dialog = DialogFactory.create(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tips_for_look_video, null);
        dialog.setView(activity.getLayoutInflater().inflate(
                R.layout.dialog_tips_for_look_video, null));
        dialog.show();
        dialog.getWindow().setContentView(view);

        // Counts above the cap show the cap instead: 12 gives the message with 10, while 7 shows
        // 7.
        int maxCount = 10;
        TextView messageView = view.findViewById(R.id.dialog_tips_for_look_video_count_tv);
        if (todayCount > maxCount) {
            messageView.setText(String.format(Locale.getDefault(), "今日剩余次数：大于%d次", maxCount));
        } else {
            messageView.setText(String.format(Locale.getDefault(), "今日剩余次数：%d次", todayCount));
        }

        messageView = view.findViewById(R.id.dialog_tips_for_look_video_time_tv);
        messageView.setText(String.format(Locale.getDefault(), "即可获得%d分钟无广告纯享时间", exchangeMinute));

        view.findViewById(R.id.dialog_tips_for_look_video_zhi_dao_le_tv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal is the button's only effect.
                        dialog.dismiss();
                    }
                });

        // The window attributes are set after show, so the 278dp width and wrap-content height
        // apply to the already created window.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.width = DensityUtil.dip2px(activity, 278);
        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * Setting any click listener makes a view clickable, so views using this one swallow taps
     * without acting on them.
     */
    private static class NoOpClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }

    }
}
