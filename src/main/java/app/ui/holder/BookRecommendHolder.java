/*
 * Binds one search-result row of recommended books into a grid that shows one page at a time, with
 * a change-batch control when the books exceed one page. bindData reads the BookPageResult from
 * the list item, builds a fresh adapter and resets the page index to 1, then showCurrentPage fills
 * the adapter with that page and writes a view record once per book. Clicking the change button
 * advances the page and refills; clicking a grid cell writes a click record and opens the book's
 * landing target. The page index and the set of already-logged books are static, so every instance
 * of this holder shares them.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa.sdk.ui.gridview.ScrollbarGridView;
import com.app.R;
import com.kk.activity.BookSearchActivityV2;
import com.kk.base.BaseViewHolder;
import com.aa.sdk.ui.adapter.ItemClickListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.base.SupperActivity;
import com.kk.adapter.BookSearchRecommendAdapter;
import com.zalratec.model.BookPageResult;
import com.zalratec.model.LandTarget;
import com.app.util.LandingRouter;
import app.book.BookInfo;
import app.event.ActionType;
import app.event.PageId;
import app.stats.Analytics;
import app.stats.TaggedCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门书匹配
 *
 */
public class BookRecommendHolder extends BaseViewHolder implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView;
    private TextView descView;
    /**
     * Wraps the change button; shown only when the book list is longer than one page.
     */
    private LinearLayout changeLayout;
    private TextView changeView;

    private ScrollbarGridView gridView;

    /**
     * Replaced on each bindData that reaches the book list; null until then, which showCurrentPage
     * and onRecycle check.
     */
    private BookSearchRecommendAdapter adapter;

    /**
     * Keys of books already reported as viewed, shared by all instances and only ever added to in
     * this class, so a book's view record is written at most once while the map lives; the values
     * are empty placeholders.
     */
    private static Map<String, String> shownBookIds = new HashMap<String, String>();

    /**
     * 1-based page shown by the grid. Static, so binding or paging one row changes the index any
     * other row refills from; set to 0 after the last page so the next increment wraps to 1.
     */
    private static int pageIndex = 1;

    public BookRecommendHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void initViews(View view) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        titleView = (TextView) findView(R.id.item_book_search_recommend_title2);
        descView = (TextView) findView(R.id.item_book_search_recommend_desc2);
        gridView = (ScrollbarGridView) findView(R.id.item_book_search_recommend_grid2);
        gridView.setOnItemClickListener(this);
        changeView = (TextView) findView(R.id.item_book_search_recommend_grid2_change_tv);
        changeView.setOnClickListener(this);

        changeLayout =
                (LinearLayout) findView(R.id.item_book_search_recommend_grid2_change_layout);

    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // Rows whose data is not a BookPageResult are left untouched.
        if (!(getListItem().getData() instanceof BookPageResult)) return;

        BookPageResult pageResult = (BookPageResult) getListItem().getData();
        titleView.setText(pageResult.getDesc());

        // The description line appears only when the rec flag equals 1; the same flag is handed to
        // the adapter below.
        if (pageResult.getRecResult() == 1) {
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        List<BookInfo> bookList = pageResult.getBooks();
        // An empty or missing list returns before the adapter is replaced, so the grid keeps
        // whatever it showed before.
        if (bookList == null || bookList.size() <= 0) return;

        // With a page size of N, exactly N books hide the change layout and N+1 show it.
        if (bookList.size() > BookPageResult.KWSRB_PAGE_SIZE) {
            changeLayout.setVisibility(View.VISIBLE);
        } else {
            changeLayout.setVisibility(View.GONE);
        }

        adapter = new BookSearchRecommendAdapter(getContext(), pageResult.getRecResult());

        gridView.setAdapter(adapter);

        // Each fresh bind starts at the first page.
        pageIndex = 1;

        showCurrentPage();
    }

    private void showCurrentPage() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        if (!(getListItem().getData() instanceof BookPageResult)) return;


        BookPageResult pageResult = (BookPageResult) getListItem().getData();

        // The list is iterated below without a null check, so getBookItemByPageIndex must return a
        // list for every index reached here.
        List<BookInfo> currentList = pageResult.getBookItemByPageIndex(pageIndex);

        if (adapter == null) return;
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // Cleared first so the grid holds only the current page.
        adapter.clearItems();

        for (int i = 0; i < currentList.size(); i++) {

            BookInfo bookInfo = currentList.get(i);

            // Each cell gets itemClickListener, which forwards clicks to the row's own listener.
            adapter.addItem(bookInfo, null, itemClickListener);

            // View logging needs the search activity for its record factory and keyword
            // parameters; under any other host the books are shown but not logged.
            if (getContext() instanceof BookSearchActivityV2) {

                BookSearchActivityV2 act = (BookSearchActivityV2) getContext();

                String key = "热门书匹配_item_" + bookInfo.getId();
                // 图书曝光
                if (!shownBookIds.containsKey(key)) {
                    Analytics.addToDB(act
                            .createStatRecord(
                                    ActionType.view, PageId.shou_suo_jie_guo
                                            .name(), "热门书匹配_item",
                                    bookInfo.buildParamsMap(), act
                                            .getKeywordParams()));
                    shownBookIds.put(key, "");
                }
            }
        }

        // 是否最后一页了
        if (pageResult.isEnd(pageIndex)) {
            // When this page is reported as the last, the index drops to 0 so the next change
            // press (pageIndex++) shows page 1 again: 1, 2, 3 (end) becomes 0, then 1.
            pageIndex = 0;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // position indexes the adapter's current page, not the whole book list.
        ListItem2 item = adapter.getListItem(position);

        if (!(item.getData() instanceof BookInfo)) return;


        BookInfo bookInfo = (BookInfo) item.getData();

        if (getContext() instanceof BookSearchActivityV2) {
            BookSearchActivityV2 act = (BookSearchActivityV2) getContext();

            Map<String, String> commParams = act.getKeywordParams();

            // 点击上报
            Analytics.addToDB(act.createStatRecord(ActionType.click, PageId.shou_suo_jie_guo
                            .name(), "热门书匹配_item", bookInfo.buildParamsMap(),
                    commParams));

            // The landing is opened only when the book's land converts to a non-null target; the
            // click record above is written either way.
            LandTarget landing = bookInfo.getLand().toMsgLandModel();
            if (landing != null) {

                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());


                // Tags the landing with a title map built from the fixed code and the search
                // keyword, which is null when the activity has no keyword parameters.
                landing.setSf(TaggedCode.createTitleMap(
                        "088",
                        commParams != null ? commParams
                                .get("keyWord") : null));

                // Carries the source page name and page-history JSON into the opened page.
                landing.setTempIntentData(buildIntentParams());

                LandingRouter.openLandingPage(getContext(), landing);
            }

        }
    }

    /**
     * 跳转参数
     */
    private Map<String, String> buildIntentParams() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        HashMap<String, String> map = new HashMap<>();
        // Both entries name the search-result page as the source; the history JSON is built with
        // null as its first argument.
        map.put("_s_from_m_address_e_", PageId.shou_suo_jie_guo.name());
        map.put("KEY_FROM_PAGE_HISTORY", SupperActivity.buildPageHistoryJson(null
                , PageId.shou_suo_jie_guo.name()));
        return map;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // Only the change button is handled; other views routed here are ignored.
        if (v == changeView) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

            // Advance first, then refill; showCurrentPage resets to 0 after the last page so this
            // wraps around.
            pageIndex++;
            showCurrentPage();

            // The change click is logged after the page refills, with no per-book parameters.
            if (getContext() instanceof BookSearchActivityV2) {

                BookSearchActivityV2 act = (BookSearchActivityV2) getContext();

                // 点击上报
                Analytics.addToDB(act.createStatRecord(ActionType.click,
                        PageId.shou_suo_jie_guo.name(), "热门书匹配_换一换_button", null,
                        act.getKeywordParams()));

            }

        }

    }

    @Override
    protected void refresh() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // A refresh rebuilds the adapter and returns to page 1.
        bindData();
    }

    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        if (adapter != null) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

            // Lets the adapter free its resources when the row is recycled; skipped if no bind
            // ever created one.
            adapter.release();
        }
    }

    /**
     * 点击事件监听
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {

        // Adds the row's list position so the outer listener knows which row was hit, while tag[0]
        // carries the cell's own tag; tag must hold at least one value.
        @Override
        public void onItemClick(ListItem2 item, View v, int... tag) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

            // Nothing happens when the row's list item has no click listener.
            if (getListItem().getClickListener() != null) {
                // 传入当前在listView中的position
                getListItem().getClickListener().onItemClick(item, v,
                        tag[0], getPosition());
            }
        }
    };
}
