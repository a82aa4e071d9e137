/*
 * Drives the VIP book library screen in two stages on top of `BaseClassifyActivity`. A refresh
 * first fetches the channel tags and turns them into `Tag` rows. Only once tags exist does it load
 * page 1 of books, filtered by `tagExtra`, `serialStatus`, `order` and `audience`. `loadNextPage`
 * then requests `pageNo + 1`. The `loading` and `loadingTags` flags keep the two tasks from
 * overlapping, and each early return calls `releaseClickGuard`.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;

import app.book.BookInfo;
import app.event.ActionType;
import app.event.PageId;
import app.stats.Analytics;

import com.kk.adapter.BaseClassifyAdapter;
import com.kk.adapter.ClassifyListAdapter;
import com.zalratec.model.BookPage;
import com.zalratec.model.ChannelItem;
import com.app.task.FetchReadStatTask;
import com.app.task.FetchSearchHintTask;
import com.app.util.PlatformHelper;

import java.util.HashMap;
import java.util.List;

public class VipClassifyDetailActivity extends BaseClassifyActivity {
    /**
     * Holds a leading all-books tag plus one tag per channel item; a fetch that returns no items
     * leaves the previous array in place.
     */
    private Tag[] tags;
    /**
     * Records whether the four tag rows were already added, so later tag fetches replace only the
     * channel row.
     */
    private boolean tagsAdded = false;
    private boolean loadingTags = false;

    @Override
    protected BaseClassifyAdapter createAdapter() {
        return newAdapter();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, VipClassifyDetailActivity.class);
    }

    @Override
    protected void initBeforeViews() {
        setCategoryName("VIP书库");
        // Starts on order id 1.
        order = new Order(1,"按热门");
    }

    protected ClassifyListAdapter newAdapter() {
        return new ClassifyListAdapter(this);
    }

    @Override
    protected void refreshData(boolean showProgress) {
        // A refresh always goes through the tag fetch; books load from its `onFinally`.
        loadTags(showProgress);
    }

    @Override
    protected void loadBooks(boolean showProgress) {
        loadBooks(showProgress, 1);
    }

    @Override
    protected void loadNextPage() {
        loadBooks(false, pageNo + 1);
    }

    @Override
    protected void onSearchIconClick() {
        startActivity(VIPZoneSearchActivityV2.createIntent(VipClassifyDetailActivity.this));
        PlatformHelper.trackEvent(this,"VIP_Search");
    }

    @Override
    protected String getPageName2() {
        return PageId.vip_shu_ku.name();
    }

    private void loadTags(final boolean showProgress) {
        // If either task is running, the click guard is released before returning so the blocked
        // tap doesn't leave it held.
        if (loading || loadingTags) {
            releaseClickGuard();
            return;
        }
        loadingTags = true;
        if (showProgress) {
            showProgressDialog("");
        }
        new FetchSearchHintTask(this, audience.getCode()) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                handleTags((List<ChannelItem>) o);
            }

            protected void handleTags(List<ChannelItem> channelItems) throws Exception {
                super.onSuccess(channelItems);
                if (channelItems != null && channelItems.size() > 0) {
                    int size = channelItems.size();
                    // Sized one larger for the selected all-books tag at index 0, with an empty
                    // id: 3 channel items give 4 tags.
                    Tag[] tempTags = new Tag[size + 1];
                    tempTags[0] = Tag.newTag("全部", "", true);
                    for (int i = 0; i < size; i++) {
                        ChannelItem item = channelItems.get(i);
                        tempTags[i + 1] = Tag.newTag(item.getName(), item.getId(), false);
                    }
                    tags = tempTags;
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                showLoadError(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                loadingTags = false;
                // With no tags from this fetch or any earlier one, the screen shows an error,
                // stops both spinners and skips the book load.
                if (tags == null || tags.length == 0) {
                    releaseClickGuard();
                    setMaterLoading(false);
                    showLoadError(new Exception("数据获取失败，请重试"));
                    closeProgressDialog();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                    recyclerView.refreshLoadMoreComplete();
                    return;
                }
                if (tagsAdded) {
                    // Index 1 is the channel row, because on the first pass it was added second,
                    // after the audience row.
                    tagContainer.removeViewAt(1);
                    tagContainer.addView(createTagLayout(tags), 1);
                } else {
                    tagContainer.addView(createTagLayout(getAudienceTags()));
                    tagContainer.addView(createTagLayout(tags));
                    tagContainer.addView(createTagLayout(getStatusTags()));
                    tagContainer.addView(createTagLayout(getOrderTags()));
                    tagsAdded = true;
                }
                observeTagExposure();
                // Books load only after tags exist, starting at page 1; the book task's
                // `onFinally` closes a dialog that `loadTags` opened.
                loadBooks(false, 1);
                Analytics.addToDB(buildEvent(ActionType.view,PageId.vip_shu_ku.name(),PageId.page_self.name(),null).addPageHistoryMap(getBehaviorPathMap()));
            }
        }.execute();
    }

    private void loadBooks(final boolean showProgress, final int p) {
        if (loading) {
            releaseClickGuard();
            return;
        }
        loading = true;
        if (showProgress) {
            showProgressDialog("");
        }

        // The request combines the selected channel tag, serial status, order and audience with
        // the page number.
        new FetchReadStatTask(this, tagExtra, serialStatus.code, order.getOrderId(), audience.getCode(), p) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                handleResult((BookPage) o);
            }

            protected void handleResult(BookPage bookPage) throws Exception {
                super.onSuccess(bookPage);
                if (bookPage == null) {
                    return;
                }
                List<BookInfo> channelItems = bookPage.getBooks();//获得当前页数据源
                if (channelItems == null || channelItems.size() == 0) {
                    // An empty result resets scrolling and shows the empty state only on page 1;
                    // an empty later page leaves the list as it was.
                    if (getPage() == 1) {
                        scrollY = 0;
                        showLoadError((Exception)null);
                    }
                    return;
                }
                noMoreData = bookPage.isEnd();

                setHeaderSpacerHeight(false);
                // pageNo follows the task's getPage(), and loadNextPage requests the page after
                // it.
                pageNo = getPage();
                if (pageNo == 1) {
                    recyclerView.smoothScrollToPosition(0);
                    // 清楚数据
                    ((ClassifyListAdapter) adapter).clearItems();
                }
                // adapter 加载数据
                int addStart, addCount;
                addCount = channelItems.size();
                // The insert position is taken before appending: with 20 rows already shown and 20
                // new books, rows 20 to 39 are announced.
                addStart = Math.max(0, ((ClassifyListAdapter) adapter).getItemCount());
                for (BookInfo mbook : channelItems) {
                    // Each book is stamped with the order it was fetched under.
                    mbook.setCurrOrder(order.getOrderId());
                    ((ClassifyListAdapter) adapter).addItem(mbook, null);
                }

                // Page 1 is redrawn in full after clearing; later pages announce only the inserted
                // range, with a full refresh if that call throws.
                if (pageNo <= 1) {
                    ((ClassifyListAdapter) adapter).notifyDataSetChanged();
                } else {
                    try {
                        ((ClassifyListAdapter) adapter).notifyItemRangeInserted(addStart, addCount);
                    } catch (Exception e) {
                        ((ClassifyListAdapter) adapter).notifyDataSetChanged();
                    }
                }


                HashMap<String, String> map = new HashMap<String, String>();
                // Sends the page number as a string under the request event.
                map.put("Category_Request", "" + pageNo);
                PlatformHelper.trackEventWithParams(VipClassifyDetailActivity.this, "Category_Request", map);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                showLoadError(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Ends the dialog, both refresh indicators and the loading state after each book
                // request.
                releaseClickGuard();
                closeProgressDialog();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                recyclerView.refreshLoadMoreComplete();
                setMaterLoading(false);
                loading = false;

            }
        }.execute();
    }
}
