/*
 * Binds a TimestampedString suggestion into one TextView, making the view visible and colouring
 * keyword matches with AppConstants.GLOBAL_COLOR. bindData and onRefresh both go through
 * bindLenovo. onDestroy clears the view reference, so no bind may follow it. Data that is null or
 * of another type returns early and leaves the view, visibility included, as it was.
 */
package app.ui.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookSearchActivityV2;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.AppConstants;
import com.zalratec.model.TimestampedString;
import com.app.util.HighlightTextHelper;

/**
 * Suggestion row that highlights the text returned by BookSearchActivityV2.getCurrentKeyword() inside
 * the suggestion string.
 */
public class SearchLenovoViewHolder extends BaseViewHolder {

    /**
     * Set in initViews and set to null in onDestroy; bindLenovo dereferences it without a check.
     */
    TextView lenovoTextView;

    public SearchLenovoViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        lenovoTextView = findView(R.id.item_book_search_lenovo_tv);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        bindLenovo();
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void onRefresh() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        bindLenovo();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        lenovoTextView = null;
    }

    private void bindLenovo(){
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        Object object =  getItem().getData();
        // A null item data returns here; the instanceof test below rejects any other type just as
        // quietly.
        if(object == null) return;
        if(object instanceof  TimestampedString) {
            if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
            final String result = ((TimestampedString) object).getStr();
            // Forces the view visible on every successful bind, whatever its visibility was
            // before.
            lenovoTextView.setVisibility(View.VISIBLE);
            // This row passes the colour constant AppConstants.GLOBAL_COLOR directly, whereas the
            // sibling keyword rows parse the GLOBAL_COLOR_STR string.
            SpannableStringBuilder spannableStringBuilder = HighlightTextHelper.buildColorSpan(result, BookSearchActivityV2.getCurrentKeyword(), AppConstants.GLOBAL_COLOR);
            lenovoTextView.setText(spannableStringBuilder);
        }
    }
}
