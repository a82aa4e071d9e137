/*
 * Shows a single text row labelled with the name of a NamedItem. bindData sets the text only when
 * the item's data is a NamedItem, otherwise keeping the previous text, and onRefresh reruns that
 * same bind.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.NamedItem;

public class SearchLenovoLookAllViewHolder extends BaseViewHolder {
    /**
     * Found once in initViews and never cleared, since onDestroy does nothing.
     */
    private TextView lookAllTextView;

    public SearchLenovoLookAllViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        lookAllTextView = findView(R.id.item_book_search_lenovo_look_all_title);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        Object object = getItem().getData();
        // For any data that is not a NamedItem, null included, the row keeps the text from its
        // last bind.
        if(object instanceof NamedItem){
            NamedItem namedItem = (NamedItem)object;
            lookAllTextView.setText(namedItem.getName());
        }
    }

    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onRefresh() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        bindData();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }
}
