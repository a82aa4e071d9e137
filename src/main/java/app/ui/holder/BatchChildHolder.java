/*
 * Binds one chapter row of a batch-download list: its title, a price label, an optional length
 * line, and either a selection checkbox or a download label. The adapter's item supplies both the
 * Chapter and an ItemStateFlags object. Binding reads the flags to choose what is shown and may
 * clear the selectable flag. A checkbox click writes the checked value back into the same flags
 * and then notifies the item's state listener. onBindItem and onRefreshView run the same binding,
 * so a refresh redraws the row from the current state.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aa.sdk.core.Logger;
import com.aa.sdk.ui.adapter.ItemStateListener;
import com.app.R;
import com.kk.activity.BookReadingActivityV2;
import com.zalratec.model.Chapter;
import com.kk.base.BaseItemHolder;

public class BatchChildHolder extends BaseItemHolder<Chapter, ItemStateFlags> {
    TextView titleText;
    TextView priceText;
    TextView wordsText;
    CheckBox selectBox;
    TextView downloadText;
    /**
     * Chooses how the length line is drawn: 2 treats the chapter's word count as seconds and shows
     * a duration, 1 hides the line, and any other value shows a word count.
     */
    private final int type;


    public BatchChildHolder(View itemView, Context ctx, int tag, int type) {
        super(itemView, ctx);
        Logger.d("BatchDownloadChildHolder", "type=" + tag);
        this.type = type;
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    protected void onInitViews(View rootView) {
        selectBox = (CheckBox) find(R.id.item_batch_down_child_status_select_cb);
        downloadText = (TextView) find(R.id.item_batch_down_child_status_download_tv);
        titleText = (TextView) find(R.id.item_batch_down_child_title_tv);
        priceText = (TextView) find(R.id.item_batch_down_child_price_tv);
        selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is updated before the listener runs, so the listener sees the new
                // selection.
                BatchChildHolder.this.getItem().getState().setSelectable(selectBox.isChecked());

                ItemStateListener<Chapter, ItemStateFlags> listener = BatchChildHolder.this.getItem()
                        .getOnAdapterItemStateChangeListener();
                // Without a listener the change is only stored; the group and child indexes let
                // the listener locate the row.
                if (listener != null) {
                    listener.onStateChanged(BatchChildHolder.this.getItem(), selectBox, BatchChildHolder.this.getPosGroupIndex(), BatchChildHolder.this.getPosIndex());
                }
            }
        });
        wordsText = (TextView) find(R.id.item_batch_down_child_words_tv);

    }

    @Override
    protected void onBindItem() {
        bindChapterItem();
    }

    private void bindChapterItem() {
        Chapter chapter = getItem().getData();
        titleText.setText(chapter.getName());

        String price;
        ItemStateFlags state = getItem().getState();
        if (chapter.getCoin() > 0) {    //has price
            // A priced chapter shows the green purchased label only when isAdAllowed accepts its
            // id and the row is not flagged; a flagged row always shows the coin price in orange.
            if (BookReadingActivityV2.isAdAllowed(chapter.getId()) && !state.isFlagged()) {
                priceText.setTextColor(getMyContext().getResources().getColor(R.color.holo_green_dark));
                price = "已购买";
            } else {
                price = chapter.getCoin() + "金币";
                priceText.setTextColor(getMyContext().getResources().getColor(R.color.holo_orange_dark));
            }
        } else {    //free
            priceText.setTextColor(getMyContext().getResources().getColor(R.color.batch_download_for_free));
            price = "免费";
        }
        priceText.setText(price);
        if (type == 2) {
            // Multiplying by 1000 turns the seconds value into milliseconds for formatDuration;
            // for example 125 gives 125000 and the text 2'5''.
            wordsText.setText(BatchChildHolder.formatDuration(chapter.getWords() *1000L));
            wordsText.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            wordsText.setVisibility(View.GONE);
        } else {
            wordsText.setText( "共"+chapter.getWords()+"字");
            wordsText.setVisibility(View.VISIBLE);
            
        }
        // A flagged row swaps the checkbox for the download label and clears selectable, so it
        // cannot stay part of a selection.
        if (state.isFlagged()) {
            selectBox.setChecked(false);
            selectBox.setVisibility(View.GONE);
            downloadText.setVisibility(View.VISIBLE);
        	state.setSelectable(false);
        } else {
            downloadText.setVisibility(View.GONE);
            selectBox.setChecked(state.isSelectable());
            selectBox.setVisibility(View.VISIBLE);
            // Expanded rows also hide the checkbox and drop selectable, overriding the checked
            // value applied just above.
            if(state.isExpanded()){
                selectBox.setChecked(false);
                selectBox.setVisibility(View.GONE);
                state.setSelectable(false);
            }
        }
		// The background follows the checked flag, independently of the selectable and flagged
		// handling above.
		if(state.isChecked()){
			getRootView().setBackgroundResource(R.color.col_EEEEEE);
		}else{
			getRootView().setBackgroundResource(R.color.global_bg);
		}
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindChapterItem();
    }

    /**
     * Formats a duration in milliseconds as minutes and seconds.
     */
    public static String formatDuration(long duration) {
        String durationStr = "";
        // Zero or negative input yields an empty string. Zero parts are omitted: 60000 gives 1'
        // with no seconds, 5000 gives 5'' with no minutes, and leftover milliseconds below a
        // second are dropped.
        if (duration > 0) {
            StringBuilder sb = new StringBuilder();
            int min, sec;
            min = (int) (duration / 60000);
            if (min != 0) {
                sb.append(min + "\'");
            }
            sec = (int) ((duration - min * 60 * 1000) / 1000);
            if (sec != 0) {
                sb.append(sec + "\'\'");
            }
            durationStr = sb.toString();
        }
        return durationStr;
    }


}
