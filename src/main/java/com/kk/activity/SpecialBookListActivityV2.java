/*
 * Shows a paged list of book lists with a tag-filter row and a sort-order row above it. A refresh
 * first fetches the tags through SpecialTagsTask and builds or rebuilds the rows in tagContainer.
 * Then, whether or not the tag fetch worked, it loads page 1 through ChapterFetchTask, and
 * scrolling on loads pageNo + 1. The loading and tagsLoading flags stop a second request from
 * starting while one runs, and every early return or finished load releases the click guard. Items
 * hold either a BookList or a SeriesInfo, and a tap opens the matching detail screen.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.book.BookList;

import com.app.R;
import com.kk.adapter.BaseClassifyAdapter;
import com.kk.adapter.SpecialBookAdapter;
import com.zalratec.model.BookTag2;
import com.zalratec.model.SeriesInfo;
import com.zalratec.model.SeriesPage;
import com.app.task.ChapterFetchTask;
import com.app.task.SpecialTagsTask;
import com.app.util.PlatformHelper;

import java.util.HashMap;
import java.util.List;

public class SpecialBookListActivityV2 extends BaseClassifyActivity {

    /**
     * Last non-empty tag list from the server plus one leading entry; a failed or empty fetch
     * leaves the previous array in place.
     */
    private Tag[] tags;

    /**
     * Set after the first pass adds rows to tagContainer; from then on a refresh replaces only the
     * tag row instead of appending rows.
     */
    private boolean tagsAdded = false;
    /**
     * True while a tag fetch runs; its onFinally clears it before the book load starts.
     */
    private boolean tagsLoading = false;

    /**
     * Delegates to newAdapter, so every cast of adapter to SpecialBookAdapter in this class
     * depends on newAdapter returning that type.
     */
    @Override
    protected BaseClassifyAdapter createAdapter() {
        return newAdapter();
    }

    public static Intent newIntent(Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return new Intent(context, SpecialBookListActivityV2.class);
    }

    protected SpecialBookAdapter newAdapter() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return new SpecialBookAdapter(this);
    }

    @Override
    protected void initBeforeViews() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        setCategoryName("书单");
        // Matches the first, pre-selected entry of getOrderTags, so the starting order and the
        // highlighted sort tag agree.
        order = new Order(0, "按热门");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onCreate(savedInstanceState);
        rightIcon.setImageResource(R.drawable.ic_add_cross);
        logEvent("BookList_PV", "-");
    }

    @Override
    protected void refreshData(boolean fromUserSwipe) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // A refresh reloads tags as well as books, because fetchSpecialTags always ends by loading
        // page 1.
        fetchSpecialTags(fromUserSwipe);
    }

    @Override
    protected void loadBooks(boolean fromUserSwpie) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Page 1 is a full reload, and its result clears the adapter before adding items.
        loadBooks(fromUserSwpie, 1);
    }

    @Override
    protected void loadNextPage() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // pageNo only advances when a page comes back with items, so after an empty page the same
        // next page is requested again.
        loadBooks(false, pageNo + 1);
    }

    @Override
    protected void onSearchIconClick() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Temporary users are sent to login instead of the new-list screen, and no click event is
        // tracked for them.
        if (isTempUser()) {
            startActivity(LoginActivityNew.createIntent(this));
        } else {
            startActivity(SpecialBookNewActivityV2.createIntent((Context) this));
            HashMap<String, String> map = new HashMap<>();
            map.put("BookList_Found_Click", "书单列表");
            PlatformHelper.trackEventWithParams(SpecialBookListActivityV2.this, "BookList_Found_Click", map);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Positions outside the adapter are ignored, and so are items whose data is neither a
        // BookList nor a SeriesInfo.
        if (position >= 0 && position < ((SpecialBookAdapter) adapter).getItemCount()) {
            Object o = ((SpecialBookAdapter) adapter).getItem(position).getData();
            if (o instanceof BookList) {
                startActivity(SpecialBookDetailsActivity.intentFromBookList(this, (BookList) o, -1));
            } else if (o instanceof SeriesInfo) {
                startActivity(SpecialBookDetailsActivity.intentFromSeries(this, (SeriesInfo) o));
            }
        }
    }

    @Override
    protected Tag[] getOrderTags() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Builds a new array on each call; the first entry starts selected, and each Order pairs
        // an id with its label.
        return new Tag[]{
                Tag.newTag("按热门", new Order(0, "按热门"), true),
                Tag.newTag("按最新", new Order(3, "按最新"), false),
                Tag.newTag("按收藏", new Order(1, "按收藏"), false),
                Tag.newTag("按打赏", new Order(2, "按打赏"), false)
        };
    }

    @Override
    protected void onTagFilterChanged() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        logEvent("BookList_Filter_Label", selectedTagName);
    }

    @Override
    protected void onOrderSelected() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        logEvent("BookList_Filter_Order", sortName);
    }

    @Override
    protected String getEmptyTip() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return "该标签没有书单哟，换个试试吧";
    }

    // Server api below

    private void fetchSpecialTags(final boolean fromUser) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // A refresh that arrives while tags or books are loading is dropped, but the click guard
        // is still released so it does not stay held.
        if (loading || tagsLoading) {
            releaseClickGuard();
            return;
        }
        tagsLoading = true;
        // The dialog opened here is closed by the onFinally of the book load that this task
        // starts, not by this task.
        if (fromUser) showProgressDialog("");

        new SpecialTagsTask(this) {
            @Override
            protected void onSuccess(List<BookTag2> list) throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(list);

                if (list != null && list.size() > 0) {
                    int size = list.size();
                    // One slot more than the server list because index 0 holds the leading
                    // selected entry; for example, 5 server tags give 6 entries, with server tag i
                    // at index i + 1.
                    final Tag[] tags = new Tag[size + 1];
                    tags[0] = Tag.newTag("全部", "", true);
                    for (int i = 0; i < size; i++) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        BookTag2 p = list.get(i);
                        tags[i + 1] = Tag.newTag(p.getName(), p.getId(), false);
                    }

                    SpecialBookListActivityV2.this.tags = tags;
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onException(e);
                showLoadError(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();

                // Cleared before loadBooks runs so that a later refresh is not rejected; loadBooks
                // itself checks only loading.
                tagsLoading = false;

                // Because the field keeps its old array when a fetch fails or returns nothing, a
                // refresh after an earlier success still finds tags and rebuilds the row from that
                // old list.
                final boolean tagsOk = tags != null && tags.length > 0;
                if (tagsAdded) {
                    if (tagsOk) {
                        // Replaces child 0 only when it is a tag row. The first pass put the tag
                        // row there when tags existed, and the sort row after it.
                        if (tagContainer.getChildCount() > 1) tagContainer.removeViewAt(0);
                        tagContainer.addView(createTagLayout(tags), 0);
                    }
                } else {
                    if (tagsOk) {
                        // First pass: the tag row, if there are tags, goes first and the sort row
                        // after it, giving two children or just one.
                        tagContainer.addView(createTagLayout(tags));
                    }
                    tagContainer.addView(createTagLayout(getOrderTags()));
                    tagsAdded = true;
                }

                // Runs after both success and failure, so books are always requested once the tag
                // step ends.
                loadBooks(false, 1);
            }
        }.execute();
    }


    private void loadBooks(boolean fromUser, final int pageNo) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // loading is set here and cleared only in this task's onFinally.
        if (loading) {
            releaseClickGuard();
            return;
        }
        loading = true;
        if (fromUser) showProgressDialog("");

        new ChapterFetchTask(this, order.getOrderId(), tagExtra, pageNo) {
            @Override
            protected void onSuccess(SeriesPage seriesPage) throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(seriesPage);
                // A null page returns without showing an error or changing any paging state.
                if (seriesPage == null)
                    return;
                List<BookList> seriess = seriesPage.getSeriess();

                // An empty first page resets scrollY and shows the empty state; an empty later
                // page is ignored, leaving pageNo and noMoreData unchanged.
                if (seriess == null || seriess.size() == 0) {
                    if (getPage() == 1) {
                        scrollY = 0;
                        showLoadError(null);
                    }
                    return;
                }
                noMoreData = seriesPage.isEnd();
                setHeaderSpacerHeight(false);
                // pageNo is taken from the task's page, so it moves only on a page that had items.
                SpecialBookListActivityV2.this.pageNo = getPage();
                if (SpecialBookListActivityV2.this.pageNo == 1) {
                    recyclerView.smoothScrollToPosition(0);
                    ((SpecialBookAdapter) adapter).clearItems();
                }
                // The item count before appending is the first inserted index; for example, 20
                // items plus a page of 10 gives notifyItemRangeInserted(20, 10).
                final int start = Math.max(0, ((SpecialBookAdapter) adapter).getItemCount());
                final int size = seriess.size();
                for (BookList l : seriess) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // Each item is stamped with the order id that was used for this request.
                    l.setOrder(order.getOrderId());
                    ((SpecialBookAdapter) adapter).addItem(l, null);
                }
                // Page 1 replaced the whole list, so a full refresh is used instead of a range
                // insert.
                if (SpecialBookListActivityV2.this.pageNo <= 1) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    ((SpecialBookAdapter) adapter).notifyDataSetChanged();
                } else {
                    try {
                        ((SpecialBookAdapter) adapter).notifyItemRangeInserted(start, size);
                    } catch (Exception e) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        // rangeInserted 出现异常时，直接notifyDataSetChanged
                        ((SpecialBookAdapter) adapter).notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected void onPreExecute() throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onPreExecute();
                // Logs the requested page number before the request is sent.
                logEvent("BookList_Request", String .valueOf(getPage()));
            }

            @Override
            protected void onException(Exception ex) throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onException(ex);
                showLoadError(ex);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();
                // These steps undo what loadBooks and fetchSpecialTags set up: the held click
                // guard, the dialog shown for user refreshes, and the loading flag that both fetch
                // methods check at their start.
                releaseClickGuard();
                closeProgressDialog();
                // 无论成功与失败, 都要关闭掉下拉刷新, 上拉刷新
                if (refreshLayout.isRefreshing()) refreshLayout.refreshComplete();
                recyclerView.refreshLoadMoreComplete();
                setMaterLoading(false);
                loading = false;
            }
        }.execute();
    }
}
