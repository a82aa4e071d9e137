/*
 * Shows one book name, the string carried by a TimestampedString item, in a single TextView. The
 * view is looked up once in onInitViews and dropped in onDestroy. The first bind and every refresh
 * both go through bindBookName, so a refresh rewrites the same text. Reset and recycle leave the
 * view alone.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.TimestampedString;

public class SearchBookViewHolder extends com.kk.base.BaseItemHolder<TimestampedString, Void>   {

    /**
     * Holds a value only between onInitViews and onDestroy; bindBookName needs init to have run
     * and destroy not yet.
     */
    TextView bookTextView;

    public SearchBookViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onResetViews() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onInitViews(View itemView) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        bookTextView = find(R.id.item_book_search_tv);
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        bindBookName();
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        bindBookName();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        bookTextView = null;
    }

    private void bindBookName(){
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // Expects the bound item to carry a TimestampedString; neither the item nor its data is
        // checked for null before reading the string.
        final String result = getItem().getData().getStr();
        bookTextView.setText(result);
    }
}
