/*
 * Shows a quoted book passage next to an editor for the user's remark, then saves the remark and
 * hands the updated record back. The caller passes a PagePositionRecord through createIntent, and
 * onCreate reads it back, fills the views and sizes the editor once layout is known. Tapping
 * complete stores the record through PageInfoRecordDao and finishes with RESULT_OK, with the
 * record under "data". The back button finishes without a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa.sdk.core.ViewSizeCallback;
import com.google.inject.Inject;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.app.db.PageInfoRecordDao;
import com.zalratec.model.PagePositionRecord;

import app.resource.manager.ThemeManager;

import roboguice.inject.InjectView;

import app.util.DensityUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

public class BookNoteAddActivity extends SupperActivity implements View.OnClickListener
{
    @Inject
    PageInfoRecordDao noteDao;
    
    @InjectView(R.id.act_book_add_note_original_tv)
    TextView originalTextView;
    
    @InjectView(R.id.act_book_add_note_mark_tv)
    EditText remarkEdit;
    
    @InjectView(R.id.act_book_add_note_complete_tv)
    TextView completeButton;
    
    @InjectView(R.id.act_book_add_note_back_iv)
    RelativeLayout backButton;
    
    @InjectView(R.id.act_book_add_note_night_view)
    TextView nightView;
    
    /**
     * Record passed in by the caller; it is edited in place and returned.
     */
    PagePositionRecord note = null;
    
    public static Intent createIntent(Context context, PagePositionRecord note)
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        Intent intent = new Intent(context, BookNoteAddActivity.class);
        // Paired with getSerializableData in onCreate, which reads the record back.
        putSerializableData(intent, note);
        return intent;
    }
    
    @Override
    protected int getContentView()
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.act_book_note_add;
    }
    
    @Override
    protected boolean isStatusBarTranslucent()
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        return false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        super.onCreate(savedInstanceState);
        note = (PagePositionRecord) getSerializableData();
        completeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Each "##p#" marker in the quoted text becomes a line break.
        originalTextView.setText(note.getOriginalText().replace("##p#", "\n"));
        String remark = note.getRemarksText();
        
        // An existing non-blank remark is prefilled with the cursor at its end; otherwise the
        // editor starts empty.
        if (remark != null && remark.trim().length() > 0)
        {
            remarkEdit.setText(remark);
            remarkEdit.setSelection(remark.length());
        }
        // 判断是否是夜间模式
        if (ThemeManager.getInstance().getCurrentTheme().equals("night"))
        {
            nightView.setVisibility(View.VISIBLE);
        }
        
        // Runs once the editor's size is known, so its position on screen is valid.
        calcViewSize(remarkEdit, new ViewSizeCallback()
        {
            @Override
            public void onViewSizeConfirmed(View v, int width, int height)
            {
                if (System.currentTimeMillis() < 0L)
                {
                    System.out.println(System.currentTimeMillis());
                }
                //获取输入框在屏幕上的位置
                int[] location = new int[2];
                remarkEdit.getLocationOnScreen(location);
                int remarkEditY = location[1];
                if (remarkEditY < 0)
                    remarkEditY = 0;
                // Height is the screen height minus the editor's top minus 40dp; for example, a
                // 1920px screen, top at 300 and density 3 give 1920 - 300 - 120 = 1500. A negative
                // top counts as 0.
                int n = DensityUtil.dip2px(v.getContext(), 40.0F);
                //设置EditText的高度
                int content_height = SupperApplication.getScreenHeight() - remarkEditY - n;
                ViewGroup.LayoutParams params = remarkEdit.getLayoutParams();
                // Without layout params, new ones are made with a full-width MATCH_PARENT width.
                if (params == null)
                    params =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    content_height);
                else
                    params.height = content_height;
                
                remarkEdit.setLayoutParams(params);
                
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        if (v == completeButton)
        {// 保存备注
            if (System.currentTimeMillis() < 0L)
            {
                System.out.println(System.currentTimeMillis());
            }
            saveRemarks(v);
        }
        else if (v == backButton)
        {// 返回
            if (System.currentTimeMillis() < 0L)
            {
                System.out.println(System.currentTimeMillis());
            }
            finish();
        }
        
    }
    
    private void saveRemarks(View v)
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        String remark = remarkEdit.getText().toString();
        // When StringUtils.isEmptyV2 reports the remark empty, a toast is shown and the screen
        // stays open.
        if (StringUtils.isEmptyV2(remark))
        {
            ToastUtils.show(this, "请输入备注!");
            return;
        }
        long now = System.currentTimeMillis();
        note.setRemarksText(remark);
        note.setActionType(1);// 备注
        
        // An existing record is marked with op state 1 and keeps its create time; a new record
        // gets the current time.
        if (noteDao.checkExists(note))
        {
            if (System.currentTimeMillis() < 0L)
            {
                System.out.println(System.currentTimeMillis());
            }
            note.setOpState(1);
        }
        else
        {
            note.setCreateTime(now);
        }
        // Covers a stored record whose create time was never set, for example 0.
        if (note.getCreateTime() <= 0)
        {
            note.setCreateTime(now);
        }
        note.setLastModifyTime(now);
        // Saved before finishing, so the record returned under "data" matches what was stored.
        noteDao.saveOrUpdate(note);
        //把note传回去
        Intent intent = new Intent();
        intent.putExtra("data", note);
        setResult(RESULT_OK, intent);
        finish();
    }
    
}
