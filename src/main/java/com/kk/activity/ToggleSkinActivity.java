/*
 * Shows a fixed list of theme choices in a recycler view, marks the entry whose id matches
 * ThemeManager's current skin as applied, and switches theme when a row is tapped. onCreate builds
 * each SkinStyle through createSkinItem, which turns hex color strings into color ints and adds an
 * 8dp corner radius. itemListener then sets the applied flag on the tapped row and clears it on
 * the others. applySkin changes the skin only when the id differs from currentSkinId, which it
 * keeps in step with ThemeManager.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.ui.adapter.ItemStateListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.service.SettingService;
import com.kk.adapter.ToggleSkinAdapter;
import com.zalratec.model.AppConstants;
import com.zalratec.model.SkinStyle;

import app.resource.manager.ThemeManager;
import app.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 切换主题
 *
 */
public class ToggleSkinActivity extends SupperActivity {

    @InjectView(R.id.act_toggle_skin_recycler_view)
    FamiliarRecyclerView recyclerView;

    private ToggleSkinAdapter adapter;

    /**
     * Holds the id of the active skin. It is filled in onCreate and compared in applySkin, so
     * tapping the theme that is already active does not reapply it or send the event again.
     */
    private String currentSkinId = "";

    public static Intent createIntent(Context context) {
        return new Intent(context, ToggleSkinActivity.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_toggle_skin;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("主题");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<SkinStyle> chosseSkinList = new ArrayList<SkinStyle>();
        chosseSkinList.add(createSkinItem(false, "", "蓝色", AppConstants.GLOBAL_COLOR_STR, "#ffffff"));
        chosseSkinList.add(createSkinItem(false, "pink", "粉红", "#f67c96", "#ffffff"));
        chosseSkinList.add(createSkinItem(false, "blue", "深灰", "#3c4045", "#ffffff"));
        chosseSkinList.add(createSkinItem(false, "orange", "橙灰", "#dddddd", "#333333"));
        chosseSkinList.add(createSkinItem(false, "wb", "白蓝", "#ffffff", "#333333"));
        chosseSkinList.add(createSkinItem(false, "grain", "木纹", "#ecc084", "#333333"));
        // The "year" entry is added only when MainActivityV2.isSpecialMode() returns false, so the
        // list has six or seven entries.
        if(!MainActivityV2.isSpecialMode()) {
            chosseSkinList.add(createSkinItem(false, "year", "新年", "#ef4207", "#ffffff"));
        }
        currentSkinId = ThemeManager.getInstance().getCurrentSkin();

        adapter = new ToggleSkinAdapter(this);
        recyclerView.setAdapter(adapter);

        for(SkinStyle skin : chosseSkinList) {
            final SkinStyle skinItem = skin;
            // Every entry is built with apply set to false; only an entry whose id equals the
            // current skin id is flagged here, and that decides which row shows as selected on
            // first display.
            if(currentSkinId.equals(skinItem.getSkinId())) {
                skinItem.setApply(true);
            }
            adapter.addItem(skinItem, null, itemListener);
        }


        adapter.notifyDataSetChanged();
    }

    private ItemStateListener<SkinStyle, Void> itemListener = new ItemStateListener<SkinStyle, Void>() {

        @Override
        public void onStateChanged(ListItem2<SkinStyle, Void> con, View view, int... fromTo) {
            // fromTo[0] is used as the tapped row's position and is matched against each item's
            // index in the loop below.
            int clickIndex = fromTo[0];
            List<ListItem2<SkinStyle, Void>> itemList = adapter.getItems();
            if (itemList == null || itemList.size() == 0) {
                return;
            }


            // In one pass the tapped row is flagged and passed to applySkin, and every other row
            // is cleared, so at most one row stays marked as applied.
            for(int i=0; i<itemList.size(); i++) {
                ListItem2<SkinStyle, Void> item = itemList.get(i);
                SkinStyle skinItem = item.getData();
                if(skinItem != null && i == clickIndex) { //切换皮肤
                    skinItem.setApply(true);
                    applySkin(skinItem.getSkinId());
                } else { //非选中皮肤复原
                    skinItem.setApply(false);
                }

            }
            //刷新
            adapter.notifyDataSetChanged();
        }
    };

    private SkinStyle createSkinItem(boolean isApply, String skinId, String skinName, String bgCol, String colFor){
        int cornerRadius = DensityUtil.dip2px(this, 8);
        int bgColor = parseColor(bgCol);
        int fontColor = parseColor(colFor);

        return new SkinStyle(isApply, skinId, skinName, bgColor, fontColor, cornerRadius);
    }

    /**
     * Color.parseColor accepts strings such as "#f67c96" and throws IllegalArgumentException for
     * an unknown format, so a malformed literal in onCreate would fail the activity on start.
     */
    private int parseColor(String col){
        return Color.parseColor(col);
    }


    private void applySkin(String skinId) {
        // ThemeManager changes the skin first, then the event carrying
        // SettingService.messageCodeUpperZ is sent. currentSkinId is updated last, so a repeat tap
        // on the same id does nothing.
        if(!skinId.equals(currentSkinId)) {
            ThemeManager.getInstance().changeSkin(skinId);
            sendEvent(new AppEvent(EventSource.any, SettingService.messageCodeUpperZ));
            currentSkinId = skinId;
        }
    }


}
