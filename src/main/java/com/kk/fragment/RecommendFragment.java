/*
 * Shows a paged, pull-to-refresh list of recommended books loaded by BookInfoTask3 for the current
 * gender, and records view and click statistics for those books. onViewCreated sets up the pull
 * header, the footers, the adapter and the scroll listener, then loadData requests page 1.
 * onLoadMore asks for the following page, while a pull, a retry or a settings event resets to page
 * 1. The loading flag lets one request run at a time, and handleBookList updates page and isEnd
 * only when a response arrives. Views are reported once per item key through reportedItems; clicks
 * are reported on every tap and then open the book's landing target.
 */
package com.kk.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import app.stats.Analytics;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.UITask;
import com.app.R;
import com.kk.activity.MainActivityV2;
import com.kk.adapter.RecommendAdapter;
import com.kk.divider.RefreshFooterLayout;
import com.kk.widget.PtrRefreshHeader;
import com.kk.divider.WrapRecyclerView;
import com.kk.base.SuperFragment;
import com.zalratec.model.PlaceholderModelTwo;
import com.zalratec.model.BookItem2;
import com.zalratec.model.BookListPage;
import com.zalratec.model.EmptyInfo;
import com.kk.service.SettingService;
import com.app.task.BookInfoTask3;
import com.app.util.PreferenceStore;
import com.app.util.LandingRouter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.JsonUtil;
import app.util.StringUtils;

import roboguice.inject.InjectView;

public class RecommendFragment extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener, WrapRecyclerView.OnLoadMoreListener, WrapRecyclerView.OnItemClickListener {
    /**
     * Container passed to showNoDataView and showErrorView when page 1 comes back empty or fails.
     */
    @InjectView(R.id.fg_recommend_error_layout)
    RelativeLayout errorLayout;

    private RecommendAdapter adapter;
    /**
     * Index of the last page that loaded; onLoadMore requests page + 1, and handleBookList sets it
     * from the task's getPageIndex().
     */
    private int page;

    @InjectView(R.id.fg_recommend_srl)
    PtrFrameLayout refreshLayout;

    /**
     * Not injected: onViewCreated takes it from the refresh layout's content view, so it is null
     * before that.
     */
    WrapRecyclerView recyclerView;
    /**
     * Copied from pager.isEnd() after each response; while true, onLoadMore starts no request.
     */
    private boolean isEnd;
    /**
     * Set in loadData and cleared in onFinally, so a loadData call made while a request runs is
     * ignored.
     */
    private boolean loading;
    /**
     * 1 selects the "Man" request key and the first channel label; any other value selects the
     * "Woman" key and the second label.
     */
    private int gender;
    /**
     * Highest last-visible position already scanned; starting at -1 lets the first scroll run, and
     * scrolling back up scans nothing new.
     */
    private int lastVisiblePosition = -1;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (adapter == null || adapter.getItemCount() < 1) //数据为空的时候不处理
                return;
            LinearLayoutManager layoutManager = (LinearLayoutManager) RecommendFragment.this.recyclerView.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition2 = layoutManager.findLastVisibleItemPosition();
            int headerViewCount = RecommendFragment.this.recyclerView.getHeaderViewCount();
            // Runs only when the first visible row is at or past headerViewCount - 1 and the list
            // has shown a row beyond the previous maximum.
            if (firstVisiblePosition >= headerViewCount - 1 && lastVisiblePosition2 > lastVisiblePosition) {
                try {
                    int realFirst = firstVisiblePosition, realSecond = lastVisiblePosition2;
                    //计算真实item的位置
                    if (headerViewCount > 0) {
                        // Shifts layout positions by headerViewCount - 1; with 2 headers, visible
                        // rows 3..7 become adapter items 2..6.
                        realFirst = firstVisiblePosition - (headerViewCount - 1);
                        realSecond = lastVisiblePosition2 - (headerViewCount - 1);
                    }
                    // The item-count bound keeps footer positions past the last item from reaching
                    // adapter.getItem.
                    for (int i = realFirst; i <= realSecond && i < adapter.getItemCount(); i++) {
                        Object data = adapter.getItem(i).getData();
                        if (data instanceof BookItem2) {
                            BookItem2 bookItem = (BookItem2) data;
                            String key = getItemKey(bookItem);
                            if (!reportedItems.containsKey(key)) {
                                // With no landing target the book id is empty, so buildBookParams
                                // returns null and the record carries no action params.
                                String bId = bookItem.getLand() != null ? bookItem.getLand().getParam1() : "";
                                Analytics.addToDB(buildReport(ActionType.view, key, buildBookParams(bId)));
                                // Only the key's presence matters; the stored value is never read.
                                reportedItems.put(key, "");
                            }
                        }
                    }
                    // Reached only if the loop finishes, so after an exception the same range is
                    // scanned again on the next scroll.
                    lastVisiblePosition = lastVisiblePosition2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Never cleared in this class, so a key reported as viewed is not reported again after a
     * refresh or a gender change.
     */
    private Map<String, Object> reportedItems = new HashMap<>();

    @Override
    protected int getContentView() {
        return R.layout.fg_recommend_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before the first load because getGenderKey picks the request key from it.
        gender = PreferenceStore.getHobbyLastSendTagId();
        // The refresh layout's content view must be a WrapRecyclerView for this cast to succeed.
        recyclerView = (WrapRecyclerView) refreshLayout.getContentView();
        recyclerView.addOnScrollListener(scrollListener);
        addSpacerFooter();
        setupLoadMoreFooter();
        adapter = new RecommendAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // Pull resistance 1.7; a refresh triggers after a pull of one full header height, and
        // refresh starts on release, not while pulling.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        // disable when detect moving horizontally
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setInterceptEventWhileWorking(true);

        final PtrRefreshHeader header = new PtrRefreshHeader(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Loads without the progress dialog because the pull header already shows
                // progress.
                page = 1;
                loadData(page, false);
            }
        });
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnItemClickListener(this);
        page = 1;
        // The first load shows a progress dialog, unlike refreshes and load-more.
        loadData(page, true);

    }

    private void addSpacerFooter() {
        View footerView = MainActivityV2.createSpacerView(getActivity());
        recyclerView.addFooterView(footerView);
    }

    private void setupLoadMoreFooter() {
        recyclerView.setOnLoadMoreView(new RefreshFooterLayout(getActivity()));
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // The position is used as an adapter index as given, with no header offset.
        Object data = adapter.getItem(position).getData();
        if (data instanceof BookItem2) {
            BookItem2 bookItem = (BookItem2) data;
            String bId = bookItem.getLand() != null ? bookItem.getLand().getParam1() : "";
            Analytics.addToDB(buildReport(ActionType.click, getItemKey(bookItem), buildBookParams(bId)));
            // The dialog shown in onLoadStart is closed in onLoadEnd; onLoadError does nothing
            // itself.
            LandingRouter.openWithCallback(getActivity(), bookItem.getLand(), new LandingRouter.LoadCallback() {
                @Override
                public void onLoadStart() {
                    showProgressDialog("");
                }

                @Override
                public void onLoadError(String error) {

                }

                @Override
                public void onLoadEnd() {
                    closeProgressDialog();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(page, false);
    }

    @Override
    public boolean onLoadMore() {
        // Returning false tells the list that no request started; true means page + 1 is now
        // loading.
        if (isEnd || loading) {
            return false;
        } else {
            loadData(page + 1, false);
            return true;
        }
    }

    /**
     * 主要的数据请求实现
     */
    private void loadData(final int page, final boolean showDialog) {
        if (loading) return;
        loading = true;
        // The page parameter shadows the field; the callbacks read the requested page through
        // getPageIndex().
        new BookInfoTask3(getActivity(), getGenderKey(), page) {

            @Override
            protected void onSuccess(Object result) throws Exception {
                // Casts the result and hands it to handleBookList, which also makes the
                // super.onSuccess call.
                handleBookList((BookListPage) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                // Removes the no-data view from any earlier empty result before the new request
                // goes out.
                removeNoDataView();
                if (showDialog)
                    showProgressDialog("");
            }

            // Book rows are separated by placeholder rows, with none after the last book. For
            // example, 3 books on the first page add 5 items; a later page adds one more separator
            // before its first book. A last page also gets an end-of-list footer row.
            protected void handleBookList(BookListPage pager) throws Exception {
                super.onSuccess(pager);
                if (pager == null) {
                    return;
                }
                // The list is redrawn for page 1 even when it comes back empty, so stale rows
                // cleared by clearItems disappear.
                boolean isRefresh = getPageIndex() == 1;
                if (getPageIndex() == 1) {
                    adapter.clearItems();
                    isRefresh = true;
                }
                List<BookItem2> books = pager.getBooks();
                if (books == null || books.size() == 0) {
                    if (getPageIndex() == 1) {
                        // On a later page, an empty result leaves the existing list untouched.
                        showNoDataView(errorLayout);
                    }
                } else {
                    if (getPageIndex() != 1 && adapter.getItemCount() > 0)
                        adapter.addItem(new PlaceholderModelTwo(), null);
                    for (int i = 0; i < books.size(); i++) {
                        adapter.addItem(books.get(i), null);
                        if (i < books.size() - 1)
                            adapter.addItem(new PlaceholderModelTwo(), null);
                    }
                    if (pager.isEnd()) {
                        // This footer row is added only on a page that carries books, not on an
                        // empty last page.
                        adapter.addItem(new EmptyInfo("我可是有底线的~"), null);
                    }
                    isRefresh = true;
                }
                if (isRefresh) {
                    adapter.notifyDataSetChanged();
                }
                // A null pager has already returned above, leaving isEnd and page unchanged.
                isEnd = pager.isEnd();
                RecommendFragment.this.page = getPageIndex();
            }


            @Override
            protected void onException(Exception ex) throws RuntimeException {
                super.onException(ex);
                // Failures on later pages show no error view, so already loaded rows stay visible.
                if (getPageIndex() == 1) {
                    showErrorView(errorLayout, ex);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (showDialog)
                    closeProgressDialog();
                loading = false;
                // The pull header and the load-more footer are both stopped, whichever one started
                // the request.
                refreshLayout.refreshComplete();
                recyclerView.refreshLoadMoreComplete();
            }
        }.execute();
    }

    private String getGenderKey () {
        return gender == 1 ? "Man" : "Woman";
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Clears the error view and reloads page 1 with the progress dialog, as on first display.
        removeErrorView();
        page = 1;
        loadData(page, true);
    }


    @Override
    public void executeEvent(AppEvent event) {
        super.executeEvent(event);
        // messageCodeAc re-reads the gender from preferences, and messageCodeAs takes it from the
        // event data; both switch to the UI thread and reload page 1 without a dialog.
        if (event.getWhat() == SettingService.messageCodeAc) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    gender = PreferenceStore.getHobbyLastSendTagId();
                    page = 1;
                    loadData(page, false);
                }
            });
        } else if (event.getWhat() == SettingService.messageCodeAs) {
            postRunOnUi(new UITask(getActivity(), event.getData()) {
                @Override
                public void run() {
                    // The event data must be an Integer, or this cast throws.
                    gender = (Integer) getData();
                    page = 1;
                    loadData(page, false);
                }
            });
        }
    }

    private String getItemKey(BookItem2 item) {
        // Books with the same intro share a key, so only the first of them is reported as viewed.
        return item.getBookIntro() + "_item";
    }

    private Map<String, String> buildBookParams(String bId) {
        // Null here makes buildReport leave the action params unset.
        if (StringUtils.isEmptyV2(bId))
            return null;
        Map<String, String> map = new HashMap<>();
        map.put("bookId", bId);
        return map;
    }

    /**
     * Fills action, page id and target, adds action params as JSON only when given, and always
     * adds the tab params as page-params JSON.
     */
    private StatRecord buildReport(ActionType action, String target, Object actionParams) {
        StatRecord record = StatRecord.getNewInstance();
        record.setAction(action.name());
        record.setPage(PageId.jin_xuan.name());
        record.setTarget(target);
        if (actionParams != null)
            record.setActionParams(JsonUtil.getGson().toJson(actionParams));
        record.setPageParams(JsonUtil.getGson().toJson(getTabParams()));
        return record;
    }

    @Override
    public Map<String, Object> getTabParams() {
        // Single "channel" entry, whose label changes with the current gender.
        Map<String, Object> map = new HashMap<>();
        map.put("channel", getChannelName());
        return map;
    }

    private String getChannelName () {
        return this.gender == 1 ? "推荐-男" : "推荐-女";
    }

}
