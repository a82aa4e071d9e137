/*
 * Draws one ranked hot-search row: the word, plus its rank number on a rounded badge whose fill
 * depends on the rank. bindData acts only when the item's data is a SearchHotWord and builds a
 * fresh background drawable each time; onRefresh simply reruns bindData. Any other data type
 * leaves both views holding what the previous bind put there.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.SearchHotWord;

import app.util.DensityUtil;

public class SearchHotKeyViewHolder extends BaseViewHolder {

    private TextView indexView;
    private TextView wordsView;

    public SearchHotKeyViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        indexView = findView(R.id.item_book_search_hot_key_index);
        wordsView = findView(R.id.item_book_search_hot_key_name);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        Object object = getItem().getData();
        if(object instanceof SearchHotWord){
            SearchHotWord searchHotWord = (SearchHotWord) object;
            wordsView.setText(searchHotWord.getWords());
            // Concatenating with an empty string turns the int rank into text, so 3 becomes "3";
            // setText(int) would instead treat the number as a string resource id.
            indexView.setText("" + searchHotWord.getIndex());
            indexView.setBackgroundDrawable(createIndexBackground(searchHotWord.getIndex()));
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

    /**
     * Ranks 1, 2 and 3 each get their own fill and every other value, 0 and negatives included,
     * gets the fourth; rank 4, for example, fails all three tests and falls to the last branch.
     * The corner radius is 1dp converted to pixels for the current screen density.
     */
    private Drawable createIndexBackground(int index){
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        GradientDrawable gradientDrawable = new GradientDrawable();

        int color = index == 1? Color.parseColor("#e8554d"):
                index == 2? Color.parseColor("#f0841b"):
                index == 3? Color.parseColor("#f0ad39"):
                Color.parseColor("#cccccc");

        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(DensityUtil.dip2px(getContext(), 1.0F));

        return gradientDrawable;
    }

}
