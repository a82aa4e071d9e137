/*
 * Loads a list of channels for the stored preference tag and shows them as tabs over a ViewPager,
 * recording page-tracking and analytics events as the user moves between them. onViewCreated
 * starts loadChannels, whose task builds the ViewPagerAdapter, picks the default tab and wires the
 * SlidingTabLayout, then posts a runnable that measures the strip and reports the tabs already on
 * screen. Page swipes and tab taps both go through selectChannel, which moves currentChannel into
 * previousChannel and emits a pause/resume pair. The posted runnable and onScrollChanged share
 * reportedChannels and tabWidth, so each tab name's view event is reported once, and scroll
 * reporting stays off until the strip has been measured.
 */
package com.kk.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.stats.Analytics;

import app.event.ActionType;
import app.event.PageId;
import app.event.PageTracker;
import app.event.StatRecord;

import com.aa.sdk.core.UITask;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.ui.adapter.NewBaseTabPagerAdapter;
import com.app.R;
import com.kk.activity.BookSearchActivityV2;
import com.kk.activity.MainActivityV2;
import com.kk.base.SuperFragment;
import com.zalratec.model.BigTagLink;
import com.zalratec.model.ReadTimeMap;
import com.zalratec.model.TimeStamp;
import com.zalratec.model.TitleItem;
import com.kk.service.SettingService;
import com.app.task.PrimaryTitleTask;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.app.util.SkinResources;
import com.kk.widget.tl.OnTabSelectListener;
import com.kk.widget.tl.SlidingTabLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.JsonUtil;
import app.util.StringUtils;

import roboguice.inject.InjectView;

public class BookCityFragmentV2 extends SuperFragment implements View.OnClickListener,
        MainActivityV2.TabListener, OnTabSelectListener {
    /**
     * Null until the first successful load; onTabSelect, onTabReselect and onScrollChanged read it
     * without a null check.
     */
    ViewPagerAdapter pagerAdapter;

    @InjectView(R.id.fg_book_city_tab_layout)
    SlidingTabLayout tabLayout;

    @InjectView(R.id.fg_book_city_view_pager)
    ViewPager viewPager;

    @InjectView(R.id.fg_book_city_err_layout)
    ViewGroup errorLayout;

    @InjectView(R.id.fg_book_city_search_iv)
    ImageView searchButton;

    /**
     * Null until a load succeeds; onTabSelected, onResume, onPause and selectChannel return early
     * while it is null or empty.
     */
    List<TitleItem> channels = null;

    /**
     * Set together with previousChannel to the default tab on load, so the first selectChannel
     * reports a pause for the default channel.
     */
    TitleItem currentChannel = null;
    TitleItem previousChannel = null;

    /**
     * Stays -1 until the post-layout runnable in onChannelsLoaded measures the tab strip;
     * onScrollChanged does nothing before then.
     */
    private int tabWidth = -1;

    /**
     * Keys are "i" plus the channel name and the values are unused; two tabs with the same name
     * share one key, so such a tab is reported once and the key count can stay below the tab
     * count.
     */
    private Map<String, String> reportedChannels = new HashMap<String, String>();

    /**
     * Static, so one value is shared by every instance of this fragment class; it is set on load,
     * on each tab tap and on each reselect.
     */
    private final static AtomicInteger selectedTabIndex = new AtomicInteger();

    @Override
    protected int getContentView() {
        return R.layout.fg_book_city;
    }

    @Override
    public void executeEvent(AppEvent msg) {
        super.executeEvent(msg);
        if (msg == null) {
            return;
        }
        // 切换皮肤后更新Tab栏的背景色
        if (msg.getWhat() == SettingService.messageCodeUpperZ) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    tabLayout.setBackgroundColor(SkinResources.getActionBarBackground());
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stores a fresh timestamp for PageId.jin_xuan in the ReadTimeMap singleton every time the
        // view is created.
        ReadTimeMap.getInstance().put(PageId.jin_xuan, TimeStamp.getNewInstance());

        MainActivityV2 activity = (MainActivityV2) getActivity();
        // The host may be absent; when present its tab bar is restyled for this fragment's tab
        // index.
        if (activity != null) {
            activity.resetTabBarStyle(getTabIndex2());
        }
        searchButton.setOnClickListener(this);
        loadChannels(getGenderTag());

        // Swipes reach selectChannel through this listener, so they produce the same pause/resume
        // tracking as tab taps.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectChannel(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (searchButton == v) {
            startActivity(BookSearchActivityV2.newIntent((Context) getActivity()));
            //统计记录
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Search_PV", "Feature");
            PlatformHelper.trackEventWithParams(getActivity(), "Search_PV", map);
        }
    }

    /**
     * The progress dialog opens in onPreExecute and closes in onFinally, which also sends the
     * PageTracker resume, after both success and failure.
     */
    private void loadChannels(String genderTag) {
        (new PrimaryTitleTask(getActivity(), genderTag) {
            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(Object obj) throws Exception {
                // Unchecked cast: the task result is assumed to be a List of TitleItem.
                onChannelsLoaded((List<TitleItem>) obj);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("");
            }

            protected void onChannelsLoaded(List<TitleItem> jxModel) throws Exception {
                super.onSuccess(jxModel);

                channels = jxModel;

                removeErrorView();

                // A new adapter is built on every load, so a retry after an error rebuilds the
                // pager from the fresh list.
                pagerAdapter = new ViewPagerAdapter(getFragmentManager(), getContext(), jxModel);
                viewPager.setAdapter(pagerAdapter);
                // Keeps up to five pages on each side of the current one alive instead of
                // recreating them.
                viewPager.setOffscreenPageLimit(5);

                // 默认栏目
                int tabIndex = findDefaultTabIndex(jxModel);
                tabLayout.setViewPager(viewPager);
                // The static index is set before the strip's current tab so both point at the same
                // default position.
                selectedTabIndex.set(tabIndex);
                tabLayout.setCurrentTab(tabIndex);

                // Requires a non-empty list: findDefaultTabIndex returns 0 for an empty one and
                // get(0) throws.
                currentChannel = jxModel.get(tabIndex);
                previousChannel = currentChannel;

                tabLayout.setOnTabSelectListener(BookCityFragmentV2.this);
                //上报Tab屏显的item
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabWidth = tabLayout.getWidth();
                        try {
                            LinearLayout tabContainer = (LinearLayout) tabLayout.getChildAt(0);
                            // Child i is mapped to channel i, so the strip's first child is
                            // expected to hold one view per channel in adapter order.
                            for (int i = tabContainer.getChildCount() - 1; i >= 0; --i) {
                                View item = tabContainer.getChildAt(i);
                                int locations[] = new int[2];
                                item.getLocationInWindow(locations);
                                // A tab counts as shown when its left edge in window coordinates
                                // is at most the strip width; with width 1080, a tab at x 1000 is
                                // reported and one at x 1200 is not.
                                if (locations[0] <= BookCityFragmentV2.this.tabWidth) {
                                    TitleItem titleItem = pagerAdapter.getChannels().get(i);
                                    String mapKey = "i" + titleItem.getName();
                                    if (!reportedChannels.containsKey(mapKey)) {
                                        Analytics.addToDB(buildTrackEvent(ActionType.view, titleItem, "顶部频道_item", titleItem.getName()));
                                        reportedChannels.put(mapKey, "");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, such as the first child not being a LinearLayout, is
                            // printed and the remaining tabs are skipped.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // The error view always gets the same fixed message, whatever exception the task
                // raised.
                showErrorView(
                        errorLayout,
                        new Exception("jxModel is null")
                );
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                //页面埋点
                PageTracker.onResume(
                        BookCityFragmentV2.this,
                        "startLoadData()"
                );
                closeProgressDialog();
            }
        }).execute();
    }

    /**
     * Maps the stored id: 1 to "Man", 2 to "Woman", 22 to "Publish", 3 to "Free", and any other
     * value to "Woman"; it reads the preference on each call.
     */
    private static String getGenderTag() {
        int last_send_tag_id = PreferenceStore.getHobbyLastSendTagId();
        if (last_send_tag_id == 1) {
            return "Man";
        } else if (last_send_tag_id == 2) {
            return "Woman";
        } else if (last_send_tag_id == 22) {
            return "Publish";
        } else if (last_send_tag_id == 3) {
            return "Free";
        }
        return "Woman";
    }

    /**
     * Returns the first channel whose big tag type equals the preference tag ignoring case, or 0
     * when none matches; for tag "Woman" and types null, "man", "WOMAN" the result is 2.
     */
    private int findDefaultTabIndex(List<TitleItem> channels) {
        String defaultTitleName = getGenderTag();
        int defaultTabIndex = 0;

        for (int index = 0; index < channels.size(); index++) {
            BigTagLink eventData = channels.get(index).getEventData();
            // Channels without event data or with an empty type are skipped rather than compared.
            if (eventData == null || StringUtils.isEmptyV2(eventData.getBigTagType()))
                continue;
            if (defaultTitleName.equalsIgnoreCase(eventData.getBigTagType())) {
                defaultTabIndex = index;
                break;
            }
        }

        return defaultTabIndex;
    }

    @Override
    public void onRetry() {
        errorLayout.setVisibility(View.GONE);
        loadChannels(getGenderTag());
    }

    @Override
    public void onTabSelected(int tabIndex) {
        if (channels == null || channels.size() == 0) return;

        if (tabIndex == getTabIndex2()) {
            PageTracker.onResume(this, "onChanged(),tabIndex=" + tabIndex);
        } else {
            PageTracker.onPause(this, PageTracker.get_act_sr(null,
                    getTabParams()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (channels == null || channels.size() == 0) return;

        try {
            MainActivityV2 activity = (MainActivityV2) getActivity();
            // Only the fragment whose main tab is showing emits a resume, so hidden tabs stay
            // silent.
            if (activity != null
                    && activity.getCurrentTabIndex() == getTabIndex2()) {
                PageTracker.onResume(this, "onResume()");
            }
        } catch (Exception e) {
            // Also catches the ClassCastException raised when the host is not MainActivityV2.
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (channels == null || channels.size() == 0) return;

        MainActivityV2 activity = (MainActivityV2) getActivity();
        // Mirrors onResume, pausing only when this fragment's main tab is the current one.
        if (activity != null && activity.getCurrentTabIndex() == getTabIndex2()) {
            PageTracker.onPause(this, PageTracker.get_act_sr(null, getTabParams()));
        }
    }

    private void selectChannel(int position) {
        if (channels == null || channels.size() == 0) return;

        // The shift must happen before the pause so the pause carries the channel being left and
        // the resume follows for the new one.
        previousChannel = currentChannel;
        // Position must be a valid index into channels.
        currentChannel = channels.get(position);

        PageTracker.onPause(this, PageTracker.get_act_sr(null, getPreviousChannelParams()));
        PageTracker.onResume(this, "tj_on_tab_changed()");
    }

    @Override
    public int getTabIndex2() {
        if (getActivity() instanceof MainActivityV2) {
            return ((MainActivityV2) getActivity()).getTabIndexByClass(BookCityFragmentV2.class);
        }
        // Hosts other than MainActivityV2 are treated as tab index 1.
        return 1;
    }

    @Override
    public Map<String, Object> getTabParams() {
        Map<String, Object> ret = new HashMap<String, Object>();
        // The map stays empty while no channel is selected.
        if (currentChannel != null) {
            ret.put("channel", currentChannel.getName());
        }
        return ret;
    }

    private Map<String, Object> getPreviousChannelParams() {
        Map<String, Object> ret = new HashMap<String, Object>();
        if (previousChannel != null) {
            ret.put("channel", previousChannel.getName());
        }
        return ret;
    }

    @Override
    public void onTabSelect(int position) {
        selectedTabIndex.set(position);
        TitleItem titleItem = pagerAdapter.getChannels().get(position);
        Analytics.addToDB(buildTrackEvent(ActionType.click, titleItem, "顶部频道_item", titleItem.getName()));
        if (titleItem != currentChannel) {
            selectChannel(position);
        }
    }


    @Override
    public void onTabReselect(int position) {
        selectedTabIndex.set(position);
        TitleItem titleItem = pagerAdapter.getChannels().get(position);
        Analytics.addToDB(buildTrackEvent(ActionType.click, titleItem, "顶部频道_item", titleItem.getName()));
        selectChannel(position);
    }

    /**
     * One page per TitleItem; the list is held by reference and handed back through getChannels,
     * so the fragment and adapter read the same list.
     */
    public static class ViewPagerAdapter extends NewBaseTabPagerAdapter {
        private final List<TitleItem> channels;
        /**
         * Weak, so getPageImage gets null from contextRef once the context is gone, and
         * createTabIcon then dereferences null.
         */
        private WeakReference<Context> contextRef;

        public ViewPagerAdapter(FragmentManager fm, Context context, List<TitleItem> channels) {
            super(fm);
            this.contextRef = new WeakReference<>(context);
            this.channels = channels;
        }

        @Override
        public Drawable getPageBackground(int position) {
            return null;
        }

        @Override
        public Drawable getPageImage(int position) {
            // Every position gets the same pair of icons, built as a new drawable on each call.
            return createTabIcon(contextRef.get(), R.drawable.ic_d_39, R.drawable.ic_d_38);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).getName();
        }

        public List<TitleItem> getChannels() {
            return channels;
        }

        @Override
        public Fragment getItem(int position) {
            TitleItem primaryTitle = channels.get(position);
            int eventType = primaryTitle.getEventType();
            BigTagLink bigTag = primaryTitle.getEventData();
            Fragment fragment;
            Bundle args = new Bundle();
            if (eventType == 0 && bigTag != null) {
                fragment = new BookCityFragmentChildV2();
                args.putString("_big_tag_type_", bigTag.getBigTagType());
            } else if (eventType == 1 && bigTag != null) {
                fragment = new WebViewFragment();
                args.putString("_s_fragment_cls_name_", BookCityFragmentV2.class.getName());
                args.putString("_url_", bigTag.getUrl());
            } else {
                fragment = new ErrorFragment();
                args.putString("_err_msg_", JsonUtil.getGson().toJson(primaryTitle));
            }
            args.putInt("_pos_", position);
            args.putString("_channel_id_", primaryTitle.getId());
            args.putString("_channel_name_", primaryTitle.getName());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        // -1 表示不设置对应状态的图标
        private static StateListDrawable createTabIcon(Context context, int defaultResId, int selectedResId) {
            // StateListDrawable uses the first entry whose states match, so pressed and selected
            // come before enabled and the empty set comes last; a selected, enabled tab gets the
            // selected drawable.
            StateListDrawable stateListDrawable = new StateListDrawable();

            Drawable defaultDrawable = null;
            Drawable selectedDrawable = null;

            // With -1 the drawable stays null for the states that use it.
            if (defaultResId != -1) {
                defaultDrawable = context.getResources().getDrawable(defaultResId);
            }
            if (selectedResId != -1) {
                selectedDrawable = context.getResources().getDrawable(selectedResId);
            }

            stateListDrawable.addState(new int[]{
                    android.R.attr.state_pressed}, selectedDrawable);
            stateListDrawable.addState(new int[]{
                    android.R.attr.state_selected}, selectedDrawable);
            stateListDrawable.addState(new int[]{
                    android.R.attr.state_enabled}, defaultDrawable);
            stateListDrawable.addState(new int[]{}, defaultDrawable);

            return stateListDrawable;
        }

    }

    /**
     * Builds a record for page jin_xuan, with a parent page only when the host is not
     * MainActivityV2, the channel as a page parameter, data serialized to JSON as action
     * parameters when present, and elementName as the target.
     */
    private StatRecord buildTrackEvent(ActionType actionType, Object data, String elementName, String channelName) {

        StatRecord stat = StatRecord.getNewInstance();
        stat.setPage(PageId.jin_xuan.name());
        if (this.getActivity() instanceof MainActivityV2) {
            stat.setParentPage(null);
        } else {
            stat.setParentPage(getSourceAddress());
        }

        stat.addParamForPage(buildChannelParam(channelName));
        stat.setAction(actionType.name());


        if (data != null) {
            String paramsForAction = JsonUtil.getGson().toJson(data);
            stat.setActionParams(paramsForAction);
        }
        stat.setTarget(elementName);
        return stat;
    }

    private Map<String, Object> buildChannelParam(String channelName) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("channel", channelName);
        return param;
    }

    @Override
    public void onScrollChanged(SlidingTabLayout tabs, int start, int endIndex, int firstVisibleItemIndex, int lastVisibleItemIndex) {
        // Nothing can be reported before the post-layout runnable has measured the strip.
        if (tabWidth == -1) return;

        //上报完了就不必再上报
        if (reportedChannels.size() >= tabs.getTabCount()) return;

        try {
            LinearLayout tabContainer = (LinearLayout) tabs.getChildAt(0);
            for (int i = 0; i < tabContainer.getChildCount(); ++i) {
                View view = tabContainer.getChildAt(i);
                int locations[] = new int[2];
                view.getLocationInWindow(locations);
                // Tabs already in reportedChannels are skipped, so scrolling back and forth does
                // not repeat a view event.
                if (locations[0] <= tabWidth) {
                    TitleItem titleItem = pagerAdapter.getChannels().get(i);
                    String mapKey = "i" + titleItem.getName();
                    if (!reportedChannels.containsKey(mapKey)) {
                        Analytics.addToDB(buildTrackEvent(ActionType.view, titleItem, "顶部频道_item", titleItem.getName()));
                        reportedChannels.put(mapKey, "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
