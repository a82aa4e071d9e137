/*
 * Hosts two tabs, 推荐 and 精选, in a ViewPager tied to a SlidingTabLayout, with a search button and a
 * gender switch above them, and opens on the second tab. The gender and hobbyType fields follow
 * the stored hobby id and onSexChanged, and are used only to name the current channel in analytics
 * records. Skin and hobby change events from SettingService are applied to views through
 * postRunOnUi. Page switches and gender switches each write a StatRecord under the jin_xuan page
 * id.
 */
package com.kk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.stats.Analytics;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.UITask;
import com.app.R;
import com.kk.activity.BookSearchActivityV2;
import com.kk.activity.MainActivityV2;
import com.kk.adapter.BookCityAndRecommendVpAdapter;
import com.kk.base.SuperFragment;
import com.kk.service.SettingService;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.app.util.SkinResources;
import com.kk.widget.CityChangeLayout;
import com.kk.widget.tl.SlidingTabLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.util.DensityUtil;
import app.util.JsonUtil;

import roboguice.inject.InjectView;

/**
 * 书城和热推合并在一起
 */
public class BookCityAndRecommendFragment extends SuperFragment implements View.OnClickListener,
        MainActivityV2.TabListener, CityChangeLayout.OnSexChangeListener {

    @InjectView(R.id.fg_city_recommend_vp_view)
    ViewPager viewPager;
    @InjectView(R.id.fg_city_recommend_stl)
    SlidingTabLayout tabLayout;
    @InjectView(R.id.fg_city_recommend_ccl)
    CityChangeLayout cityChangeLayout;

    @InjectView(R.id.fg_city_recommend_search_iv)
    AppCompatImageView searchIcon;

    @InjectView(R.id.fg_city_recommend_top_status_tv)
    AppCompatTextView statusText;

    @InjectView(R.id.fg_city_recommend_top_layout)
    RelativeLayout topLayout;

    private BookCityAndRecommendVpAdapter vpAdapter;

    private int gender;

    private int hobbyType;

    @Override
    protected int getContentView() {
        return R.layout.fg_city_recommend_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On Lollipop or later the status text view is shown and sized to the status bar height;
        // this is skipped when it is already visible.
        if (PlatformHelper.isLollipopOrLater() && statusText.getVisibility() != View.VISIBLE) {
            statusText.setVisibility(View.VISIBLE);
            int h = DensityUtil.getStatusBarHeight(getActivity());
            setViewHeight(statusText, h);
        }
        // Must run before any analytics record is built, because getChannelName reads these
        // fields.
        loadHobbyFromPrefs();

        topLayout.setBackgroundColor(SkinResources.getActionBarBackground());
        PlatformHelper.setStatusBarColor(getActivity().getWindow(), PlatformHelper.getThemeStatusBarColor(false));

        String[] titles = new String[]{"推荐", "精选"};
        vpAdapter = new BookCityAndRecommendVpAdapter(getFragmentManager(), Arrays.asList(titles));
        viewPager.setAdapter(vpAdapter);
        tabLayout.setViewPager(viewPager);
        // Index 1 selects 精选 as the first visible tab.
        tabLayout.setCurrentTab(1);
        // Registers with the hosting activity as a tab listener; onTabSelected has no body.
        MainActivityV2.registerTabListener(getActivity(), this);

        searchIcon.setOnClickListener(this);

        cityChangeLayout.setOnChangeListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page selection writes one click record named 频道切换_button.
                Analytics.addToDB(createTrackEvent(ActionType.click, "频道切换_button"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets match-parent width and the given height, creating plain ViewGroup params when the view
     * has none yet.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = height;
        }
        view.setLayoutParams(layoutParams);
    }


    @Override
    public int getTabIndex2() {
        // Asks MainActivityV2 for this class's tab index; in any other host it falls back to 1.
        if (getActivity() instanceof MainActivityV2) {
            return ((MainActivityV2) getActivity()).getTabIndexByClass(BookCityAndRecommendFragment.class);
        }
        return 1;
    }

    @Override
    public void executeEvent(AppEvent event) {
        super.executeEvent(event);
        if (event == null) return;

        // messageCodeUpperZ reapplies the action bar background from SkinResources; messageCodeAc
        // syncs the gender switch and the cached fields with the stored hobby id. Both change
        // views, so they run through postRunOnUi.
        if (event.getWhat() == SettingService.messageCodeUpperZ) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    topLayout.setBackgroundColor(SkinResources.getActionBarBackground());
                }
            });
        } else if (event.getWhat() == SettingService.messageCodeAc) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    cityChangeLayout.notifyUiStateByHobbyId(PreferenceStore.getHobbyLastSendTagId());
                    loadHobbyFromPrefs();
                }
            });

        }
    }

    private void loadHobbyFromPrefs() {
        // Both fields read the same stored hobby id, so they hold the same value after this call.
        hobbyType = PreferenceStore.getHobbyLastSendTagId();
        gender = PreferenceStore.getHobbyLastSendTagId();
    }

    @Override
    public void onClick(View v) {
        if (v == searchIcon) {
            startActivity(BookSearchActivityV2.newIntent((Context) getActivity()));
        }
    }

    @Override
    public void onSexChanged(int sex) {
        // Sends the new sex as a messageCodeAs event with the value as its data.
        AppEvent appEvent = new AppEvent(EventSource.any, SettingService.messageCodeAs);
        appEvent.setData(sex);
        sendEvent(appEvent);

        // The record is built before gender and hobbyType change, so its channel name still shows
        // the previous selection.
        Analytics.addToDB(createTrackEvent(ActionType.click, "男女切换_button"));
        gender = sex;
        hobbyType = sex;
    }


    /**
     * Fills a StatRecord with the action name, the jin_xuan page, the target label and the tab
     * params as JSON, for example {"channel":"男频"}.
     */
    private StatRecord createTrackEvent(ActionType type, final String target) {
        StatRecord record = StatRecord.getNewInstance();

        record.setAction(type.name());
        record.setPage(PageId.jin_xuan.name());
        record.setTarget(target);
        record.setPageParams(JsonUtil.getGson().toJson(getTabParams()));

        return record;
    }

    @Override
    public Map<String, Object> getTabParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", getChannelName());
        return params;
    }

    private String getChannelName() {
        // Tab 0 (推荐) names the channel by gender, any other tab by hobbyType.
        if (tabLayout.getCurrentTab() == 0) {
            return getMaleChannelName();
        } else {
            return getFemaleChannelName();
        }
    }

    private String getMaleChannelName() {
        // 1 gives 推荐-男; any other value gives 推荐-女.
        return gender == 1 ? "推荐-男" : "推荐-女";
    }

    private String getFemaleChannelName() {
        // 1 gives 男频, 22 gives 出版, and anything else gives 女频, so a hobbyType of 2 reads 女频.
        return hobbyType == 1 ? "男频" :
                (hobbyType == 22 ? "出版" : "女频");
    }

    @Override
    public void onTabSelected(int index) {

    }
}
