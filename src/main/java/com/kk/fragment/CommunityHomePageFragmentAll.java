/*
 * Shows a paged feed of community posts in a WrapRecyclerView, fetching pages through
 * FetchPageTask and interleaving the posts with placeholder spacer items. onViewCreated installs
 * two footers and the adapter, then requests page 1. Later pages come from onLoadMore, and page-1
 * reloads come from refresh events delivered to executeEvent. The loading flag, pageIndex,
 * reachedEnd and lastVisiblePosition are shared by these paths and by the task callbacks. A scroll
 * listener logs one view record per post key through Analytics, and taps open the post's landing
 * page and log a click record.
 */
package com.kk.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.stats.Analytics;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseFragment;
import com.aa.sdk.core.UITask;
import com.app.R;
import com.app.task.FetchPageTask;
import com.app.util.LandingRouter;
import com.kk.activity.MainActivityV2;
import com.kk.adapter.CommunityHomePageAdapter;
import com.kk.base.SuperFragment;
import com.kk.base.SupperActivity;
import com.kk.divider.WrapRecyclerView;
import com.zalratec.model.Post2;
import com.zalratec.model.PlaceholderModel;
import com.zalratec.model.PlaceholderModelTwo;
import com.zalratec.model.PostList;
import com.zalratec.model.TopPost;
import com.kk.service.SettingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.DensityUtil;
import app.util.JsonUtil;

import roboguice.inject.InjectView;

public class CommunityHomePageFragmentAll extends SuperFragment implements WrapRecyclerView.OnLoadMoreListener {

    @InjectView(R.id.id_chp_child_recycle_view)
    WrapRecyclerView recyclerView;

    private CommunityHomePageAdapter adapter;

    /**
     * Set before a task starts and cleared only in onFinally; while it is true every loadPosts
     * call is dropped, refresh requests included.
     */
    private boolean loading;

    /**
     * 1 here; CommunityHomePageFragmentEssence writes 0 before onViewCreated, because the first
     * request reads it there.
     */
    protected int category = 1;

    /**
     * Updated only after a non-empty page arrives, so a failed or empty fetch leaves the next
     * request on the same page number.
     */
    private int pageIndex = 1;

    /**
     * Copied from PostList.isEnd on each non-empty page; once true, onLoadMore stops asking for
     * pages until a page-1 load brings a false value.
     */
    private boolean reachedEnd = false;

    @Override
    protected int getContentView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.fg_chp_child_layout;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onViewCreated(v, savedInstanceState);
        addSpacerFooter();
        setupLoadMoreFooter();
        adapter = new CommunityHomePageAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        loadPosts(pageIndex, category, "");
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnItemClickListener(itemClickListener);
        recyclerView.setOnLoadMoreListener(this);
    }

    private void addSpacerFooter() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        View view = MainActivityV2.createSpacerView(getActivity());
        view.setBackgroundColor(0xfff7f7f7);
        recyclerView.addFooterView(view);
    }

    private void setupLoadMoreFooter() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        ensureLayoutInflater();
        final View loadMoreFooterView =
            layoutInflater.inflate(R.layout.refresh_footer_2, recyclerView, false);
        ViewGroup.LayoutParams layoutParams = loadMoreFooterView.getLayoutParams();
        int height = DensityUtil.dip2px(getActivity(), 45.0F);
        if (layoutParams == null) {
            // Forces a full-width, 45dp-tall footer. When params already exist they are changed in
            // place instead of being replaced.
            loadMoreFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dip2px(getActivity(), 45.0F);
        }
        int bottom = MainActivityV2.getTabWidgetHeight();
        // The bottom padding equals the tab widget height reported by MainActivityV2.
        loadMoreFooterView.setPadding(0, 0, 0, bottom);
        recyclerView.setOnLoadMoreView(new LoadMoreFooter(loadMoreFooterView));
    }

    /**
     * Holds the footer view and a loading flag that WrapRecyclerView reads and writes through the
     * LoadMoreView interface. This flag is separate from the fragment's own loading field.
     */
    static class LoadMoreFooter implements WrapRecyclerView.LoadMoreView {

        private final View footerView;

        private boolean loading = false;

        LoadMoreFooter(View v) {
            this.footerView = v;
        }

        @Override
        public boolean isLoading() {
            return loading;
        }

        @Override
        public void setLoading(boolean flag) {
            this.loading = flag;
        }

        @Override
        public View getView() {
            return footerView;
        }
    }


    private WrapRecyclerView.OnItemClickListener itemClickListener =
        new WrapRecyclerView.OnItemClickListener() {

            @Override public void onItemClick(View view, int position) {
                Object data = adapter.getItem(position).getData();
                // Spacer placeholders take no action. Both post types open their landing page only
                // when one is present, but they log the click record in every case.
                if (data instanceof PlaceholderModel || data instanceof PlaceholderModelTwo) {
                } else if (data instanceof TopPost) {
                    TopPost post = (TopPost) data;
                    if (post.getLand() != null) {
                        post.getLand().setTempIntentData(buildIntentParams());
                        LandingRouter.openLandingPage(getActivity(), post.getLand());
                    }
                    StatRecord record = buildEvent(ActionType.click, post, "置顶帖_item");
                    Analytics.addToDB(record);
                } else if (data instanceof Post2) {
                    Post2 post = (Post2) data;
                    if (post.getLand() != null) {
                        post.getLand().setTempIntentData(buildIntentParams());
                        LandingRouter.openLandingPage(getActivity(), post.getLand());
                    }
                    StatRecord record = buildEvent(ActionType.click, post, "帖子_item");
                    Analytics.addToDB(record);
                }
            }
        };

    /**
     * A non-empty callbackKey is passed only by the refresh-start event, as a timestamp; every
     * other caller sends "".
     */
    private void loadPosts(final int pageNumber, int category, String callbackKey) {
        if (loading) {
            return;
        }
        loading = true;
        FetchPageTask task = new FetchPageTask(getActivity(), pageNumber, 0, category, callbackKey) {
            @Override protected void onSuccess(Object object) throws Exception {
                // The result is cast to PostList, so the task must deliver that type or this
                // callback throws.
                onPostsLoaded((PostList) object);
            }

            protected void onPostsLoaded(PostList rootPost) throws Exception {
                super.onSuccess(rootPost);
                // A null result or an empty post list returns before any change, so on a page-1
                // refresh the old items stay on screen.
                if (rootPost == null) {
                    return;
                }
                List<Post2> posts = rootPost.getPosts();
                if (posts == null || posts.size() == 0) {
                    return;
                }
                reachedEnd = rootPost.isEnd();
                // For page 1 the list is rebuilt with a leading PlaceholderModel. Spacers go
                // between posts: 3 posts give post, spacer, post, spacer, post, and a later page
                // starts with one spacer.
                pageIndex = getPageIndex();
                // Page 1 clears the adapter and resets lastVisiblePosition so view logging rescans
                // from the top. reportedItems is kept, so posts already logged are not logged
                // again. Example: a page-2 result with 2 posts added to [P, post, S, post] yields
                // [P, post, S, post, S, post, S, post].
                if (getPageIndex() == 1) {
                    lastVisiblePosition = -1;
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    adapter.addItem(new PlaceholderModel(), null);
                } else if (adapter.getItemCount() > 0) {
                    adapter.addItem(new PlaceholderModelTwo(), null);
                }

                for (int index = 0; index < posts.size(); index++) {
                    adapter.addItem(posts.get(index), null);
                    if (index < posts.size() - 1) {
                        adapter.addItem(new PlaceholderModelTwo(), null);
                    }
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Releasing the loading guard here lets the next loadPosts run. The notify call
                // publishes the items added without individual notifications. The event tells the
                // CommunityHomePageFragment location that the refresh is complete.
                super.onFinally();
                loading = false;
                adapter.notifyDataSetChanged();
                sendEvent(new AppEvent(BaseFragment.findLocation(CommunityHomePageFragment.class),
                        SettingService.COMMUNITY_REFRESH_COMPLETE));
                recyclerView.refreshLoadMoreComplete();
            }
        };
        task.execute();
    }

    /**
     * Example: pageIndex 2 with reachedEnd false requests page 3 and returns true. The return is
     * true even when the loading guard drops that request.
     */
    @Override
    public boolean onLoadMore() {
        if (!reachedEnd) {
            loadPosts(pageIndex + 1, category, "");
            return true; // 真正加载更多
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.release();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // scroll
    ///////////////////////////////////////////////////////////////////////////

    private int lastVisiblePosition;
    {
        // Holds the highest last-visible position already scanned; -1 means nothing scanned yet.
        lastVisiblePosition = -1;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);

            if (adapter == null || adapter.getItemCount() < 1) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int startPosition = layoutManager.findFirstVisibleItemPosition();
            int endPosition = layoutManager.findLastVisibleItemPosition();
            // Header count minus one converts layout positions into adapter indices. Example: with
            // 2 headers, headerRows is 1, so visible positions 1..6 map to adapter items 0..5.
            final int headerRows = recyclerView.getHeaderViewCount() - 1;
            if (startPosition < headerRows) {
                return;
            }
            // 已上报过的可见范围不再重复统计
            if (endPosition <= lastVisiblePosition) {
                return;
            }
            final int startRealIndex = startPosition - headerRows;
            try {
                // The upper bound is the adapter index of endPosition, inclusive, capped at the last item.
                final int endRealIndex = Math.min(endPosition - headerRows, adapter.getItemCount() - 1);
                for (int i = startRealIndex; i <= endRealIndex; i++) {
                    Object data = adapter.getItem(i).getData();
                    if (data instanceof PlaceholderModel || data instanceof PlaceholderModelTwo) {
                    } else {
                        if (data instanceof TopPost) {
                            TopPost m = (TopPost) data;
                            // Top posts are keyed by title and ordinary posts by id, so two top
                            // posts with the same title share a single view record.
                            String key = ActionType.view + "_top_" + m.getTitle();
                            if (!isReported(key)) {
                                StatRecord r = buildEvent(ActionType.view, m, "置顶帖_item");
                                Analytics.addToDB(r);
                                markReported(key);
                            }
                        }
                        if (data instanceof Post2) {
                            Post2 m = (Post2) data;
                            String key = ActionType.view + "_post_" + m.getId();
                            if (!isReported(key)) {
                                StatRecord r = buildEvent(ActionType.view, m, "帖子_item");
                                Analytics.addToDB(r);
                                markReported(key);
                            }
                        }
                    }
                }
                // Reached only when the whole range was scanned without an exception; after a
                // failure the same range is tried again on the next scroll.
                lastVisiblePosition = endPosition;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Used as a set: only key presence matters, and "-" is a filler value.
     */
    private volatile Map<String, String> reportedItems;

    {
        reportedItems = new HashMap<>();
    }

    private void markReported(String key) {
        reportedItems.put(key, "-");
    }

    private void clearReported() {
        reportedItems.clear();
    }

    private boolean isReported(String key) {
        return reportedItems.containsKey(key);
    }

    @Override
    public void executeEvent(AppEvent appEvent) {
        super.executeEvent(appEvent);
        // Refresh-start and reload both request page 1 through postRunOnUi so they run on the UI
        // thread; they differ only in the callbackKey. Any other event goes only to super.
        if (appEvent == null) {
            return;
        }
        if (appEvent.getWhat() == SettingService.COMMUNITY_REFRESH_START) {
            postRunOnUi(new UITask() {
                @Override public void run() {
                    loadPosts(1, category, "" + System.currentTimeMillis());
                }
            });
        } else if (appEvent.getWhat() == SettingService.COMMUNITY_RELOAD) {
            postRunOnUi(new UITask() {
                @Override public void run() {
                    loadPosts(1, category, "");
                }
            });
        }
    }

    private StatRecord buildEvent(ActionType actionType, Object model, String target) {
        StatRecord record = StatRecord.getNewInstance();
        record.setAction(actionType.name());
        record.setPage(PageId.shequ.name());
        record.setTarget(target);
        if (model != null) {
            // When a model is given, it is serialized whole with the shared Gson instance as the
            // action parameters.
            record.setActionParams(JsonUtil.getGson().toJson(model));
        }
        return record;
    }

    private Map<String, String> buildIntentParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("_s_from_m_address_e_", PageId.shequ.name());
        map.put("KEY_FROM_URL_PARAMS", getExtraParamsJson());
        map.put("KEY_FROM_PAGE_HISTORY",
            SupperActivity.buildPageHistoryJson(getActivity().getIntent(), getClass().getName()));
        return map;
    }
}
