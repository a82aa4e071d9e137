/*
 * Plain screen with the action-bar title 推荐 and the act_recommend_layout content, started through
 * createIntent; it adds no behaviour of its own.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.base.SupperActivity;

public class RecommendActivityV2 extends SupperActivity{

    public static Intent createIntent(Context cxt){
        return new Intent(cxt,RecommendActivityV2.class);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("推荐");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_recommend_layout;
    }

}
