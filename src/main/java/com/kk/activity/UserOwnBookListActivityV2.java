/*
 * Gives the pager a fragment adapter and makes the two tab views switch its page.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.adapter.FragmentSpecialBookListAdapter;
import com.kk.base.SupperActivity;

import roboguice.inject.InjectView;

/**
 * "我的书单": the book lists the user collected and the ones they made, one page each.
 */
public class UserOwnBookListActivityV2 extends SupperActivity implements View.OnClickListener {

    @InjectView(R.id.act_own_book_list_tab_collect)
    TextView collectTab;
    @InjectView(R.id.act_own_book_list_tab_create)
    TextView createTab;
    @InjectView(R.id.act_own_book_list_pager)
    ViewPager pager;

    public static Intent createIntent(Context context) {
        return new Intent(context, UserOwnBookListActivityV2.class);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("我的书单");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_own_book_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter gets the activity's support fragment manager to host the pages.
        pager.setAdapter(new FragmentSpecialBookListAdapter(getSupportFragmentManager()));
        collectTab.setOnClickListener(this);
        createTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The collect tab shows page 0; any other clicked view, which here can only be the create
        // tab, shows page 1.
        pager.setCurrentItem(v == collectTab ? 0 : 1);
    }
}
