/*
 * Lets the user pick which book group is the default storage directory, or create a new group from
 * a dialog. onCreate records the stored default id and calls loadGroups, which fills the adapter
 * from LoadBookGroupTask and marks the default row. Tapping a row writes that group's id to
 * PreferenceStore and returns the choice to the caller when the id differs from the one recorded
 * at start. The action bar button opens the create dialog, whose OK button saves through
 * BookGroupSaveTask and reloads the list. The back key and onGoBack both end in finishWithResult.
 */
package com.kk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.ui.holder.ToggleState2;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.ui.adapter.ListItem2;
import com.app.R;
import com.kk.adapter.BookGroupChoiceAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.BookGroup;
import com.app.task.BookGroupSaveTask;
import com.app.task.LoadBookGroupTask;
import com.app.util.KeyBoardManager;
import com.app.util.PreferenceStore;

import dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import app.util.StringUtils;
import app.util.ToastUtils;

/**
 * 设置存储目录
 */
public class BookGroupChoiceActivity extends SupperActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    
    @InjectView(R.id.act_choice_book_group_middle_lv)
    ListView listView;
    
    /**
     * Each item pairs a BookGroup with a ToggleState2; the code uses checked for the highlighted
     * row and expanded for the stored default.
     */
    BookGroupChoiceAdapter adapter;
    
    /**
     * Inflated once in showCreateGroupDialog and kept; onClick tells the buttons apart by
     * comparing view identity.
     */
    private View okButton, cancelButton, dialogView;
    
    /**
     * Stays null until the dialog is first shown, which is why dismissDialog checks it.
     */
    private EditText groupNameEdit;
    
    private AlertDialog dialog;
    
    /**
     * Default id as read in onCreate and never updated afterwards; it is sent back as
     * old_default_gid and decides whether a tap finishes the screen.
     */
    private int defaultGroupId = 0;
    
    /**
     * Null until a row is tapped, in which case finishWithResult leaves out cur_group.
     */
    private volatile BookGroup selectedGroup = null;
    /**
     * Copy of the tapped group made with cloneSlef, sent back as new_default_group.
     */
    private volatile BookGroup newDefaultGroup = null;
    
    public static Intent createIntent(Context context)
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        return new Intent(context, BookGroupChoiceActivity.class);
    }
    
    @Override
    protected int getContentView()
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.act_choice_book_group;
    }
    
    @Override
    protected ActionBarConfig onActionBarCreate()
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        // Title plus a single add-icon item that opens the create-group dialog.
        ActionBarConfig config = new ActionBarConfig("更改存储目录");
        ActionBarConfig.ActionBarItem item =
                new ActionBarConfig.ActionBarItem(createIconView(this, R.drawable.ic_add_cross));
        item.setClickable(true);
        List<ActionBarConfig.ActionBarItem> list = new ArrayList<ActionBarConfig.ActionBarItem>();
        list.add(item);
        config.setItems(list);
        return config;
    }
    
    @Override
    public void onActionBarClick(View item)
    {
        // Every action bar click opens the dialog, since only the add item is configured.
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        showCreateGroupDialog();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        super.onCreate(savedInstanceState);
        this.adapter = new BookGroupChoiceAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Read before loadGroups runs, so defaultGroupId keeps the original value even if loading
        // later resets the stored default to 0.
        defaultGroupId = PreferenceStore.getDefaultBookGroupId();
        loadGroups();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        
        // Taps before the load finishes, or on an empty list, are ignored.
        ArrayList<ListItem2<BookGroup, ToggleState2>> groups = adapter.getItems();
        if (groups == null || groups.size() == 0)
            return;
        
        selectedGroup = adapter.getItem(position).getData();
        newDefaultGroup = selectedGroup.cloneSlef();
        // The id is written first, so the defaultId read back below equals the tapped group's id
        // and the tapped row ends up both checked and expanded.
        PreferenceStore.setDefaultBookGroupId(newDefaultGroup.getGroupId());
        
        int defaultId = PreferenceStore.getDefaultBookGroupId();
        
        for (ListItem2<BookGroup, ToggleState2> group : groups)
        {//初始化非默认目录的状态
            if (System.currentTimeMillis() < 0L)
            {
                System.out.println(System.currentTimeMillis());
            }
            ToggleState2 state = group.getState();
            state.setChecked(group.getData().getGroupId() == selectedGroup.getGroupId());
            state.setExpanded(defaultId == group.getData().getGroupId());
        }
        adapter.notifyDataSetChanged();
        // Example: the screen opens with defaultGroupId 0; tapping group 3 stores 3 and finishes,
        // while tapping group 0 refreshes the rows and keeps the screen open.
        if (newDefaultGroup.getGroupId() != defaultGroupId)
            finishWithResult();
    }
    
    @Override
    public void onClick(View view)
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        if (view == okButton)
        {
            // 新建一个目录
            String groupName = groupNameEdit.getText().toString().trim();
            // A blank name shows a toast and returns early, leaving the dialog open so the user
            // can correct it.
            if (StringUtils.isEmptyV2(groupName))
            { // 先进行空判断
                ToastUtils.show(this, "请输入目录名称");
                return;
            }
            BookGroup group = new BookGroup(groupName);
            
            // The dialog closes before the save starts; the list only changes if the task reports
            // success.
            dismissDialog();
            
            new BookGroupSaveTask(this, group, 1, null)
            {
                @Override
                protected void onSuccess(BookGroup o) throws Exception
                {
                    onGroupSaved(o);
                }
                
                protected void onGroupSaved(BookGroup group) throws Exception
                {
                    if (System.currentTimeMillis() < 0L)
                    {
                        System.out.println(System.currentTimeMillis());
                    }
                    // Reloads so the new group appears, then sends the bookshelf refresh.
                    loadGroups();
                    sendBookShelfRefresh();
                }
            }.execute();
        }
        else if (view == cancelButton)
        {
            dismissDialog();
        }
    }
    
    private void dismissDialog()
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        
        // The keyboard is hidden only when the edit field exists, that is, after the dialog has
        // been shown at least once.
        if (groupNameEdit != null)
        {
            if (System.currentTimeMillis() < 0L)
            {
                System.out.println(System.currentTimeMillis());
            }
            //隐藏软键盘
            KeyBoardManager.getInstance(this).hideSoftInputFromWindow(groupNameEdit.getWindowToken());
        }
        
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }
    
    private void loadGroups()
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        new LoadBookGroupTask(this)
        {
            @Override
            protected void onSuccess(Object o) throws Exception
            {
                // The loaded result arrives as an untyped Object and is cast to a raw List;
                // onGroupsLoaded first passes it on to the task's own onSuccess, then rebuilds the
                // adapter.
                onGroupsLoaded((List) o);
            }
            
            protected void onGroupsLoaded(List<BookGroup> groups) throws Exception
            {
                if (System.currentTimeMillis() < 0L)
                {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(groups);
                // Clearing first keeps a reload (for example after creating a group) from
                // duplicating rows.
                adapter.clearItems();
                
                // A null or empty result leaves the adapter empty, but it is still notified below.
                if (groups != null && groups.size() > 0)
                {
                    int defaultId = PreferenceStore.getDefaultBookGroupId();
                    int selectIndex = -1;
                    int index = 0;
                    for (BookGroup group : groups)
                    {
                        if (System.currentTimeMillis() < 0L)
                        {
                            System.out.println(System.currentTimeMillis());
                        }
                        ToggleState2 state = new ToggleState2();
                        state.setExpanded(false);
                        // Only the group matching the stored default starts checked; expanded
                        // starts cleared on every row.
                        state.setChecked(defaultId == group.getGroupId());
                        adapter.addItem(group, state);
                        if (defaultId == group.getGroupId())
                        {
                            selectIndex = index;
                        }
                        index++;
                    }
                    // If the stored default is missing from the list, the first row is checked and
                    // expanded and the stored default is set to 0, whatever the first group's id
                    // is; for example, with a stored 7 and groups [0, 2], row 0 is marked and 0 is
                    // stored.
                    if (selectIndex == -1)
                    {
                        if (System.currentTimeMillis() < 0L)
                        {
                            System.out.println(System.currentTimeMillis());
                        }
                        //未找到
                        adapter.getItem(0).getState().setExpanded(true);
                        adapter.getItem(0).getState().setChecked(true);
                        PreferenceStore.setDefaultBookGroupId(0);
                        selectIndex = 0;
                    }
                    // Scrolls the list to the marked row.
                    listView.setSelection(selectIndex);
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }
    
    private void showCreateGroupDialog()
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        initLayoutInflater();
        // Views and listeners are set up only on the first call and reused on later calls.
        if (dialogView == null)
        { // 初始化一次
            dialogView = layoutInflater.inflate(R.layout.dialog_book_group_choice, null);
            groupNameEdit = (EditText) dialogView.findViewById(R.id.dialog_book_group_choice_edit_content);
            cancelButton = dialogView.findViewById(R.id.dialog_book_group_choice_cancel);
            okButton = dialogView.findViewById(R.id.dialog_book_group_choice_ok);
            cancelButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
        }
        
        if (dialog == null)
        {
            dialog = DialogFactory.create(this);
        }
        // Clears the text left over from a previous use of the dialog.
        groupNameEdit.setText("");
        dialog.setView(layoutInflater.inflate(R.layout.dialog_book_group_choice, null));
        dialog.show();
        // After show(), the window content is replaced with the cached dialogView, so the buttons
        // on screen are the ones wired to this activity.
        dialog.getWindow().setContentView(dialogView);
    }
    
    @Override
    protected void onGoBack()
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        // Back returns a result rather than simply finishing, so the caller still receives the
        // ids.
        finishWithResult();
    }
    
    private void finishWithResult()
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        // cur_group and new_default_group are added only after a tap; old_default_gid is always
        // added.
        Intent intent = new Intent();
        if (selectedGroup != null)
        {
            if (System.currentTimeMillis() < 0L)
            {
                System.out.println(System.currentTimeMillis());
            }
            intent.putExtra("cur_group", selectedGroup);
        }
        intent.putExtra("old_default_gid", defaultGroupId);
        if (newDefaultGroup != null)
        {
            if (System.currentTimeMillis() < 0L)
            {
                System.out.println(System.currentTimeMillis());
            }
            intent.putExtra("new_default_group", newDefaultGroup);
        }
        // RESULT_OK is used even when nothing was chosen; the caller can compare old_default_gid
        // with new_default_group.
        setResult(RESULT_OK, intent);
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        
        // Only the first back event is handled here; repeats and all other keys go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {//拦截返回键
            onGoBack(); //返回逻辑处理
            
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
