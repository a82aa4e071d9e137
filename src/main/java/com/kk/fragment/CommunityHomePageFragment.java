/*
 * Drives the community home screen. A collapsing app bar holds a header with top-corner icons, an
 * auto-scrolling banner with dots, a navigation grid, a topic list and pinned posts, above a
 * two-page post pager. One remote home-config load fills every header section, then a second
 * request fetches the unread message count. Pull-to-refresh is forwarded as an event to whichever
 * child post fragment is on screen and ends when that fragment answers with a completion event. A
 * Handler re-posts a weakly held runnable every few seconds to move the banner, stopped by pause
 * and by a collapsed bar. Impression events are deduplicated through one shared key map.
 */
package com.kk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.stats.Analytics;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.UITask;
import com.aa.sdk.ui.AdvPager;
import com.app.R;
import com.kk.activity.MainActivityV2;
import com.kk.adapter.CommunityHomePageAdapter_VP;
import com.kk.adapter.CommunityHomePageNavAdapter;
import com.kk.adapter.CommunityHomePagePostAdapter;
import com.kk.adapter.JXImageItemAdapter;
import com.kk.widget.PtrRefreshHeader;
import com.kk.divider.WrapRecyclerView;
import com.kk.base.SuperFragment;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.BannerItem;
import com.zalratec.model.HomeConfig;
import com.zalratec.model.HomeIcon;
import com.zalratec.model.LandTarget;
import com.zalratec.model.NavItem;
import com.zalratec.model.TopPost;
import com.kk.service.SettingService;
import com.app.task.CheckLoginHighTask;
import com.app.task.GetCommunityHomePageDataTask;
import com.app.task.GetCommunityMsgByUserTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.SkinResources;
import com.app.util.LandingRouter;
import com.kk.widget.NoScrollViewPager;
import com.kk.widget.tl.SlidingTabLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.Md5Util;

import roboguice.inject.InjectView;

public class CommunityHomePageFragment extends SuperFragment implements View.OnClickListener, MainActivityV2.KeyDownListener, MainActivityV2.TabListener, PtrHandler {
    /**
     * Used as the key under which this fragment registers for key events in MainActivityV2, and as
     * the fallback tab index when the host is another activity.
     */
    private static final int COMMUNITY_TAB_INDEX = 4;
    private static final int PAGE_STATE_PAUSED = 2;
    /**
     * Delay in milliseconds between banner auto-scroll steps, used both for the first post and for
     * every re-post.
     */
    private static final int AUTO_SCROLL_DELAY = 5000;

    /**
     * Holds the fragment only through a WeakReference, so a post still waiting in the Handler
     * queue does not keep the fragment strongly reachable.
     */
    private static class AutoScrollRunnable implements Runnable {
        WeakReference<CommunityHomePageFragment> fragmentRef = null;

        public AutoScrollRunnable(CommunityHomePageFragment fragment) {
            this.fragmentRef = new WeakReference<CommunityHomePageFragment>(fragment);
        }

        /**
         * Does nothing once the fragment has been collected; otherwise autoScroll decides whether
         * to move the banner and re-post itself.
         */
        @Override
        public void run() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().autoScroll();
            }
        }
    }

    @InjectView(R.id.main_tab_bar_rlayout)
    RelativeLayout tabBarLayout;

    @InjectView(R.id.main_tab_bar_layout_community_left1)
    ImageView leftIcon;

    @InjectView(R.id.main_tab_bar_layout_community_right1)
    ImageView rightIcon;

    @InjectView(R.id.id_community_hp_frame_layout)
    PtrFrameLayout refreshLayout;

    @InjectView(R.id.main_tab_bar_layout_right_point)
    View rightPoint;

    @InjectView(R.id.main_tab_bar_layout_right)
    ImageView rightButton;

    @InjectView(R.id.main_tab_bar_layout_title)
    TextView titleText;

    @InjectView(R.id.main_tab_bar_layout_tab)
    SlidingTabLayout tabLayout;

    private CommunityHomePageAdapter_VP tabPagerAdapter;

    @InjectView(R.id.main_tab_bar_layout_back_iv)
    ImageView backButton;

    @InjectView(R.id.fg_chp_err_layout)
    RelativeLayout errorLayout;

    @InjectView(R.id.id_community_hp_post_vp)
    NoScrollViewPager postViewPager;

    @InjectView(R.id.id_community_hp_abl_layout)
    AppBarLayout appBarLayout;

    @InjectView(R.id.header_community_hp_advert_root_layout)
    RelativeLayout advertRootLayout;

    @InjectView(R.id.layout_hot_header_view_pager)
    AdvPager advPager;

    @InjectView(R.id.layout_hot_header_dots_layout)
    LinearLayout dotsLayout;

    @InjectView(R.id.header_community_hp_nav_root_layout)
    LinearLayout navRootLayout;

    @InjectView(R.id.header_community_hp_nav_recycle)
    WrapRecyclerView navRecycler;

    @InjectView(R.id.header_community_hp_post_recycle)
    WrapRecyclerView postRecycler;

    @InjectView(R.id.header_community_hp_post_root_layout)
    LinearLayout postRootLayout;

    @InjectView(R.id.header_community_hp_top_post)
    LinearLayout topPostLayout;

    /**
     * Switches the toolbar between title mode and tab mode as the app bar collapses, and records
     * the offset that checkCanDoRefresh and autoScroll read.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
            // A zero height means the bar is not laid out yet; without this return, an offset of 0
            // would satisfy the collapsed test below and show the tabs too early.
            if (appBarLayout.getHeight() == 0) {
                return;
            }
            scrollOffset = verticalOffset;
            // The offset is zero or negative, so its magnitude is compared with the height. With a
            // 600 px bar, an offset of -600 shows the tabs and lets the post pager swipe, while
            // -300 keeps the title and locks swiping.
            if(Math.abs(verticalOffset) >= appBarLayout.getHeight()) {
                tabLayout.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                postViewPager.setNoScroll(false);
            } else {
                tabLayout.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                postViewPager.setNoScroll(true);
            }
        }
    };

    /**
     * Last app bar offset: 0 when fully expanded, down to minus the bar height when fully
     * collapsed.
     */
    private int scrollOffset;

    private static final int PAGE_STATE_RESUMED = 1;

    /**
     * Starts as resumed, so the first onResume does not call autoScroll; the first scroll is
     * scheduled by startAutoScroll when banner data binds.
     */
    private int pageState = PAGE_STATE_RESUMED;

    private final int scrollModeHold = 1;
    private final int scrollModeAuto = 2;

    private CommunityHomePageNavAdapter navAdapter;
    private CommunityHomePagePostAdapter postAdapter;

    private LandTarget messageLandTarget;

    private List<NavItem> navItems;

    private Map<String, ImageView>      iconViewMap     = null;
    private Map<String, LandTarget>     iconLandMap     = null;
    private Map<String, String>         iconNameMap     = null;
    private AutoScrollRunnable          autoScrollTask  = null;
    private JXImageItemAdapter          bannerAdapter   = null;
    /**
     * Keys of impression events already logged for banner, navigation and topic items; only key
     * presence matters, and the stored value is ignored.
     */
    private volatile Map<String, String> shownMap = new HashMap<>();

    /**
     * TO_UP advances the banner to higher indices and TO_DOWN to lower ones; autoScroll flips it
     * at each end.
     */
    BookCityFragmentNewV2.ScrollDirection scrollDirection = BookCityFragmentNewV2.ScrollDirection.TO_UP;

    /**
     * autoScroll moves the banner only when this is not scrollModeHold; the direction and index
     * are still computed either way.
     */
    private volatile int scrollMode = scrollModeAuto;
    /**
     * Created lazily in bindBanner, so it stays null until a non-empty banner list arrives;
     * onPause and autoScroll guard on that.
     */
    private Handler handler = null;

    public CommunityHomePageFragment() {
        super();
    }

    @Override
    protected int getContentView() {
        return R.layout.community_hp_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs one page-view record that carries the page history from the launching intent,
        // before the views are configured and the data request starts.
        Analytics.addToDB(
                buildEvent(ActionType.view, null, PageId.page_self.name())
                        .addPageHistoryMap(getIntentParams()));
        setupViews();
        loadHomePageData();
    }

    private void setupViews() {
        tabBarLayout.setBackgroundColor(SkinResources.getActionBarBackground());
        applyTabColors();
        rightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        // Inside the main tabbed activity, the fragment takes key events as a tab; hosted by any
        // other activity, it shows a back button that finishes that activity.
        if (getActivity() instanceof MainActivityV2) {
            MainActivityV2 activity = (MainActivityV2) getActivity();
            activity.putKeyListener("" + COMMUNITY_TAB_INDEX, this);
        } else {
            backButton.setVisibility(View.VISIBLE);
            backButton.setBackgroundResource(SkinResources.getBackRippleId());
        }
        setupViewPager();
        setupRefresh();
    }

    private void setupViewPager() {
        // Page 0 and page 1 of the post pager use these titles; onPageSelected and onRefreshBegin
        // rely on the same index order.
        String[] array_tab_title = {"精华", "全部"};
        tabPagerAdapter = new CommunityHomePageAdapter_VP(getFragmentManager(), Arrays.asList(array_tab_title));
        postViewPager.setAdapter(tabPagerAdapter);
        postViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Map<String, Object> pa = new HashMap<>();
                // Any position other than 1 is logged under the first tab's title.
                pa.put("tab", position == 1 ? "全部" : "精华");
                Analytics.addToDB(buildEvent(ActionType.click, pa, "滑动切换"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setViewPager(postViewPager);
    }

    private void setupRefresh() {
        // Release-to-refresh: pulling one full header height arms the refresh, and horizontal
        // drags from the pagers never start one.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setInterceptEventWhileWorking(true);
        // header
        PtrRefreshHeader header = new PtrRefreshHeader(getActivity());
        refreshLayout.setHeaderView(header);
        // The header is registered both as the visible view and as a UI handler, so it follows the
        // pull and refresh states.
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(this);
    }

    // ========== PtrHandler interface ==========

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh may start only while the app bar is fully expanded, so pulling down on a partly
        // collapsed header scrolls it instead.
        return this.scrollOffset == 0;
    }

    /**
     * Routes the start signal to the child fragment of the selected tab; that child must send
     * COMMUNITY_REFRESH_COMPLETE back, which executeEvent turns into refreshComplete, or the
     * header stays open.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        int which = tabLayout.getCurrentTab();
        if (which == 0) {
            sendEvent(new AppEvent(findLocation(CommunityHomePageFragmentEssence.class), SettingService.COMMUNITY_REFRESH_START));
        } else {
            sendEvent(new AppEvent(findLocation(CommunityHomePageFragmentAll.class), SettingService.COMMUNITY_REFRESH_START));
        }
    }

    private void loadHomePageData() {
        // The progress dialog is opened in onPreExecute and closed in onFinally, so it is
        // dismissed after success and failure alike.
        new GetCommunityHomePageDataTask(getActivity()) {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                CommunityHomePageFragment.this.showProgressDialog("正在加载...");
            }

            @Override
            protected void onSuccess(HomeConfig homeConfig) throws Exception {
                super.onSuccess(homeConfig);
                // A null config leaves every section hidden and skips the message count request.
                if(homeConfig == null) {
                    return;
                }
                // Sections are bound in a fixed order; each bind method returns early on an empty
                // list, so missing sections simply stay hidden.
                messageLandTarget = homeConfig.getMessageLand();
                bindIcons(homeConfig.getIcons());
                bindBanner(homeConfig.getCarousels());
                bindNav(homeConfig.getNavigations());
                bindPosts(homeConfig.getTopics());
                bindTopPosts(homeConfig.getTopPosts());
                loadMessageCount();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // On failure the error layout is shown; onRetry hides it again and repeats this
                // load.
                showErrorView(errorLayout, e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                CommunityHomePageFragment.this.closeProgressDialog();
            }
        }.execute();
    }

    private void loadMessageCount() {
        new GetCommunityMsgByUserTask(getActivity()) {
            @Override
            protected void onSuccess(Integer count) throws Exception {
                super.onSuccess(count);
                // Only ever turns the red dot on; a count of zero leaves it as it was.
                if(count > 0) {
                    rightPoint.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // autoScroll is restarted only when coming back from a pause, because onPause removed
        // every pending post from the Handler.
        int oldState = pageState;
        pageState = PAGE_STATE_RESUMED;
        if(oldState != PAGE_STATE_RESUMED) {
            try {
                autoScroll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marking the state first makes a runnable that is already running return early, and
        // clearing the Handler drops the pending one.
        pageState = PAGE_STATE_PAUSED;
        if(handler != null) {
            if(autoScrollTask != null) {
                handler.removeCallbacks(autoScrollTask);
            }
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        errorLayout.setVisibility(View.GONE);
        loadHomePageData();
        // Broadcasts the reload to any event source, so other listeners can reload together with
        // this header.
        sendEvent(new AppEvent(EventSource.any, SettingService.COMMUNITY_RELOAD));
    }

    @Override
    public void onClick(View v) {
        if (v == rightButton) {
            openMessageCenter();
        } else if (v == backButton) {
            getActivity().finish();
        } else if(v == leftIcon) {
            openIconLand(0);
        } else if(v == rightIcon) {
            openIconLand(1);
        }
    }

    /**
     * Orientation 0 selects the left icon and 1 the right icon; an icon whose config had no
     * landing target does nothing.
     */
    private void openIconLand(int orientation) {
        String key = orientationKey(orientation);
        LandTarget land = iconLandMap.get(key);
        if(land == null) {
            return;
        }
        Analytics.addToDB(buildEvent(ActionType.click, land, iconNameMap.get(key) + "_button"));
        LandingRouter.openLandingPage(getActivity(), land);
    }

    private void openMessageCenter() {
        if(messageLandTarget == null) {
            return;
        }
        // The message center opens only after the login check task succeeds, and the target gets
        // fresh source and history data each time.
        new CheckLoginHighTask(getActivity()) {
            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                messageLandTarget.setTempIntentData(buildTempIntentData());
                LandingRouter.openLandingPage(CommunityHomePageFragment.this.getActivity(), messageLandTarget);
                Analytics.addToDB(buildEvent(ActionType.click, null, "消息中心_button"));
            }
        }.setAuthTokenType(getClass().getName()).execute();
    }

    @Override
    public void onDestroyView() {
        // Clears the three adapters' items when the view is destroyed; autoScroll also checks
        // viewDestroyed so it stops re-posting.
        super.onDestroyView();
        if(postAdapter != null) {
            postAdapter.clearItems();
        }
        if(navAdapter != null) {
            navAdapter.clearItems();
        }
        if(bannerAdapter != null) {
            bannerAdapter.clearItems();
        }
    }

    private void bindIcons(List<HomeIcon> icons) {
        if(icons == null || icons.size() == 0) {
            return;
        }
        // The lookup maps are built on first use, so views are mapped only once the config
        // actually has icons.
        if(iconViewMap == null || iconViewMap.size() == 0) {
            initIconMaps();
        }
        for(int i = 0; i < icons.size(); ++i) {
            HomeIcon tmp = icons.get(i);
            // orientationKey maps 0 to LEFT and any other value to RIGHT, so when two icons share
            // a side the later one overwrites the earlier entries.
            String orientationKey = orientationKey(tmp.getOrientation());
            if(!iconViewMap.containsKey(orientationKey)) {
                continue;
            }
            final ImageView iconView = iconViewMap.get(orientationKey);
            if(iconView == null) {
                continue;
            }
            Analytics.addToDB(buildEvent(ActionType.view, tmp.getLand(), tmp.getName() + "_button"));
            ImageLoaderUtil.displayLocalOrRemoteImage(tmp.getImg(), iconView);
            // The icon stays hidden for 500 ms after its image load starts, and only then becomes
            // visible.
            iconView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iconView.setVisibility(View.VISIBLE);
                }
            }, 500L);
            // The landing target is prepared with source data here, so a later tap in openIconLand
            // passes it on unchanged.
            if(tmp.getLand() != null) {
                tmp.getLand().setTempIntentData(buildTempIntentData());
            }
            iconLandMap.put(orientationKey, tmp.getLand());
            iconNameMap.put(orientationKey, tmp.getName());
        }
    }

    private String orientationKey(int orientation) {
        // Any value other than 0, such as 1 or 2, yields RIGHT.
        return orientation == 0 ? "LEFT" : "RIGHT";
    }

    private void initIconMaps()  {
        iconViewMap = new HashMap<>();
        iconLandMap = new HashMap<>();
        iconNameMap = new HashMap<>();
        iconViewMap.put("LEFT", leftIcon);
        iconViewMap.put("RIGHT", rightIcon);
    }

    /**
     * 绑定Banner
     * @param carousels
     */
    private void bindBanner(List<BannerItem> carousels) {
        if(carousels == null || carousels.size() == 0) {
            return;
        }
        Analytics.addToDB(buildEvent(ActionType.view, null, "轮播图_card"));
        // The runnable and Handler are created once and reused if banner data binds again.
        if(autoScrollTask == null) {
            autoScrollTask = new AutoScrollRunnable(this);
        }
        if(handler == null) {
            handler = new Handler();
        }
        // Any failure while building the banner is printed and swallowed, so the rest of the home
        // config still binds.
        try {
            setupBanner();
            bannerAdapter = new JXImageItemAdapter(carousels, getActivity());
            advPager.setAdapter(bannerAdapter);
            createDots(bannerAdapter.getCount());
            startAutoScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置BANNER
     */
    private void setupBanner() {
        // Also registers the page and click listeners; a second call adds a second page listener
        // next to the first.
        advertRootLayout.setVisibility(View.VISIBLE);
        advPager.setDuration(500);
        advPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Stores the current pixel offset as the pager's tag, then moves the highlighted
                // dot on every scroll callback.
                if (null != advPager) {
                    advPager.setTag(positionOffsetPixels);
                }
                updateDots(position);
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    BannerItem tmp = bannerAdapter.getItems().get(position);
                    // One impression is logged per distinct image: the key combines the action
                    // with an MD5 of the image URL, so returning to a slide logs nothing.
                    String key = ActionType.view + "_" + Md5Util.toMd5(tmp.getImg());
                    if (!isShown(key)) {
                        Analytics.addToDB(buildEvent(ActionType.view, tmp, "轮播图_item"));
                        markShown(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        advPager.setOnItemClickListener(new AdvPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions outside the current item list are ignored, so a stale click cannot
                // index past the end.
                if (bannerAdapter == null || bannerAdapter.getCount() == 0) {
                    return;
                }
                List<BannerItem> items = bannerAdapter.getItems();
                if (items == null || items.size() == 0 || position < 0 || position >= items.size()) {
                    return;
                }
                BannerItem tmp = items.get(position);
                LandTarget land = tmp.getLand();
                if (land != null) {
                    land.setTempIntentData(buildTempIntentData());
                    LandingRouter.openLandingPage(getActivity(), land);
                }
                try {
                    BannerItem tmp2 = bannerAdapter.getItems().get(position);
                    Analytics.addToDB(buildEvent(ActionType.click, tmp2, "轮播图_item"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        int screenWidth = SupperApplication.getScreenWidth();
        // Keeps a 360:113 aspect ratio across the full screen width: a 1080 px screen gives
        // round(1080 × 113 / 360) = 339 px, and a 720 px screen gives 226 px.
        int height = Math.round(screenWidth * 113 * 1.0f / 360);
        ViewGroup.LayoutParams layoutParams = advPager.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(screenWidth, height);
        } else {
            layoutParams.width = screenWidth;
            layoutParams.height = height;
        }
        advPager.setLayoutParams(layoutParams);
    }

    private void markShown(String key) {
        // Only the key matters; isShown tests presence, so the stored value is never read.
        shownMap.put(key, "-");
    }

    private void clearShownRecords() {
        shownMap.clear();
    }

    private boolean isShown(String key) {
        return shownMap.containsKey(key);
    }

    /**
     * 更新小圆点状态
     *
     * @param pos
     */
    protected void updateDots(int pos) {
        if (null == dotsLayout) {
            return;
        }
        int dotsCount = dotsLayout.getChildCount();
        if (dotsCount == 0) {
            return;
        }
        // Positions past the last dot wrap around: with 3 dots, position 4 highlights dot 1, and
        // position 2 is used as is.
        if (pos > dotsCount - 1) {
            pos = pos % dotsCount;
        }
        for (int i = 0; i < dotsCount; i++) {
            setDotState((ImageView) dotsLayout.getChildAt(i), i == pos);
        }
    }

    /**
     * 设置小圆点状态
     *
     * @param view 操作的View
     * @param on 选中状态
     */
    private void setDotState(ImageView view, boolean on) {
        // Both states use the same drawable; only the tint differs, white for the selected dot and
        // grey for the others.
        if (on) {
            view.setImageResource(R.drawable.point_tab_normal);
            view.setColorFilter(getResources().getColor(R.color.white));
        } else {
            view.setImageResource(R.drawable.point_tab_normal);
            view.setColorFilter(getResources().getColor(R.color.col_gary));
        }
    }

    /**
     * 动态创建小圆点(幻灯片指示点)
     *
     * @param number
     */
    protected final void createDots(int number) {
        // Builds no dots while the dots layout is hidden, and replaces any earlier dots so
        // rebinding does not duplicate them.
        if (dotsLayout == null || dotsLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // 先清理之前的
        if (dotsLayout.getChildCount() > 0) {
            dotsLayout.removeAllViews();
        }
        // Each dot gets a 4 dp margin on both sides, so neighbouring dots sit 8 dp apart.
        int m2 = DensityUtil.dip2px(getActivity(), 4.0f);
        for (int i = 0; i < number; i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            params.leftMargin = m2;
            params.rightMargin = m2;
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            setDotState(imageView, i == 0);
            dotsLayout.addView(imageView);
        }
    }

    private void startAutoScroll() {
        // Removing first keeps at most one scroll post queued, even if banner data binds more than
        // once.
        handler.removeCallbacks(autoScrollTask);
        if(bannerAdapter == null || bannerAdapter.getCount() < 1) {
            return;
        }
        // No scroll is scheduled while the fragment is not user-visible; onResume can start the
        // cycle later.
        if(!getUserVisibleHint()) {
            return;
        }
        handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
    }

    private void autoScroll() {
        // The runnable and Handler exist only after a banner list has bound, and no work is done
        // after the view is destroyed or while paused.
        if(autoScrollTask == null || handler == null || viewDestroyed) {
            return;
        }
        if(pageState == PAGE_STATE_PAUSED) {
            return;
        }
        // While the bar is fully collapsed, the page is not moved. Only the next attempt
        // is rescheduled.
        if(Math.abs(scrollOffset) >= appBarLayout.getHeight()) {
            handler.removeCallbacks(autoScrollTask);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
            return;
        }
        int count = bannerAdapter.getCount();
        // A single slide has nothing to cycle through, so scheduling stops here and does not
        // restart by itself.
        if (count <= 1) {
            handler.removeCallbacks(autoScrollTask);
            return;
        }
        int index = advPager.getCurrentItem();
        if (scrollDirection == BookCityFragmentNewV2.ScrollDirection.TO_UP) {
            index++;
        } else {
            index--;
        }
        // bounce back at either end of the banner list
        if (index >= count) {
            // The banner ping-pongs rather than wrapping. With 3 slides: 0, 1, 2, then index 3
            // becomes 1 and the direction turns down; then 0, then -1 becomes 0 and the direction
            // turns up, so the first slide is held for one extra interval before 1 and 2 follow.
            index = count - 2;
            scrollDirection = BookCityFragmentNewV2.ScrollDirection.TO_DOWN;
        }
        if (index < 0) {
            index = 0;
            scrollDirection = BookCityFragmentNewV2.ScrollDirection.TO_UP;
        }
        if (scrollMode != scrollModeHold) {
            advPager.setCurrentItem(index);
        }
        // Clears the pending post before re-posting, so each cycle leaves exactly one post in the
        // queue.
        handler.removeCallbacks(autoScrollTask);
        if(viewDestroyed) {
            return;
        }
        handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
    }

    private void setupNavRecycler() {
        navRootLayout.setVisibility(View.VISIBLE);
        navAdapter = new CommunityHomePageNavAdapter(getActivity());
        navRecycler.setAdapter(navAdapter);
        navRecycler.setOnItemClickListener(new WrapRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes the adapter's current list, which holds the first 7 navigations
                // plus the more entry until the list is expanded.
                NavItem t = (NavItem) navAdapter.getItem(position).getData();
                Analytics.addToDB(buildEvent(ActionType.click, t, "子频道_item"));
                // an item with a local resource is the "show more" entry: expand the rest
                if(t.getResId() != -1) {
                    // Removes the more entry at position 7 and appends navItems from index 7
                    // onward. With 12 navigations, items 7 to 11 are added, and the range insert
                    // at 7 reports 5 items.
                    navAdapter.removeItem(position);
                    navAdapter.notifyItemRemoved(position);
                    NavItem tmp2;
                    String key;
                    for(int i = 7; i < navItems.size(); ++i) {
                        tmp2 = navItems.get(i);
                        navAdapter.addItem(tmp2, null);
                        // Server items are keyed by an MD5 of their image URL, while the more
                        // entry uses one fixed key, so each item's impression is logged at most
                        // once.
                        key = tmp2.getResId() == -1 ? Md5Util.toMd5(tmp2.getImg()) : "查看更多";
                        key = ActionType.view + "_nav_" + key;
                        if(isShown(key)) {
                            continue;
                        }
                        Analytics.addToDB(buildEvent(ActionType.view, tmp2, "子频道_item"));
                        markShown(key);
                    }
                    navAdapter.notifyItemRangeInserted(7, navItems.size() - 7);
                } else {
                    LandTarget land = t.getLand();
                    if (land != null) {
                        land.setTempIntentData(buildTempIntentData());
                        LandingRouter.openLandingPage(getActivity(), land);
                    }
                }
            }
        });
    }

    private void bindNav(List<NavItem> navigations) {
        if(navigations == null || navigations.size() == 0) {
            return;
        }
        setupNavRecycler();
        List<NavItem> navs = navigations;
        // Up to 8 navigations are shown as they are; with 9 or more, only the first 7 appear plus
        // a more entry, and the full list is kept in navItems for expansion.
        if(navigations.size() > 8) {
            navItems = navigations;
            navs = new ArrayList<>();
            for(int i = 0; i < 7; ++i) {
                navs.add(navigations.get(i));
            }
            navs.add(new NavItem("查看更多", R.drawable.icon_community_hp_nav));
        }
        for(int i = 0; i < navs.size(); ++i) {
            NavItem tmp = navs.get(i);
            navAdapter.addItem(tmp, null);
            String key = tmp.getResId() == -1 ? Md5Util.toMd5(tmp.getImg()) : "查看更多";
            key = ActionType.view + "_nav_" + key;
            if(isShown(key)) {
                continue;
            }
            Analytics.addToDB(buildEvent(ActionType.view, tmp, "子频道_item"));
            markShown(key);
        }
        // Notifies once after every item has been added, instead of once per item.
        navAdapter.notifyDataSetChanged();
    }

    private void setupPostRecycler() {
        postRootLayout.setVisibility(View.VISIBLE);
        postAdapter = new CommunityHomePagePostAdapter(getActivity());
        postRecycler.setAdapter(postAdapter);
        postRecycler.setOnItemClickListener(new WrapRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Topic items are NavItem data as well, and open their landing target after the
                // click is logged.
                NavItem t = (NavItem) postAdapter.getItem(position).getData();
                Analytics.addToDB(buildEvent(ActionType.click, t, "话题_item"));
                LandTarget land = t.getLand();
                if (land != null) {
                    land.setTempIntentData(buildTempIntentData());
                    LandingRouter.openLandingPage(getActivity(), land);
                }
            }
        });
        postRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if (postAdapter == null || postAdapter.getItemCount() < 1) {
                        return;
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) postRecycler.getLayoutManager();
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition  = layoutManager.findLastVisibleItemPosition();
                    // Logs only when the last visible position moves past the furthest already
                    // handled, so scrolling back up logs nothing new.
                    if(lastPosition <= lastVisiblePosition) {
                        return;
                    }
                    String key;
                    // Each visible topic not yet seen is logged under a key from an MD5 of its
                    // image URL, then the high-water mark advances.
                    for(int i = firstPosition; i <= lastPosition; ++i) {
                        NavItem t = (NavItem) postAdapter.getItem(i).getData();
                        key = ActionType.view + "_post_" + Md5Util.toMd5(t.getImg());
                        if(isShown(key)) {
                            continue;
                        }
                        Analytics.addToDB(buildEvent(ActionType.view, t, "话题_item"));
                        markShown(key);
                    }
                    lastVisiblePosition = lastPosition;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Furthest topic position already handled; -1 means none, so the first scroll with any visible
     * row logs it.
     */
    private int lastVisiblePosition = -1;

    private void bindPosts(List<NavItem> topics) {
        if(topics == null || topics.size() == 0) {
            return;
        }
        // The adapter is created afresh before the topics are added, and notified once after all
        // of them.
        setupPostRecycler();
        for(int i = 0; i < topics.size(); ++i) {
            NavItem tmp = topics.get(i);
            postAdapter.addItem(tmp, null);
        }
        postAdapter.notifyDataSetChanged();
    }

    private void bindTopPosts(List<TopPost> topPosts) {
        if(topPosts == null || topPosts.size() == 0) {
            return;
        }
        for(int i = 0; i < topPosts.size(); ++i) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflates one row per pinned post and appends it to the header, logging one
            // impression per post at bind time without the shown-key check.
            View tmp = inflater.inflate(R.layout.item_community_hp_post_1, null);
            TextView tvDesc = (TextView) tmp.findViewById(R.id.item_community_hp_top_post_desc);
            final TopPost topPost = topPosts.get(i);
            Analytics.addToDB(buildEvent(ActionType.view, topPost, "置顶帖_item"));
            tvDesc.setText(topPosts.get(i).getTitle());
            tmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A post without a landing target still logs the click but opens nothing.
                    if(topPost.getLand() != null) {
                        topPost.getLand().setTempIntentData(buildTempIntentData());
                        LandingRouter.openLandingPage(getActivity(), topPost.getLand());
                    }
                    Analytics.addToDB(buildEvent(ActionType.click, topPost, "置顶帖_item"));
                }
            });
            topPostLayout.addView(tmp);
        }
    }

    @Override
    public void onTabSelected(int tabIndex2) {
        int mine = getTabIndex2();
        if(tabIndex2 != mine) {
        }
    }

    @Override
    public int getTabIndex2() {
        // Outside MainActivityV2 the fixed community index is reported; inside it, the activity
        // resolves the index from this class.
        int index = COMMUNITY_TAB_INDEX;
        if(getActivity() instanceof MainActivityV2) {
            index = ((MainActivityV2)getActivity()).getTabIndexByClass(CommunityHomePageFragment.class);
        }
        return index;
    }

    @Override
    public void executeEvent(AppEvent event) {
        super.executeEvent(event);
        if(event == null) {
            return;
        }
        // A skin change re-tints the toolbar, its icons and the tab colors. A refresh-complete
        // event closes the pull-to-refresh header. Both are posted to the UI thread because the
        // event may arrive on another one.
        if(event.getWhat() == SettingService.messageCodeUpperZ) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    tabBarLayout.setBackgroundColor(SkinResources.getActionBarBackground());
                    int color = SkinResources.getActionBarTitleColor();
                    titleText.setTextColor(color);
                    rightButton.setColorFilter(color);
                    backButton.setColorFilter(color);
                    leftIcon.setColorFilter(color);
                    rightIcon.setColorFilter(color);
                    applyTabColors();
                }
            });
        } else if(event.getWhat() == SettingService.COMMUNITY_REFRESH_COMPLETE) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                }
            });
        }
    }

    @Override
    public boolean onKeyPressed(int keyCode, KeyEvent event) {
        // Returns false for every key, so key events stay with the activity.
        return false;
    }

    private void applyTabColors() {
        // The indicator, selected text and unselected text all take the same title color, so
        // selected and unselected tabs look alike.
        int color = SkinResources.getActionBarTitleColor();
        tabLayout.setIndicatorColor(color);
        tabLayout.setTextSelectColor(color);
        tabLayout.setTextUnselectColor(color);
    }

    private StatRecord buildEvent(ActionType actionName, Object pa, String present) {
        // Every record is filed under the community page id; a non-null params object is stored as
        // Gson JSON, so null means no params field.
        StatRecord re = StatRecord.getNewInstance();
        re.setAction(actionName.name());
        re.setPage(PageId.shequ.name());
        re.setTarget(present);
        if(pa != null) {
            re.setActionParams(JsonUtil.getGson().toJson(pa));
        }
        return re;
    }

    /**
     * Builds the source data attached to every landing target before it opens: the page id, extra
     * URL params, and, when an activity is attached, the page history JSON.
     */
    private Map<String, String> buildTempIntentData() {
        Map<String, String> tmp = new HashMap<>();
        tmp.put("_s_from_m_address_e_", PageId.shequ.name());
        tmp.put("KEY_FROM_URL_PARAMS", getExtraParamsJson());
        if(getActivity() != null) {
            tmp.put("KEY_FROM_PAGE_HISTORY", SupperActivity.buildPageHistoryJson(getActivity().getIntent(), getClass().getName()));
        }
        return tmp;
    }

    @Override
    public Map<String, Object> getTabParams() {
        // Returns null, so this fragment passes no tab parameters.
        return null;
    }
}
