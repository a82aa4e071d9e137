/*
 * Runs a message center screen: a ViewPager of notice pages with a sliding tab strip, a back
 * button, and a clear button whose visibility depends on the selected page. A SparseBooleanArray
 * keyed by page index holds that visibility, and both the tab-select and page-change listeners
 * read it on every switch. The public getters let other code read or change the map and the shared
 * views. Tapping clear sends an AppEvent aimed at the NoticeFragment location, so the clearing
 * itself happens outside this activity.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa.sdk.core.AppEvent;
import com.app.R;
import com.kk.adapter.MessageCenterAdapter_VP;
import com.kk.base.SupperActivity;
import com.kk.fragment.NoticeFragment;
import com.kk.service.SettingService;
import com.kk.widget.tl.OnTabSelectListener;
import com.kk.widget.tl.SlidingTabLayout;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class MessageCenterActivity extends SupperActivity implements View.OnClickListener{

    @InjectView(R.id.act_msg_center_back_iv)
    ImageView backButton;
    @InjectView(R.id.act_msg_center_clear_tv)
    TextView clearText;
    @InjectView(R.id.act_msg_center_viewPager)
    ViewPager viewPager;
    @InjectView(R.id.act_msg_center_tab_layout)
    SlidingTabLayout tabLayout;

    private MessageCenterAdapter_VP adapter;

    //分页标签选择监听
    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            // SparseBooleanArray.get returns false for a position with no entry, so a page that
            // was never registered hides the clear button.
            boolean flag = pageClearVisible.get(position);
            clearText.setVisibility(flag ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onTabReselect(int position) {
        }

        @Override
        public void onScrollChanged(SlidingTabLayout layout, int pagePosition, int contentScrollX, int offsetWithinPage, int extraOddWidth) {

        }
    };

    //ViewPage监听器
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // This is the same lookup as the tab listener, so swiping and tapping a tab leave the
            // clear button in the same state.
            boolean flag = pageClearVisible.get(position);
            clearText.setVisibility(flag ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    //存储每个page的清除按钮的可见性，第一个参数：pageIndex , 第二个参数：可见性
    private SparseBooleanArray pageClearVisible = new SparseBooleanArray();

    public static Intent createIntent(Context context){return new Intent(context, MessageCenterActivity.class);}

    @Override
    protected int getContentView() {
        return R.layout.act_msg_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListeners();
        setUpTabs();
    }

    private void initListeners()
    {
        // Pages 0 and 1 start with the clear button shown. The map has to be filled before any
        // selection callback reads it.
        pageClearVisible.put(0,true);
        pageClearVisible.put(1,true);

        backButton.setOnClickListener(this);
        clearText.setOnClickListener(this);

        // Only the tab listener is attached here. The page-change listener is added in setUpTabs,
        // after the pager has its adapter.
        tabLayout.setOnTabSelectListener(tabSelectListener);
    }

    private void setUpTabs()
    {
        // There is a single tab title, so the adapter serves one page at index 0.
        List<String> tabs = Arrays.asList("通知");

        adapter = new MessageCenterAdapter_VP(getSupportFragmentManager(), tabs);

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(pageChangeListener);

        // This is bound last, once the pager has its adapter, so the tab strip can build its tabs
        // from the pager's pages.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Clicked views are matched by identity against the injected fields.
        if (v == backButton)
        {
            finish();
        }
        else if (v == clearText)
        {
            requestClearNotices();
        }
    }

    private void requestClearNotices()
    {
        // The event carries SettingService.messageCodeAp and targets the location that
        // findLocation returns for NoticeFragment. This activity changes no data itself.
        sendEvent(new AppEvent(findLocation(NoticeFragment.class), SettingService.messageCodeAp));
    }

    //获取清除按钮
    public TextView getClearText()
    {
        return clearText;
    }

    //获取每个Page清除按钮的可见性
    public SparseBooleanArray getPageClearVisible()
    {
        return pageClearVisible;
    }

    //获取TabLayout
    public SlidingTabLayout getTabLayout()
    {
        return tabLayout;
    }
}
