/*
 * Shows one search-history entry, the string of a TimestampedString item, in a single TextView.
 * onBindItem and onRefreshView both call bindHistory, so a refresh redraws the same text.
 * onDestroy clears the view reference, which means no bind may follow it.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.TimestampedString;

public class SearchHistoryViewHolder extends com.kk.base.BaseItemHolder<TimestampedString, Void> {

    /**
     * Found in onInitViews and set to null in onDestroy; every bind in between writes to it.
     */
    TextView historyTextView;

    public SearchHistoryViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View itemView) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        historyTextView = find(R.id.item_book_search_history_tv);
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        bindHistory();
    }

    /**
     * Nothing is reset on recycle; the next bind overwrites the text anyway.
     */
    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        bindHistory();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        historyTextView = null;
    }

    private void bindHistory(){
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // Reads the string with no null check on the item or its data, so the holder must always
        // be bound to a TimestampedString.
        final String result = getItem().getData().getStr();
        historyTextView.setText(result);
    }
}
