/*
 * Shows one saved PagePositionRecord as a row: a passage of original text, an optional note and
 * the time it was created. onBindItem and onRefreshView both run bindNote, so a refresh rebuilds
 * the whole row. onClick writes the tapped target into the record's clickType and then passes the
 * row on through notifyStateChanged.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.PagePositionRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoteDetailHolder extends BaseViewHolder implements View.OnClickListener {

    TextView contentView;
    TextView noteView;
    TextView dateView;
    RelativeLayout shareLayout;

    public NoteDetailHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    protected void onResetViews() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        bindNote();
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        bindNote();
    }

    @Override
    protected void onInitViews(View view) {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        contentView = find(R.id.item_user_notes_detail_list_content);
        noteView = find(R.id.item_user_notes_detail_list_note);
        dateView = find(R.id.item_user_notes_detail_list_date);
        shareLayout = find(R.id.item_user_notes_detail_list_share);
        // The share layout is the only view that gets this holder as its click listener.
        shareLayout.setOnClickListener(this);
    }

    private void bindNote(){
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        // The data is cast without a check. Anything other than a PagePositionRecord throws
        // ClassCastException, and null data throws on first use.
        PagePositionRecord record = (PagePositionRecord)getItem().getData();
        // Action type 1 shows the remark with its prefix, and every other type hides the note
        // line.
        if(record.getActionType() == 1){
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(String.format("注:\t%s", record.getRemarksText()));
        }else{
            noteView.setVisibility(View.GONE);
        }
        // Each ##p# marker in the stored text becomes a line break. The creation time is read as
        // epoch milliseconds and printed in the device's default time zone.
        contentView.setText(record.getOriginalText().replace("##p#","\n"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        java.util.Date date = new Date(record.getCreateTime());
        dateView.setText(dateFormat.format(date));
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        PagePositionRecord record = (PagePositionRecord)getItem().getData();
        if(v == shareLayout){
            //设置点击类型
            if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            // The click type is written into the record itself and is never reset, so it stays 1
            // for later clicks. A record whose click type is still 0 ends the click without
            // notifying.
            record.setClickType(1);
        }
        //点击后，通知外部应用对外操作
        if(record.getClickType() == 0)
            return;
        getItem().notifyStateChanged(getItemView(), posIndex);
    }
}
