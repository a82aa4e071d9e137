/*
 * Shows a book library: a left menu of channels and a vertical sticky pager holding one two-column
 * grid page per channel. Categories load through an async task; on success the channel list is
 * reordered in place by a hobby type, and reorderChannels then rebuilds every page and menu row in
 * bindChannels. While binding, view records for each channel's banners and category cells are
 * built and held in maps keyed by channel index. They are written to Analytics once, when that
 * channel becomes current, and pendingChannelPv makes sure each channel's PV event fires only
 * once. When hosted by BookLibraryActivityV2 the screen runs standalone: a back arrow shows, while
 * the menu and search icon are hidden.
 */
package com.kk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.holder.ToggleState2;
import app.ui.holder.VisibilityFlags;

import app.stats.Analytics;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import app.resource.manager.ThemeManager;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.UITask;
import com.app.R;
import com.kk.activity.BookLibraryActivityV2;
import com.kk.activity.BookSearchActivityV2;
import com.kk.activity.MainActivityV2;
import com.kk.adapter.BookLibCategoryRecyclerAdapterNew;
import com.kk.adapter.BigClassifyAdapter;
import com.kk.base.SuperFragment;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.Category;
import com.zalratec.model.ChannelCard;
import com.zalratec.model.ChannelItem;
import com.kk.service.SettingService;
import com.app.task.BookLibraryCategoryNewTask;
import com.app.util.PreferenceStore;
import com.app.util.SkinResources;
import com.app.util.PlatformHelper;
import com.kk.widget.stickyVerticalViewPager.StickyRecyclerView;
import com.kk.widget.stickyVerticalViewPager.StickyVerticalViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.JsonUtil;
import app.util.DensityUtil;
import app.util.ExceptionUtil;

import roboguice.inject.InjectView;

/**
 * Registers itself with MainActivityV2 as a tab listener in onViewCreated and unregisters in
 * onDestroyView, so both calls pair on the same activity.
 */
public class BookLibraryFragment extends SuperFragment implements MainActivityV2.TabListener {

    /**
     * onActivityResult only resyncs the hobby type when this code comes back with RESULT_OK; any
     * other result goes to the superclass.
     */
    private static final int REQUEST_CODE = 1;

    @InjectView(R.id.main_tab_bar_layout_back_iv)
    ImageView backIv;

    @InjectView(R.id.main_tab_bar_layout_title)
    TextView titleTv;

    @InjectView(R.id.main_tab_bar_layout_right)
    ImageView rightIv;
    @InjectView(R.id.fg_book_library_bar_line)
    View barLine;
    @InjectView(R.id.fg_book_library_leftmenu_list)
    ListView leftMenuList;

    @InjectView(R.id.fg_book_library_err_layout)
    ViewGroup errLayout;

    @InjectView(R.id.fg_book_library_rightcontent_view)
    StickyVerticalViewPager rightContentView;
    /**
     * Null until the first successful load; reorderChannels removes and reinserts entries in this
     * same list, so the pager and menu order always follow it.
     */
    private List<Category> channels;
    private BigClassifyAdapter leftMenuAdapter;
    /**
     * Values 1, 22 and 66 select a different first channel in reorderChannels; any other value
     * gets the default order.
     */
    private int hobbyType = 2;
    /**
     * Channel indexes, as strings, that still owe one Category_Channel_PV event; onViewCreated
     * seeds "0" to "9", so a channel at index 10 or later is never reported.
     */
    private List<String> pendingChannelPv;
    /**
     * Pending banner view records per channel index string, filled by bindChannels and emptied per
     * key by flushBannerItems.
     */
    private Map<String, List<StatRecord>> bannerItems = new HashMap<>();
    /**
     * Pending category cell view records per channel index string, handled like bannerItems.
     */
    private Map<String, List<StatRecord>> catItems = new HashMap<>();
    @InjectView(R.id.main_tab_bar_rlayout)
    View tabBarLayout;

    /**
     * Menu row that bindChannels marks checked once all rows are added.
     */
    private int selectedIndex = 0;

    @Override
    protected int getContentView() {
        return R.layout.fg_book_library;
    }

    @Override
    public void executeEvent(AppEvent event) {
        super.executeEvent(event);
        if (event == null) return;
        // On the skin-change event, the tab bar is recolored through postRunOnUi, so the view is
        // changed from the UI task rather than from the event call.
        if (event.getWhat() == SettingService.messageCodeUpperZ) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    tabBarLayout.setBackgroundColor(SkinResources.getActionBarBackground());
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A stored id of 0 or less, or exactly 3, falls back to 2; for example a stored 22 is
        // kept, while a stored 3 becomes 2.
        int hobbyIdByTypename = PreferenceStore.getHobbyLastSendTagId();
        if (hobbyIdByTypename > 0 && hobbyIdByTypename != 3) {
            this.hobbyType = hobbyIdByTypename;
        } else {
            this.hobbyType = 2;
        }
        // Every channel index from 0 to 9 starts as pending for its PV event.
        this.pendingChannelPv = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            this.pendingChannelPv.add("" + i);
        }
        ensureLayoutInflater();

        // The menu adapter must exist before any load result arrives, because bindChannels clears
        // and fills it.
        setupMenuAndPager();
        loadCategories(true);
        setupTabBar();
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BookSearchActivityV2.newIntent(getActivity()));
                // Opening search also logs a Search_PV event tagged with the library as its
                // source.
                HashMap<String, String> map = new HashMap<>();
                map.put("Search_PV", "Library");
                PlatformHelper.trackEventWithParams(getActivity(), "Search_PV", map);
            }
        });
        backIv.setOnClickListener(v -> onBackClicked(v));
        MainActivityV2.registerTabListener(getActivity(), this);
        updateBarLineVisibility();
    }

    private void onBackClicked(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    private void setupTabBar() {
        // Standalone mode means the host is BookLibraryActivityV2; it decides which controls show,
        // the title and, in reorderChannels, the channel order.
        boolean standAlone = getActivity() instanceof BookLibraryActivityV2;
        tabBarLayout.setBackgroundColor(SkinResources.getActionBarBackground());
        int color = SkinResources.getActionBarTitleColor();
        backIv.setVisibility(standAlone ? View.VISIBLE : View.GONE);
        backIv.setImageResource(R.drawable.back_arrow_ffffff);
        backIv.setColorFilter(color);
        // The cast needs the back icon's parent to be a RelativeLayout; the icon is then sized to
        // 26 by 34 dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backIv.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(getActivity(), 26);
        layoutParams.height = DensityUtil.dip2px(getActivity(), 34);


        backIv.setLayoutParams(layoutParams);

        rightIv.setVisibility(standAlone ? View.GONE : View.VISIBLE);
        rightIv.setColorFilter(color);
        leftMenuList.setVisibility(standAlone ? View.GONE : View.VISIBLE);

        titleTv.setTextColor(color);
        String title = standAlone ? "分类" : "书库";
        titleTv.setText(title);
    }

    @Override
    protected void onRetry() {
        // Hides the error view before reloading, so a second failure shows a fresh error view.
        errLayout.setVisibility(View.GONE);
        loadCategories(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncing here picks up a hobby type stored while this screen was in the background.
        syncHobbyType();
        updateBarLineVisibility();
    }

    private void updateBarLineVisibility() {
        // The divider under the bar shows only when the theme name is "wb".
        if ("wb".equals(ThemeManager.getInstance().getThemeName())) {
            barLine.setVisibility(View.VISIBLE);
        } else {
            barLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            syncHobbyType();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the stored hobby id; only negatives fall back to 2, so unlike onViewCreated a stored 0
     * or 3 is used as is, and reorderChannels then gives it the default order. Reordering runs
     * before the field changes, and EVENT_HOBBY_CHANGED carries the new value. If no channels have
     * loaded yet, reorderChannels returns early, but the field and the event still update.
     */
    private void syncHobbyType() {
        int newType = PreferenceStore.getHobbyLastSendTagId();
        if (newType < 0) {
            newType = 2;
        }
        if (this.hobbyType != newType) {
            reorderChannels(newType);
            this.hobbyType = newType;
            AppEvent appEvent = new AppEvent(EventSource.any, SettingService.EVENT_HOBBY_CHANGED);
            appEvent.setData(this.hobbyType);
            sendEvent(appEvent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivityV2.unregisterTabListener(getActivity(), this);
    }

    /**
     * Index of the current channel; getTabParams reads it, so it decides the "channel" tag on
     * every tracking record built afterward.
     */
    private int currentChannel = 0;

    private void setupMenuAndPager() {
        leftMenuAdapter = new BigClassifyAdapter(getActivity());
        leftMenuList.setAdapter(leftMenuAdapter);
        leftMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Menu tap: checks only the tapped row, writes that channel's pending records,
                // logs the click if the index is within channels, then moves the pager to match.
                for (int i = 0; i < leftMenuAdapter.getItems().size(); i++) {
                    leftMenuAdapter.getItem(i).getState().setChecked(i == position);
                }
                currentChannel = position;
                flushPageItems(currentChannel);
                if (position < channels.size() && position >= 0) {
                    PlatformHelper.trackEventWithParam("Category_Menu_Click", channels.get(position).getName());
                }
                rightContentView.setCurrentPosition(position);
                leftMenuAdapter.notifyDataSetChanged();
            }
        });

        rightContentView.setOnPageChangeListener(new StickyVerticalViewPager.PageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Pager swipe: mirrors the page onto the menu checks, reports the channel's
                // one-time PV, then writes its pending banner and category records.
                int size = leftMenuAdapter.getItems().size();
                for (int i = 0; i < size; i++) {
                    leftMenuAdapter.getItem(i).getState().setChecked(i == position);
                }
                if (position < channels.size() && position >= 0) {
                    PlatformHelper.trackEventWithParam("Category_Channel_Slip", channels.get(position).getName());
                }
                currentChannel = position;
                reportChannelPv(position);
                flushPageItems(currentChannel);
                leftMenuAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * When showDali is true a progress dialog opens; onFinally closes it after success or failure.
     */
    private void loadCategories(final boolean showDali) {
        if (showDali) {
            showProgressDialog("");
        }

        BookLibraryCategoryNewTask newTask = new BookLibraryCategoryNewTask(getActivity()) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                handleCategories((List<Category>) o);
            }

            protected void handleCategories(List<Category> channels) throws Exception {
                // The superclass success handler runs before the view is changed.
                super.onSuccess(channels);
                BookLibraryFragment.this.removeErrorView();
                if (channels == null || channels.size() == 0) {
                    errLayout.setVisibility(View.VISIBLE);
                    BookLibraryFragment.this.showNoDataView(errLayout);
                } else {
                    // The hobby type comes from the task's getCategoryType here, not from the
                    // preference, and it overrides the value set in onViewCreated.
                    hobbyType = getCategoryType();
                    BookLibraryFragment.this.channels = channels;
                    // reorderChannels also performs the binding, so with a single channel nothing
                    // gets bound, because it returns early when there is one channel or none.
                    reorderChannels(hobbyType);
                    // One page view record goes out per successful load, with the intent's page
                    // history attached.
                    Analytics.addToDB(createTrackEvent(ActionType.view, null, PageId.page_self.name()).addPageHistoryMap(BookLibraryFragment.this.getIntentParams()));
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                errLayout.setVisibility(View.VISIBLE);
                // Any task exception swaps the content for the error view, from which onRetry can
                // reload.
                BookLibraryFragment.this.showErrorView(errLayout, e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                BookLibraryFragment.this.closeProgressDialog();
            }
        };
        newTask.execute();
    }

    /**
     * Rebuilds every pager page and menu row from scratch. currentChannel is set to each index
     * during the loop, so the records built through createTrackEvent carry the name of the channel
     * being built. It is reset to 0 at the end. Each rebind puts fresh record lists into the maps,
     * so channels already flushed will write again.
     */
    private void bindChannels(List<Category> channels) {
        rightContentView.clear();
        leftMenuAdapter.clearItems();
        if (channels.size() > 0) {
            PlatformHelper.trackEventWithParam("Category_Default_Channel", channels.get(0).getName());
        }
        // The pager's parent height is the viewport that each page's estimated content height is
        // subtracted from to size its footer.
        int viewPagerHeight = rightContentView.getParentHeight();
        List<String> pageTextHint = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            currentChannel = i;
            Category channel = channels.get(i);
            StickyRecyclerView rv = new StickyRecyclerView(getContext());
            rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rv.setLayoutParams(layoutParams);
            BookLibCategoryRecyclerAdapterNew adapter = new BookLibCategoryRecyclerAdapterNew(getContext());
            // The adapter gets the tab params as JSON, which at this point name the channel being
            // built.
            if (getTabParams() != null) {
                adapter.setCategory(JsonUtil.getGson().toJson(getTabParams()));
            }
            // estimated content height of the page, used to size the footer hint
            int parentContainerHeight = 0;
            // true unless a single or four-picture banner is shown
            boolean withoutBanner = true;
            if (channel.getBanner() != null && channel.getBanner().getItems() != null) {
                String key = i + "";
                List<StatRecord> items = new ArrayList<>();
                // A single banner counts as one row, half of the screen width less 110 dp, plus 39
                // dp. For example, a 1080 px screen at density 3 gives (1080 - 330) / 2 = 375 px,
                // plus 117 px, so 492 px.
                if (channel.getBanner().getItems().size() == 1) {
                    withoutBanner = false;
                    int height = (SupperApplication.getScreenWidth() - DensityUtil.dip2px(getActivity(), 110)) / 2;
                    parentContainerHeight += height;
                    parentContainerHeight += DensityUtil.dip2px(getContext(), 39);
                    for (ChannelCard banner : channel.getBanner().getItems()) {
                        banner.setSinglePic(true);
                        banner.setChannelName(channel.getName());
                        adapter.addItem(banner, new VisibilityFlags(false, false));
                        items.add(createTrackEvent(ActionType.view, banner, "顶部banner_item"));
                    }
                } else if (channel.getBanner().getItems().size() == 4) {
                    withoutBanner = false;
                    int height = (SupperApplication.getScreenWidth() - DensityUtil.dip2px(getContext(), 118)) / 2;
                    parentContainerHeight += height + DensityUtil.dip2px(getContext(), 48);
                    int index = 0;
                    for (ChannelCard banner : channel.getBanner().getItems()) {
                        banner.setChannelName(channel.getName());
                        banner.setSinglePic(false);
                        adapter.addItem(banner, new VisibilityFlags(index == 0 || index == 1, index == 2 || index == 3));
                        items.add(createTrackEvent(ActionType.view, banner, "顶部banner_item"));
                        index++;
                    }
                }
                if (items.size() > 0) {
                    //添加banner数据
                    bannerItems.put(key, items);
                }
            }

            if (channel.getCats() != null) {
                String key = i + "";
                int index = 0;
                List<StatRecord> items = new ArrayList<>();
                for (ChannelItem item : channel.getCats()) {
                    item.setChannelName(channel.getName());
                    // Each even index starts a new row of the two-column grid, worth 80 dp.
                    // Without a banner, the first two cells get the first flag and 7 dp each. For
                    // example, 5 cells and no banner add rows at indexes 0, 2 and 4, so 240 dp
                    // plus 14 dp.
                    if (index % 2 == 0) {
                        parentContainerHeight += DensityUtil.dip2px(getContext(), 80);
                    }
                    if (withoutBanner && (index == 0 || index == 1)) {
                        parentContainerHeight += DensityUtil.dip2px(getContext(), 7);
                        adapter.addItem(item, new VisibilityFlags(true, false));
                    } else {
                        adapter.addItem(item, new VisibilityFlags(false, false));
                    }
                    items.add(createTrackEvent(ActionType.view, item, "分类_item"));
                    index++;
                }
                if (items.size() > 0) {
                    //添加分类数据
                    catItems.put(key, items);
                }
            }

            rv.setAdapter(adapter);
            //设置底部hint
            TextView hintTv = createHintView(viewPagerHeight - parentContainerHeight);
            rv.addFooterView(hintTv);
            rightContentView.addView(rv);
            rightContentView.addFootView(hintTv);
            // The text hint goes between pages only, so the last page gets none.
            if (i < channels.size() - 1) {
                rightContentView.addTextHint();
            }

            pageTextHint.add(channel.getName());
            //设置左侧菜单
            boolean isCurrent = i == 0;
            // The first row starts checked; the loop after this one then rechecks the rows against
            // selectedIndex.
            leftMenuAdapter.addItem(channels.get(i), new ToggleState2(isCurrent));
        }
        rightContentView.setPageTextHint(pageTextHint);

        for (int i = 0; i < leftMenuAdapter.getItems().size(); i++) {
            leftMenuAdapter.getItem(i).getState().setChecked(i == selectedIndex);
        }
        leftMenuAdapter.notifyDataSetChanged();
        // Binding raises no page-change callback, so the first channel's PV and records are
        // written here.
        reportChannelPv(0);
        flushPageItems(0);
        currentChannel = 0;
    }

    /**
     * Fires Category_Channel_PV and one Category_Image_PV for each banner card, only while the
     * index is still pending. Removing the index means each channel reports once per view
     * creation, even after a rebind. The index is assumed to fall within channels.
     */
    private void reportChannelPv(int pos) {
        if (pendingChannelPv == null) {
            return;
        }
        if (pendingChannelPv.contains(pos + "")) {
            PlatformHelper.trackEventWithParam("Category_Channel_PV", channels.get(pos).getName());
            Category.Banner banner = channels.get(pos).getBanner();
            if (banner != null && banner.getItems() != null) {
                for (ChannelCard channelCard : banner.getItems()) {
                    PlatformHelper.trackEventWithParam("Category_Image_PV", channelCard.getChannelName() + "-" + channelCard.getTitle());
                }
            }
            pendingChannelPv.remove(pos + "");
        }
    }


    /**
     * Writes the pending banner and category records for one channel; the map keys are string
     * indexes, so the int is converted to match.
     */
    private void flushPageItems(int position) {
        String pos = position + "";
        flushBannerItems(pos);
        flushCatItems(pos);
    }

    private void flushCatItems(String pos) {
        if (catItems.size() == 0) {
            return;
        }
        // The list is removed once its records are written, so a second visit to the channel
        // writes nothing until bindChannels refills the map.
        if (catItems.containsKey(pos)) {
            List<StatRecord> items = catItems.get(pos);
            if (items != null && items.size() != 0) {
                for (StatRecord item : items) {
                    Analytics.addToDB(item);
                }
                catItems.remove(pos);
            }
        }
    }

    /**
     * Works like flushCatItems, but on the banner records.
     */
    private void flushBannerItems(String pos) {
        if (bannerItems.size() == 0) {
            return;
        }
        if (bannerItems.containsKey(pos)) {
            List<StatRecord> items = bannerItems.get(pos);
            if (items != null && items.size() != 0) {
                for (StatRecord item : items) {
                    Analytics.addToDB(item);
                }
                bannerItems.remove(pos);
            }

        }
    }


    /**
     * The hint is at least as tall as the tab widget, so a remainder of that height or less gives
     * exactly that height with 14 dp of top padding. Otherwise the top padding pushes the text
     * down to 14 dp below the start of that bottom band. For example, with a 150 px tab widget and
     * a size of 400 px, the padding is 250 px plus 14 dp.
     */
    private TextView createHintView(int size) {
        TextView hintTv = new TextView(getContext());
        hintTv.setTextColor(0xff929292);
        if (size <= MainActivityV2.getTabWidgetHeight()) {
            size = MainActivityV2.getTabWidgetHeight();
            hintTv.setPadding(0, DensityUtil.dip2px(getContext(), 14), 0, 0);
        } else {
            hintTv.setPadding(0, size - MainActivityV2.getTabWidgetHeight() + DensityUtil.dip2px(getContext(), 14), 0, 0);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        hintTv.setLayoutParams(layoutParams);
        hintTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        hintTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        return hintTv;
    }


    /**
     * Finds the channels with hobby ids 1, 2, 22 and 66, keeping the last match of each, removes
     * them, then reinserts them at the head in an order set by the hobby type. For example, type
     * 22 gives the 22, 2, 1 and 66 channels first, then the rest in their existing order.
     * Standalone mode reinserts only the id 2 channel, so the other three are left out of the
     * list. Lists with one channel or none are neither reordered nor bound.
     */
    private void reorderChannels(int hobbyType) {
        if (channels == null || channels.size() <= 1) {
            return;
        }
        Category wxChannel = null;
        Category xsChannel = null;
        Category rhChannel = null;
        Category reChannel = null;
        for (Category c : channels) {
            int hobbyIdByTypename = c.getHobbyIdByTypename();
            if (hobbyIdByTypename == 1) {
                xsChannel = c;
            }
            if (hobbyIdByTypename == 2) {
                wxChannel = c;
            }
            if (hobbyIdByTypename == 22) {
                rhChannel = c;
            }
            if (hobbyIdByTypename == 66) {
                reChannel = c;
            }
        }
        removeChannel(rhChannel);
        removeChannel(xsChannel);
        removeChannel(wxChannel);
        removeChannel(reChannel);
        if (getActivity() instanceof BookLibraryActivityV2) {
            insertChannel(0, wxChannel);
        } else {
            switch (hobbyType) {
                case 1:
                    insertChannel(0, xsChannel);
                    insertChannel(1, wxChannel);
                    insertChannel(2, rhChannel);
                    insertChannel(3, reChannel);
                    break;
                case 22:
                    insertChannel(0, rhChannel);
                    insertChannel(1, wxChannel);
                    insertChannel(2, xsChannel);
                    insertChannel(3, reChannel);
                    break;
                case 66:
                    insertChannel(0, reChannel);
                    insertChannel(1, wxChannel);
                    insertChannel(2, xsChannel);
                    insertChannel(3, rhChannel);
                    break;
                default:
                    insertChannel(0, wxChannel);
                    insertChannel(1, xsChannel);
                    insertChannel(2, rhChannel);
                    insertChannel(3, reChannel);
                    break;
            }
        }
        bindChannels(channels);
    }


    private void insertChannel(int index, Category c) {
        if (c == null) {
            return;
        }
        int size = channels.size();
        // The index is clamped to the list end, so a missing channel does not break later inserts.
        // For example, inserting at 3 into a list of one channel appends it at 1.
        if (index > size) {
            index = size;
        }
        channels.add(index, c);
    }

    private void removeChannel(Category c) {
        if (c != null) {
            // Removes the first entry equal to c, by the model's equals.
            channels.remove(c);
        }
    }

    @Override
    public void onTabSelected(int tabIndex) {
        if (tabIndex != getTabIndex2()) {
        }
    }

    @Override
    public int getTabIndex2() {
        // Inside MainActivityV2 the host supplies the tab index; any other host gets 2.
        if (getActivity() instanceof MainActivityV2) {
            return ((MainActivityV2) getActivity()).getTabIndexByClass(BookLibraryFragment.class);
        }
        return 2;
    }

    @Override
    public Map<String, Object> getTabParams() {
        if (this.channels == null || this.channels.size() == 0) {
            return null;
        }
        Map<String, Object> m = new HashMap<>();
        try {
            m.put("channel", this.channels.get(currentChannel).getName());
        } catch (Exception ex) {
            ex.printStackTrace();
            SupperActivity.showAlertDialog(getActivity(), "title", ExceptionUtil.getStackTrace(ex), "ok", null, null);
        }
        if (m.size() == 0) {
            return null;
        }
        return m;
    }


    /**
     * Each record is tagged with the shu_ku page, the current channel from getTabParams, the
     * action name and the target. Any item is serialized to JSON with Gson.
     */
    private StatRecord createTrackEvent(ActionType actionType, Object item, String target) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(PageId.shu_ku.name());
        statRecord.addParamForPage(getTabParams());
        statRecord.setAction(actionType.name());
        if (item != null) {
            statRecord.setActionParams(JsonUtil.getGson().toJson(item));
        }
        statRecord.setTarget(target);
        return statRecord;
    }

    /**
     * Ids of ChannelItems already logged by the scroll listener; the list is shared by all pages,
     * so an id that appears in two channels is logged once.
     */
    private ArrayList<String> trackedIds = new ArrayList<>();

    /**
     * On each scroll, logs a view record for every visible ChannelItem not logged before. The
     * range is checked first, because GridLayoutManager reports -1 when nothing is visible, and
     * because the last position must lie inside the adapter.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            BookLibCategoryRecyclerAdapterNew adapter = null;
            if (recyclerView instanceof StickyRecyclerView) {
                StickyRecyclerView stickyRecyclerView = (StickyRecyclerView) recyclerView;
                if (stickyRecyclerView.getReqAdapter() instanceof BookLibCategoryRecyclerAdapterNew) {
                    adapter = (BookLibCategoryRecyclerAdapterNew) stickyRecyclerView.getReqAdapter();
                }
            }
            if (adapter == null) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                int size = adapter.getItemCount();
                if (lastVisibleItemPosition < firstVisibleItemPosition || firstVisibleItemPosition < 0 || lastVisibleItemPosition >= size) {
                    return;
                }
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    Object object = adapter.getItem(i).getData();
                    if (object instanceof ChannelItem) {
                        ChannelItem channelItem = (ChannelItem) object;
                        String bookId = channelItem.getId();
                        if (!trackedIds.contains(bookId)) {
                            trackedIds.add(bookId);
                            Analytics.addToDB(createTrackEvent(ActionType.view, channelItem, "分类_item"));
                        }
                    }
                }
            }
        }
    };

}
