/*
 * Binds a TagItem suggestion: its name with the current search keyword coloured inside it, plus a
 * short label naming the kind of item. The keyword is read from BookSearchActivityV2 each time
 * bindData runs, so a rebind or refresh uses whatever keyword is current at that moment. onRefresh
 * just reruns bindData, and data that is not a TagItem leaves both views as they were.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookSearchActivityV2;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.AppConstants;
import com.zalratec.model.TagItem;
import com.app.util.HighlightTextHelper;

public class SearchLenovoActivityViewHolder extends BaseViewHolder {

    private TextView titleView;
    private TextView tagView;

    public SearchLenovoActivityViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        titleView = findView(R.id.item_book_search_lenovo_act_title);
        tagView = findView(R.id.item_book_search_lenovo_act_tag);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        Object object = getItem().getData();
        if(object instanceof TagItem){
            TagItem tagItem = (TagItem)object;

            // Colours the keyword's matches in the name, using the app-wide colour parsed from
            // AppConstants.GLOBAL_COLOR_STR.
            SpannableStringBuilder spannableStringBuilder = HighlightTextHelper.buildColorSpan(tagItem.getName(),
                    BookSearchActivityV2.getCurrentKeyword(),
                    Color.parseColor(AppConstants.GLOBAL_COLOR_STR));
            titleView.setText(spannableStringBuilder);

            // Type 0 shows the author label (作者), 1 the category label (分类) and 2 the tag label
            // (标签); any other value leaves tagView's text as the previous bind set it.
            int type = tagItem.getItemType();
            if(type == 0){
                if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
                tagView.setText("作者");
            } else if(type == 1){
                if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
                tagView.setText("分类");
            } else if(type == 2){
                if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
                tagView.setText("标签");
            }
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
