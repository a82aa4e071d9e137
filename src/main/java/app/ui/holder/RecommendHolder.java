/*
 * Shows a grid of recommended books from a BookList, on a card whose header takes the app's global
 * color. Each bind builds a new adapter from getBookItemList() and sets it on the grid, and
 * onResume runs the same full bind. A tap on the grid looks the book up in that list by position
 * and opens its details. It also fires a platform event and, inside BookSearchActivityV2, sends a
 * click report. onDestroy releases only the adapter made by the last bind.
 */
package app.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa.sdk.ui.gridview.ScrollbarGridView;
import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookSearchActivityV2;
import com.kk.adapter.BooSearchRecommendAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.AppConstants;
import com.zalratec.model.BookList;
import com.app.util.PlatformHelper;
import com.kk.base.BaseViewHolder;

import app.book.BookInfo;
import app.stats.TaggedCode;

import java.util.List;

public class RecommendHolder extends BaseViewHolder implements AdapterView.OnItemClickListener {

    ScrollbarGridView gridView;
    TextView titleLine;
    LinearLayout gridLayout;
    /**
     * Holds the adapter created by the most recent bind with a non-empty list; it stays null until
     * then.
     */
    BooSearchRecommendAdapter recommendAdapter;

    public RecommendHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initView(View itemView) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        gridLayout = findView(R.id.item_book_search_recommend_grid_layout);
        titleLine = findView(R.id.item_book_search_recommend_title_line);
        gridView = findView(R.id.item_book_search_recommend_grid);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (getItem().getData() instanceof BookList) {
            // The card background from resources is tinted with the global color string, which
            // Color.parseColor must be able to parse or it throws IllegalArgumentException.
            GradientDrawable drawableTop = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.sh_card_title_left);
            drawableTop.setColor(Color.parseColor(AppConstants.GLOBAL_COLOR_STR));
            gridLayout.setBackgroundDrawable(drawableTop);
            GradientDrawable drawable = new GradientDrawable();
            // The title line is white at alpha 50 of 255 for both the fill and the 1px stroke,
            // with 5px corners.
            int colorTopLine = Color.argb(50, 255, 255, 255);
            drawable.setCornerRadius(5f);
            drawable.setStroke(1, colorTopLine);
            drawable.setColor(colorTopLine);
            titleLine.setBackgroundDrawable(drawable);

            BookList bookList = (BookList) getItem().getData();
            List<BookInfo> bookRecommendList = bookList.getBookItemList();
            // A null or empty list keeps the grid's current adapter and contents, if any.
            if (bookRecommendList != null && bookRecommendList.size() > 0) {
                // Because each bind makes a fresh adapter, items are never added twice. addItem
                // takes each book with null as its second argument, and notifyDataSetChanged runs
                // once after all books are added.
                recommendAdapter = new BooSearchRecommendAdapter(getContext());
                gridView.setAdapter(recommendAdapter);
                for (int i = 0; i < bookRecommendList.size(); ++i) {
                    BookInfo bookInfo = bookRecommendList.get(i);
                    recommendAdapter.addItem(bookInfo, null);
                }
                recommendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPause() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (getItem().getData() instanceof BookList) {
            BookList bookList = (BookList) getItem().getData();
            List<BookInfo> bookInfos = bookList.getBookItemList();
            // A position outside getBookItemList() means the grid still shows an earlier list.
            // Otherwise the grid shows that same list in the same order.
            if (bookInfos == null || position < 0 || position >= bookInfos.size()) {
                return;
            }
            BookInfo bookInfo = bookInfos.get(position);
            if (bookInfo == null) {
                return;
            }
            // The holder's own class name goes into the details intent.
            Intent intent = BookDetailsActivityV2.intentFromIds(getContext(), bookInfo.getId(), bookInfo.getTitle(), RecommendHolder.class.getSimpleName());
            SupperActivity.putPageFrom(TaggedCode.createTitleMap("086", bookInfo.getTitle()), intent);
            getContext().startActivity(intent);
            // The platform event fires for every valid tap; the click report is added only inside
            // BookSearchActivityV2.
            PlatformHelper.trackEventWithParam("Search_Result_Per_Click", bookInfo.getTitle());
            if (getContext() instanceof BookSearchActivityV2) {
                BookSearchActivityV2 searchActivity = (BookSearchActivityV2) getContext();
                searchActivity.reportBookClick(bookInfo.buildParamsMap());
            }
        }
    }

    @Override
    protected void onResume() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        bindData();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        // Only the last adapter is released, and the field is checked because it stays null until
        // a bind sees a non-empty list.
        if (recommendAdapter != null) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            recommendAdapter.release();
        }
    }

}
