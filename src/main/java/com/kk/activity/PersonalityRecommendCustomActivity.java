/*
 * Lets the user choose book categories for recommendations and saves the choice to the server.
 * onCreate adds a list header, then fetches every category group with BookLibraryCategoryTask.
 * showCategories fills the adapter and then chains PRCLoadUserSaveCategoryTask, which puts the
 * user's saved ids into the public static selectedCategories map. The save button does nothing
 * until that second task finishes and sets loaded. saveSelection joins the chosen ids, and
 * finishes at once if they match the saved ones. Otherwise it sends them with AccountTokenTask,
 * which on success sets a stored flag, posts an app event and finishes.
 */
package com.kk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.app.R;
import com.kk.adapter.PRCategoryAdapter;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.ChannelItem;
import com.zalratec.model.TypeGroup;
import com.kk.service.SettingService;
import com.app.task.AccountTokenTask;
import com.app.task.BookLibraryCategoryTask;
import com.app.task.PRCLoadUserSaveCategoryTask;
import com.app.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.util.StringUtils;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

public class PersonalityRecommendCustomActivity extends SupperActivity
        implements android.view.View.OnClickListener {

    @InjectView(R.id.act_pr_custom_ListView)
    ListView categoryList;
    @InjectView(R.id.act_pr_custom_save_tv)
    TextView saveButton;

    PRCategoryAdapter adapter;
    
    /**
     * Only the keys matter, and every value is "". Because a TreeMap keeps the keys sorted, the
     * same set of ids always joins to the same string, so saveSelection can compare it with
     * savedCategories. The map is static and outlives the activity, which is why onDestroy clears
     * it and sets it to null, and why later code rebuilds it when it is null.
     */
    public static Map<String, String> selectedCategories = new TreeMap<String, String>();

    /**
     * Set in the saved-category task's onFinally whether or not that task succeeded; until then
     * the save button does nothing.
     */
    private boolean loaded = false;

    /**
     * Comma-joined, sorted ids as loaded from the server; stays "" when the server returns none.
     */
    private String savedCategories = "";


    @Override
    protected int getContentView() {
        return R.layout.act_pr_custom;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, PersonalityRecommendCustomActivity.class);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("定制书坊");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is added before setAdapter, which ListView on older Android versions
        // requires.
        addListHeader();
        saveButton.setOnClickListener(this);
        adapter = new PRCategoryAdapter(this);
        categoryList.setAdapter(adapter);
        loadCategories();
        reportPageView(this);
        // Set up front so the result is already in place when finish delivers it.
        setResult(Activity.RESULT_OK);

    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            if (loaded) {
                saveSelection();
            }
        }
    }

    void addListHeader() {
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.layout_act_pr_list_header, null);
        categoryList.addHeaderView(headerView);
    }

    private void loadCategories() {
        new BookLibraryCategoryTask(this) {

            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleCategories((List<TypeGroup>) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                PersonalityRecommendCustomActivity.this
                        .showProgressDialog("正在拉取所有分类");
            }

            protected void handleCategories(List<TypeGroup> result)
                    throws Exception {
                super.onSuccess(result);
                if (result == null || result.size() == 0) {
                    return;
                }
                // The task's getCategoryType() is passed as the channel id whose group is moved to
                // the top.
                showCategories(result, getCategoryType());
            };

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                PersonalityRecommendCustomActivity.this.closeProgressDialog();
            };
        }.execute();
    }

    private void showCategories(List<TypeGroup> groups, int channelId) {
        // No group shows nothing and also skips loading the saved selection.
        if (groups == null || groups.size() == 0) {
            return;
        }
        // Only the first group whose getHobbyIdByTypename matches channelId is moved to index 0;
        // the others keep their order.
        TypeGroup hobby = null;
        for (TypeGroup g : groups) {
            if (channelId == g.getHobbyIdByTypename()) {
                hobby = g;
                break;
            }
        }
        if (hobby != null) {
            groups.remove(hobby);
            groups.add(0, hobby);
        }
        for (TypeGroup g : groups) {
            
            // The group with id "4" is never added to the adapter.
            if(g.getId().equals("4")){
                continue;
            }
            
            // group "22" drops its sub-category "119"
            if(g.getId().equals("22")){
                // The removal changes the list held by the group itself, so the adapter receives
                // the group without that item.
                List<ChannelItem> subCategories = g.getCats();
                if(subCategories != null && subCategories.size() > 0){
                    for(int i=0;i<subCategories.size();i++){
                        ChannelItem item = subCategories.get(i);
                        if(item.getId().equals("119")){
                            subCategories.remove(i);
                        }
                    }
                }
            }
            adapter.addItem(g, null);
        }
        adapter.notifyDataSetChanged();
        loadSavedCategories();
    }

    private void loadSavedCategories() {
        new PRCLoadUserSaveCategoryTask(this) {
            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleSaved((List<String>) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                PersonalityRecommendCustomActivity.this
                        .showProgressDialog("获取已经保存的分类...");
            }

            protected void handleSaved(List<String> result) throws Exception {
                super.onSuccess(result);
                if (result == null || result.size() == 0) {
                    return;
                }

                // Rebuilt here because clearSelection in a destroyed instance leaves the static
                // map null.
                if (selectedCategories == null) {
                    selectedCategories = new TreeMap<String, String>();
                }
                for (String str : result) {
                    selectedCategories.put(str, "");
                }

                // Example: the server returns ["7","12"]; the TreeMap orders the strings as
                // "12","7", so the join gives "12,7".
                savedCategories = joinCategoryIds(selectedCategories);

                if (StringUtils.isNotEmptyV2(savedCategories)) {
                    // A non-empty saved selection sets the same stored flag for the logged-in user
                    // that a successful save sets.
                    PreferenceStore.setRechargeFlag(SupperApplication.getLoginUserId(), true);
                }
            };

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                PersonalityRecommendCustomActivity.this.closeProgressDialog();
                // The list is redrawn after the saved ids are in the map, whether or not the fetch
                // succeeded.
                adapter.notifyDataSetChanged();
                loaded = true;
            };
        }.execute();
    }

    private void saveSelection() {
        // The map is rebuilt from savedCategories only when it is null and the saved string has at
        // least one comma, that is, two or more ids.
        if (StringUtils.isNotEmptyV2(savedCategories)  
                && savedCategories.contains(",") &&  selectedCategories == null) {
            selectedCategories = new TreeMap<String, String>();
            String[] splits = savedCategories.split(",");
            for (String s : splits) {
                selectedCategories.put(s, "");
            }
        }

        String jcat = joinCategoryIds(selectedCategories);
        // An empty join means nothing is selected, so the user is asked to pick at least one
        // category and nothing is sent.
        if (StringUtils.isEmptyV2(jcat)) {
            ToastUtils.show(this, "请至少选择一个分类");
        } else if (StringUtils.isNotEmptyV2(savedCategories)
                && savedCategories.equals(jcat)) {
            ToastUtils.show(this, "保存成功");
            this.finish();
        } else {
            saveCategories(jcat);
        }
    }

    /**
     * Appends each key followed by a comma, then cuts at the last comma: {"3","7"} gives "3,7,"
     * and then "3,7". A null or empty map returns "".
     */
    private String joinCategoryIds(Map<String, String> catMap) {
        if (catMap == null || catMap.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Set<String> keys = catMap.keySet();

        for (String key : keys) {
            sb.append(key);
            sb.append(",");
        }

        String str = sb.toString().trim();
        return str.substring(0, str.lastIndexOf(","));
    }

    private void saveCategories(String jcat) {
        // The joined ids are handed to the task, and its result is read as a Boolean success flag.
        AccountTokenTask task = new AccountTokenTask(this, jcat) {

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleSaveResult((Boolean) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                PersonalityRecommendCustomActivity.this.showProgressDialog("正在保存...");
            }

            protected void handleSaveResult(Boolean result) throws Exception {
                super.onSuccess(result);
                // The dialog is closed here and in onException, because this task overrides no
                // onFinally.
                PersonalityRecommendCustomActivity.this.closeProgressDialog();
                if (result != null && result) {
                    ToastUtils.show(getContext(), "保存成功!");

                    PreferenceStore.setRechargeFlag(SupperApplication.getLoginUserId(), true);

                    AppEvent ev = new AppEvent(
                            PersonalityRecommendCustomActivity.this
                                    .getLocation(), EventSource.any);
                    // The event, coded SettingService.messageCodeUpperX, is sent from this
                    // screen's location to any receiver before the activity finishes.
                    ev.setWhat(SettingService.messageCodeUpperX);
                    PersonalityRecommendCustomActivity.this.sendEvent(ev);

                    PersonalityRecommendCustomActivity.this.finish();
                } else {
                    ToastUtils.show(getContext(), "保存失败，请稍后再试!");
                }
            }

            @Override
            protected void onException(Exception exception)
                    throws RuntimeException {
                super.onException(exception);
                PersonalityRecommendCustomActivity.this.closeProgressDialog();
            }
        };
        task.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the static map so the next opening starts again from the server's saved list.
        clearSelection();
        if (adapter != null) {
            adapter.destory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // RESULT_OK is set again on every pause, in addition to the call in onCreate.
        setResult(Activity.RESULT_OK);
    }

    private void clearSelection() {
        if (selectedCategories == null) {
            return;
        }
        selectedCategories.clear();
        selectedCategories = null;
    }
    
    private void reportPageView(Context c) {
        // Any failure while reporting the page view is printed and ignored, so analytics cannot
        // stop onCreate.
        try {
            Map<String, String> values = new HashMap<String, String>();

            values.put("channel_id", SupperApplication.getChannel());

            // Counts one view of the page, tagged with the app's channel id.
            MobclickAgent.onEventValue(c, "pv_pr_custom", values, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
