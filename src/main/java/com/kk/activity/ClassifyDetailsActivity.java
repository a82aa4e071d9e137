/*
 * Lists one category's books, filtered by tag, charge type, serial status and order, on top of the
 * shared screen in BaseClassifyActivity. Both refreshData and the first book load go through
 * loadTags. loadTags fetches the category's tags with BookSearchTask and builds the filter rows,
 * then always asks ReadingRecordTask for page 1 through the private loadBooks(showProgress, page).
 * The loading and loadingTags flags allow only one request at a time. pageNo and noMoreData drive
 * the paging that loadNextPage continues. tagExtra holds the selected tag id, and "" means all
 * tags.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.event.ActionType;
import app.event.PageId;
import app.flags.ChargeType;
import app.util.StringUtils;

import com.app.task.BookSearchTask;
import com.app.task.ReadingRecordTask;
import com.app.util.PlatformHelper;
import com.kk.adapter.BaseClassifyAdapter;
import com.kk.adapter.ClassifyListAdapter;
import com.zalratec.model.BookItem3;
import com.zalratec.model.BookPage4;
import com.zalratec.model.BookTagInfo;
import com.zalratec.model.Category;
import com.zalratec.model.ChannelItem;
import app.stats.Analytics;

import java.util.HashMap;
import java.util.List;

/**
 * Books of one library category: rows of the category's tags, charge type, serial status and
 * order filter the paged list (BA.getBooksByCategory). Opened from the category grids, search
 * suggestions and landing targets with the category in the "category" extra and, for a tag, its
 * id in "tag_id".
 */
public class ClassifyDetailsActivity extends BaseClassifyActivity {
    /**
     * Used only to judge the last page: a page with fewer than 20 books ends paging.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The tag row from the latest fetch. It is kept when a later fetch fails.
     */
    private Tag[] tags;
    /**
     * Becomes true once the four filter rows are in tagContainer. Later tag fetches then replace
     * only row 0.
     */
    private boolean tagsAdded = false;
    /**
     * Set while BookSearchTask runs; loadTags does nothing while either this flag or loading is
     * set.
     */
    private boolean loadingTags = false;

    public static Intent createIntent(Context context, ChannelItem category) {
        Intent intent = new Intent(context, ClassifyDetailsActivity.class);
        intent.putExtra("category", category);
        return intent;
    }

    public static Intent newIntent(Context context, ChannelItem category) {
        return createIntent(context, category);
    }

    public static Intent newIntent(Context context, ChannelItem category, String tagId) {
        Intent intent = createIntent(context, category);
        intent.putExtra("tag_id", tagId);
        return intent;
    }

    /**
     * Only the id and name of the Category are copied into the ChannelItem that the screen reads.
     */
    public static Intent newCategoryIntent(Context context, Category category) {
        ChannelItem item = new ChannelItem();
        item.setId(category.getId());
        item.setName(category.getName());
        return createIntent(context, item);
    }

    public static Intent newTagIntent(Context context, ChannelItem category, String tagId) {
        return newIntent(context, category, tagId);
    }

    @Override
    protected BaseClassifyAdapter createAdapter() {
        return new ClassifyListAdapter(this);
    }

    @Override
    protected void initBeforeViews() {
        // Starts with order id 1. A missing "tag_id" becomes "", so the "全部" tag starts selected.
        order = new Order(1, "按热门");
        String tagId = getIntent().getStringExtra("tag_id");
        tagExtra = tagId == null ? "" : tagId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightIcon.setImageResource(com.app.R.drawable.ph_icon);
    }

    /** The bar's right icon opens the search. */
    @Override
    protected void onSearchIconClick() {
        startActivity(BookSearchActivityV2.newIntent(this));
    }

    @Override
    protected String getPageName2() {
        return PageId.fen_lei.name();
    }

    @Override
    protected void refreshData(boolean showProgress) {
        loadTags(showProgress);
    }

    @Override
    protected void loadBooks(boolean showProgress) {
        // Until the tag rows exist, a book load goes through loadTags, which loads page 1 itself
        // when it finishes.
        if (!tagsAdded) {
            loadTags(showProgress);
        } else {
            loadBooks(showProgress, 1);
        }
    }

    @Override
    protected void loadNextPage() {
        // Continues after the last page loaded, without a progress dialog.
        loadBooks(false, pageNo + 1);
    }

    private Tag[] getChargeTags() {
        // Each tag is marked selected when it matches the current chargeType, so the row shows the
        // active filter.
        return new Tag[]{Tag.newTag("全部", ChargeType.Default, chargeType == ChargeType.Default),
                Tag.newTag("免费", ChargeType.Free, chargeType == ChargeType.Free),
                Tag.newTag("付费", ChargeType.Recharge, chargeType == ChargeType.Recharge),
                Tag.newTag("VIP", ChargeType.Vip, chargeType == ChargeType.Vip)};
    }

    private void loadTags(final boolean showProgress) {
        // When busy, the click guard is still released so the tap that led here does not leave it
        // held.
        if (loading || loadingTags) {
            releaseClickGuard();
            return;
        }
        loadingTags = true;
        if (showProgress) {
            showProgressDialog("");
        }
        // With no category, an empty id is sent.
        final String categoryId = category != null ? category.getId() : "";
        new BookSearchTask(this, null, categoryId) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                List<BookTagInfo> list = (List<BookTagInfo>) o;
                int size = list == null ? 0 : list.size();
                // One more slot than the fetched tags: index 0 is "全部" with id "", selected when
                // tagExtra is empty. For example, 3 fetched tags give an array of 4 with the tags
                // at 1 to 3, and a tag is selected when its id equals tagExtra.
                Tag[] temp = new Tag[size + 1];
                temp[0] = Tag.newTag("全部", "", StringUtils.isEmptyV2(tagExtra));
                for (int i = 0; i < size; i++) {
                    BookTagInfo info = list.get(i);
                    temp[i + 1] = Tag.newTag(info.getTagName(), info.getTagID(), info.getTagID() != null && info.getTagID().equals(tagExtra));
                }
                tags = temp;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                loadingTags = false;
                // Covers a first fetch that failed or returned nothing usable, so there is always
                // at least the "全部" tag.
                if (tags == null) {
                    tags = new Tag[]{Tag.newTag("全部", "", true)};
                }
                // On a refresh, only the tag row at index 0 is swapped. The charge, status and
                // order rows and their selections stay as they are.
                if (tagsAdded) {
                    tagContainer.removeViewAt(0);
                    tagContainer.addView(createTagLayout(tags), 0);
                } else {
                    tagContainer.addView(createTagLayout(tags));
                    tagContainer.addView(createTagLayout(getChargeTags()));
                    tagContainer.addView(createTagLayout(getStatusTags()));
                    tagContainer.addView(createTagLayout(getOrderTags()));
                    tagsAdded = true;
                    observeTagExposure();
                }
                // Runs in onFinally, so books load even when the tag fetch fails. loadingTags is
                // already cleared, but the loading guard in loadBooks still applies.
                loadBooks(false, 1);
                // A view event is logged on every tag load, refreshes included.
                Analytics.addToDB(buildEvent(ActionType.view, getPageName2(), PageId.page_self.name(), category));
            }
        }.execute();
    }

    private void loadBooks(final boolean showProgress, final int page) {
        if (loading) {
            releaseClickGuard();
            return;
        }
        loading = true;
        if (showProgress) {
            showProgressDialog("");
        }
        String categoryId = category != null ? category.getId() : "";
        new ReadingRecordTask(this, categoryId, tagExtra, chargeType, serialStatus, order.getOrderId(), page) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                BookPage4 bookPage = (BookPage4) o;
                List<BookItem3> books = bookPage == null ? null : bookPage.getBooks();
                // An empty result ends paging. Only on page 1 does it also reset scrollY and show
                // the load error, because the list has nothing to show.
                if (books == null || books.isEmpty()) {
                    if (page == 1) {
                        scrollY = 0;
                        showLoadError((Exception) null);
                    }
                    noMoreData = true;
                    return;
                }
                // For example, 15 books on a page that is not flagged as the end still set
                // noMoreData, since 15 is less than 20.
                noMoreData = bookPage.isEnd() || books.size() < PAGE_SIZE;
                setHeaderSpacerHeight(false);
                pageNo = page;
                ClassifyListAdapter listAdapter = (ClassifyListAdapter) adapter;
                // Page 1 replaces the list and scrolls to the top; later pages append.
                if (page == 1) {
                    recyclerView.smoothScrollToPosition(0);
                    listAdapter.clearItems();
                }
                // Read before appending so the insert range is right. For example, 40 rows plus 20
                // new books gives notifyItemRangeInserted(40, 20).
                int start = listAdapter.getItemCount();
                for (BookItem3 item : books) {
                    listAdapter.addItem(item.toBook().toBookItem(), null);
                }
                if (page <= 1) {
                    listAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyItemRangeInserted(start, books.size());
                }
                // Reports the page number just loaded to the platform event tracker.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Category_Request", "" + pageNo);
                PlatformHelper.trackEventWithParams(ClassifyDetailsActivity.this, "Category_Request", map);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Shown for a failure on any page, not only page 1.
                showLoadError(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Whatever the outcome, this clears every loading indicator the request may have
                // started and then the loading flag.
                super.onFinally();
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
