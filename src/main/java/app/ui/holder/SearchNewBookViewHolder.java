/*
 * Shows the string of a TimestampedString item in a single TextView. The view is found in
 * onInitViews and released in onDestroy. onBindItem and onRefreshView share bindNewBookName, so a
 * refresh writes the same text again. Reset and recycle leave the view untouched.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.TimestampedString;

public class SearchNewBookViewHolder extends com.kk.base.BaseItemHolder<TimestampedString, Void> {

    /**
     * Non-null only between onInitViews and onDestroy; bindNewBookName relies on that window.
     */
    TextView newBookTextView;

    public SearchNewBookViewHolder(View itemView, Context context) {
        super(itemView, context);
    }
    @Override
    protected void onInitViews(View itemView) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        newBookTextView = find(R.id.item_book_search_new_tv);
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        bindNewBookName();
    }

    @Override
    protected void onResetViews() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        bindNewBookName();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        newBookTextView = null;
    }

    /**
     * Reads the item's string with no null check, so the holder must be bound to a
     * TimestampedString before onBindItem or onRefreshView runs.
     */
    private void bindNewBookName(){
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        final String result = getItem().getData().getStr();
        newBookTextView.setText(result);
    }

}
