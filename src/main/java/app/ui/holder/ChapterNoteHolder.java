/*
 * Shows one saved reading note or bookmark from a PagePositionRecord in a list row. It fills in
 * the chapter title, the quoted text, a relative creation time and, for action type 1, a remarks
 * line. A night-theme remarks view and a divider are shown or hidden on each bind. Refreshing
 * simply runs the full bind again. After onDestroy clears its view fields, the holder must not be
 * bound again.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import app.resource.manager.ThemeManager;
import com.app.util.TimeAgoFormatter;
import com.zalratec.model.PagePositionRecord;

public class ChapterNoteHolder extends BaseViewHolder {

    TextView chapterTitleView;
    TextView originalTextView;
    TextView remarksView;
    TextView createTimeView;
    TextView remarksNightView;
    TextView dividerView;

    public ChapterNoteHolder(View v,Context context) {
        super(v, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        chapterTitleView = (TextView) find(R.id.item_note_chapter_title);
        createTimeView = (TextView) find(R.id.item_note_create_time);
        originalTextView = (TextView) find(R.id.item_note_original_text);
        remarksView=(TextView)find(R.id.item_note_remarks_text);
        remarksNightView=(TextView)find(R.id.item_note_remarks_text_night);
        dividerView=(TextView)find(R.id.item_note_divider);
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // The cast assumes every item given to this holder carries a PagePositionRecord; any other
        // data type throws ClassCastException here.
        PagePositionRecord note=(PagePositionRecord)getItem().getData();
        chapterTitleView.setText(note.getChapterTitle());
        // Every "##p#" marker in the stored text becomes a line break, so "a##p#b" is shown as "a"
        // and "b" on two lines.
        originalTextView.setText(note.getOriginalText().replace("##p#", "\n"));

        long createTime = note.getCreateTime();
        // A zero or negative creation time is not formatted, and the time text is cleared.
        if(createTime>0){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            createTimeView.setText(TimeAgoFormatter.formatTimeAgo(createTime));
        }else{
            createTimeView.setText("");
        }

        // Rows are reused, so the night remarks view is hidden first and only turned back on
        // below; otherwise a row bound earlier in night mode would keep it.
        remarksNightView.setVisibility(View.GONE);
        // Only action type 1 carries remarks. They are shown with the "注:" prefix, and every other
        // type hides the remarks view.
        if(note.getActionType()==1){
            remarksView.setVisibility(View.VISIBLE);
            remarksView.setText(String.format("注:  %s", note.getRemarksText()));
            // The theme name is compared exactly, so only the string "night" shows the night
            // remarks view.
            if(ThemeManager.getInstance().getCurrentTheme().equals("night"))
                remarksNightView.setVisibility(View.VISIBLE);
        }else{
            remarksView.setVisibility(View.GONE);
        }
        // Both branches set the visibility, so a reused row never keeps the divider state of the
        // record it showed before.
        if(!note.isShowDivider())
            dividerView.setVisibility(View.GONE);
        else
            dividerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        onBindItem();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Only these four view references are dropped; onBindItem would fail on them after this.
        chapterTitleView = null;
        originalTextView = null;
        remarksView = null;
        createTimeView = null;
    }
}
