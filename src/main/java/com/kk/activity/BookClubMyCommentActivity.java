/*
 * Shows the user's own book reviews on two swipeable tabs, served by
 * FragmentBookClubMyCommentAdapter and labelled by a ViewPagerIndicator. onCreate builds the
 * pager, and onResume and onPause report the screen to Analytics.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.app.R;
import com.app.util.Analytics;
import com.aa.sdk.core.ActionBarConfig;
import com.kk.adapter.FragmentBookClubMyCommentAdapter;
import com.kk.base.SupperActivity;
import com.kk.widget.ViewPagerIndicator;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class BookClubMyCommentActivity extends SupperActivity {
    @InjectView(R.id.act_act_book_club_special_indicator)
    ViewPagerIndicator indicator;
    @InjectView(R.id.act_book_club_special_viewPager)
    ViewPager viewPager;

    public static Intent createIntent(Context context) {
        return new Intent(context, BookClubMyCommentActivity.class);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("我的书评");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The simple class name is passed as the page name on pause.
        Analytics.onPause(this, getClass().getSimpleName());
    }

    private void initViewPager() {
        // The indicator matches titles to pages by position, so this order must follow the
        // adapter's fragment order.
        List<String> titles = Arrays.asList("发布的书评", "回复的书评");
        this.viewPager.setAdapter(new FragmentBookClubMyCommentAdapter(getSupportFragmentManager()));
        this.indicator.setTabTitles(titles);
        // Binds the indicator to the pager and selects the first tab, index 0.
        this.indicator.setViewPager(this.viewPager, 0);
    }

    @Override
    protected int getContentView() {
        // This is the same layout BookClubSpecialActivity uses, which is why the injected ids
        // carry its name.
        return R.layout.act_book_club_special;
    }
}
