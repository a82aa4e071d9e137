/*
 * Fetches membership price levels from SeriesService when run. It also offers a static fallback
 * list that needs no network access or injection.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.MembershipPlan;

import app.api.SeriesService;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取会员价格等级
 */
public class GetVipLevelTask extends BaseRoboAsyncTask<List<MembershipPlan>> {

    @Inject
    SeriesService signVipApi;

    public GetVipLevelTask(Context context) {
        super(context);
    }

    @Override
    protected List<MembershipPlan> run() throws Exception {
        return loadVipLevels();
    }


    protected List<MembershipPlan> loadVipLevels() throws Exception {
        return signVipApi.getVipLevels();
    }

    /**
     * Builds four plans in ascending order: vip30, vip90, vip180 and vip360. Each plan's second
     * constructor argument matches the number in its id. A new list is built on each call, so
     * callers may change it.
     */
    public static List<MembershipPlan> getDefaultVipLevels() {
        List<MembershipPlan> levels = new ArrayList<>();
        MembershipPlan business = new MembershipPlan("vip30", 30, 1200, 12f, 50f);
        levels.add(business);
        business = new MembershipPlan("vip90", 90, 2500, 25f, 150f);
        levels.add(business);
        business = new MembershipPlan("vip180", 180, 5000, 50f, 300f);
        levels.add(business);
        business = new MembershipPlan("vip360", 360, 9800, 98f, 600f);
        levels.add(business);
        return levels;
    }
}
