/*
 * Backs the bookshelf list by mapping groups and books to a normal row layout and ad items to one
 * of two ad layouts, then creating the matching holder for each layout. getItemLayoutId picks the
 * layout from the data object, onCreateItemHolder maps the layout back to a holder, and
 * onItemBound records which view now sits at each position for getCachedView. reportVisibleItems
 * walks the completely visible rows and logs one view event per book ID or per ad source and
 * title, using reportedItems to skip repeats until onDestroy clears it. If the list's layout
 * manager is not a LinearLayoutManager, the whole report is caught and skipped.
 */
package com.kk.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import app.ad.AdvertItem;
import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.stats.Analytics;
import app.ui.holder.AdBannerHolder;
import app.ui.holder.AdContainerHolder;
import app.ui.holder.BookShelfItemHolder;

import com.aa.sdk.core.Logger;
import com.app.R;
import com.kk.divider.AbstractItemHolder;
import com.kk.divider.RecyclerViewAdapter;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.AdItem;
import com.zalratec.model.Book;
import com.zalratec.model.BookGroup;
import com.app.task.GetBookShelfBannerTask;
import com.app.util.PlatformHelper;
import com.zz.adt.Adv_Type;

import app.util.JsonUtil;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BookShelfAdapter extends RecyclerViewAdapter<AbstractItemHolder> {
    /**
     * Log tag for the first and last visible positions printed in reportVisibleItems.
     */
    private final String tag = "BookShelfAdapterNew";
    /**
     * Passed unchanged to every holder this adapter creates.
     */
    private int layoutMode = 0;
    /**
     * Numbers the normal-row holders: each new one takes the next value as its tag, starting at 1,
     * so the first three are tagged "1", "2" and "3".
     */
    private final AtomicInteger counter = new AtomicInteger(0);
    /**
     * Keys of rows already reported in this adapter's lifetime: a book ID, or the ad source, an
     * underscore and the ad title. Only containsKey reads the map. Because ConcurrentHashMap
     * rejects null keys, a null book ID throws here, and the catch ends that pass.
     */
    private final Map<String, String> reportedItems = new ConcurrentHashMap<>();

    public BookShelfAdapter(Context context, int layoutMode) {
        super(context);
        this.layoutMode = layoutMode;
    }

    /**
     * Last item view bound at each adapter position. A view is kept only under the position it
     * was last bound to, and the cache is cleared in onDestroy.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();

    /**
     * Returns null when no view is stored under that position.
     */
    public View getCachedView(int position) {
        return viewCache.get(position);
    }

    @Override
    protected void onInitViewType() {
        // AdItem is registered against both ad layouts, so its layout is chosen per item in
        // getItemLayoutId rather than by class. Books and groups share the normal layout.
        addViewType(BookGroup.class, R.layout.item_bs_normal);
        addViewType(Book.class, R.layout.item_bs_normal);
        addViewType(AdItem.class, R.layout.item_bs_adv);
        addViewType(AdItem.class, R.layout.item_bs_adv2);
        addViewType(AdvertItem.class, R.layout.item_bs_adv);
    }

    @Override
    protected AbstractItemHolder onCreateItemHolder(View itemView, Context context, int viewType) {
        // Chooses the holder by the layout behind the view type, so Book and BookGroup rows get
        // the same holder class.
        int layId = getLayoutId(viewType);
        if (layId == R.layout.item_bs_normal) {
            return new BookShelfItemHolder(itemView, context, layoutMode)
                    .setTag("" + counter.incrementAndGet());
        } else if (layId == R.layout.item_bs_adv) {
            return new AdBannerHolder(itemView, context, layoutMode);
        } else if (layId == R.layout.item_bs_adv2) {
            return new AdContainerHolder(itemView, context, layoutMode);
        }
        // A view type whose layout is none of the three yields null.
        return null;
    }

    @Override
    protected void onItemBound(AbstractItemHolder holder, int position) {
        View itemView = holder.getItemView();
        // A recycled view may still be stored under the position it showed earlier, so that entry
        // is removed first and each view stays under one key. Example: a view bound at 2 and then
        // rebound at 9 leaves key 2 and is stored under 9.
        int oldIndex = viewCache.indexOfValue(itemView);
        if (oldIndex >= 0) {
            viewCache.removeAt(oldIndex);
        }
        // put replaces any different view stored earlier at this position.
        viewCache.put(position, itemView);
    }

    @Override
    protected void onDestroy() {
        // Emptying reportedItems means a later reportVisibleItems call on this adapter reports
        // every visible item again.
        viewCache.clear();
        reportedItems.clear();
    }

    @Override
    protected int getItemLayoutId(Object data, Set<Integer> types) {
        // An AdItem whose type equals the name of Adv_Type.fb or Adv_Type.gg gets the second ad
        // layout. Any other type, including null, gets the first. Data that is neither AdItem nor
        // AdvertItem gets the normal layout.
        if (data instanceof AdItem) {
            AdItem adItem = (AdItem) data;
            if (Adv_Type.fb.name().equals(adItem.getType()) || Adv_Type.gg.name().equals(adItem.getType())) {
                return R.layout.item_bs_adv2;
            } else {
                return R.layout.item_bs_adv;
            }
        } else if (data instanceof AdvertItem) {
            return R.layout.item_bs_adv;
        } else {
            return R.layout.item_bs_normal;
        }
    }

    /**
     * Builds a bookshelf-page record with no parent page. When actionParams is non-null it is
     * stored as Gson JSON; otherwise no params are set.
     */
    private StatRecord createReportEvent(ActionType action, Object actionParams, String target) {
        StatRecord reportEvent = StatRecord.getNewInstance();
        reportEvent.setPage(PageId.shu_jia.name());
        reportEvent.setParentPage(null);
        reportEvent.setAction(action.name());
        if (actionParams != null) {
            reportEvent.setActionParams(JsonUtil.getGson().toJson(actionParams));
        }
        reportEvent.setTarget(target);
        return reportEvent;
    }

    // Records a view event once per fully visible book or feed ad.
    public void reportVisibleItems(RecyclerView recyclerView) {
        // One try covers the whole loop, so an exception on any row stops the pass, and the later
        // visible rows wait for the next call.
        try {
            // A null layout manager or one that is not a LinearLayoutManager throws here, and the
            // catch below ends the report.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            Logger.e(tag, "first_last=" + String.valueOf(firstPosition) + "_" + String.valueOf(lastPosition));
            int count = getItemCount();
            // Advances while at most lastPosition and below the item count. When nothing is
            // completely visible, both positions are -1, so nothing is reported.
            while (firstPosition >= 0 && firstPosition <= lastPosition && firstPosition < count) {
                AbstractItemHolder holder = getHolder(firstPosition);
                Object data = holder.getItem().getData();
                if (data instanceof Book) {
                    Book book = (Book) data;
                    String itemId = book.getBookID();
                    // Each book ID is reported at most once until onDestroy clears the map.
                    if (!reportedItems.containsKey(itemId)) {
                        // The entry whose ID is DEFAULT, in any letter case, is logged under its
                        // own button target instead of the book item target.
                        if ("DEFAULT".equalsIgnoreCase(itemId)) {
                            Analytics.addToDB(createReportEvent(ActionType.view, null, "逛逛书城_button"));
                        } else {
                            Analytics.addToDB(createReportEvent(ActionType.view, BookShelfFragment.buildStatMap(book), "书籍_item"));
                            // When the banner task returns a non-empty tag for this book, a
                            // separate platform event sends that tag followed by the title inside
                            // 《》.
                            String bannerTag = GetBookShelfBannerTask.getBannerTag(itemId);
                            if (StringUtils.isNotEmptyV2(bannerTag)) {
                                PlatformHelper.trackEventWithParam("Shelf_Discounts_PV", bannerTag + "《" + book.getBookTitle() + "》");
                            }
                        }
                        // The DEFAULT entry is recorded too, so the button is also logged only
                        // once.
                        reportedItems.put(itemId, "-");
                    }
                } else if (data instanceof AdItem) {
                    AdItem adItem = (AdItem) data;
                    String type = adItem.getType();
                    String source = "";
                    // Only fb and gg types map to a source. Other types leave source empty and are
                    // never reported.
                    if (Adv_Type.fb.name().equals(type)) {
                        source = "Facebook";
                    } else if (Adv_Type.gg.name().equals(type)) {
                        source = "Google";
                    }
                    if (StringUtils.isNotEmptyV2(source)) {
                        // The key joins source and ad title, so two ads with the same source and
                        // title are counted as one.
                        String key = source + "_" + adItem.getDavTitle();
                        if (!reportedItems.containsKey(key)) {
                            Map map = new HashMap<>();
                            map.put("source", source);
                            Analytics.addToDB(createReportEvent(ActionType.view, map, "信息流广告_item"));
                            reportedItems.put(key, "");
                        }
                    }
                }
                // Moves to the next position until lastPosition or the item count is passed.
                firstPosition++;
            }
        } catch (Exception ex) {
            // The failure is only printed, and reportVisibleItems returns normally.
            ex.printStackTrace();
        }
    }

    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    public void markDestroyed() {
        destroyed.set(true);
    }
}
