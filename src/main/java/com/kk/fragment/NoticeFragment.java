/*
 * Shows the user's notices in a list and handles viewing, opening and deleting them. A
 * MessageListTask loads ArticleItem objects into NoticeListAdapterNew, skipping ids that
 * MessageListTask reports as deleted and collecting ids it reports as read into readIds. Tapping a
 * row logs click statistics, sends a "readed" mark through SettingService and opens the item's
 * LandTarget through LandingRouter. A long press asks to delete one row, and an AppEvent carrying
 * SettingService.messageCodeAp asks to clear every row. Scrolling reports each newly visible
 * notice once as a view statistic, and an emptied list shows the empty view and hides the host
 * MessageCenterActivity's clear control.
 */
package com.kk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.load.MessageListTask;
import app.stats.Analytics;
import app.stats.TaggedCode;
import app.util.JsonUtil;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.UITask;
import com.app.R;
import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.activity.MessageCenterActivity;
import com.kk.base.SuperFragment;
import com.kk.base.SupperActivity;
import com.kk.service.SettingService;
import com.app.util.LandingRouter;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.kk.adapter.NoticeListAdapterNew;
import com.zalratec.model.ArticleItem;
import com.zalratec.model.LandTarget;

import dialog.ButtonClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 通知
 */
public class NoticeFragment extends SuperFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Holds one past the last visible list position, as computed in onScroll.
     */
    private int lastVisible = -1;
    @InjectView(R.id.fg_notice_root_layout)
    RelativeLayout rootLayout;
    @InjectView(R.id.fg_notice_list)
    ListView listView;
    private NoticeListAdapterNew adapter;
    /**
     * Ids of notices treated as read; it is created only when a load returns at least one notice,
     * and its size is compared with the adapter count to clear the user-center message flag.
     */
    private HashSet<String> readIds;

    @Override
    protected int getContentView() {
        return R.layout.fg_notice_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return to the fragment; adapter stays null until onViewCreated has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // PV Statistic
        Analytics.addToDB(buildStat(ActionType.view, PageId.page_self.name(),
                null).addPageHistoryMap(getIntentParams()));
        // The adapter is set on the list before loading starts, so the task's callbacks can add
        // items straight into it.
        adapter = new NoticeListAdapterNew(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        loadNotices(getActivity());

        listView.setOnScrollListener(scrollListener);

    }

    // range of list positions already reported as viewed
    private int reportedFirst = -1;
    /**
     * Both start at -1, so on the first onScroll every visible position from 0 up counts as
     * outside the window and is considered for reporting.
     */
    private int reportedLast = -1;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Example: firstVisibleItem 3 and visibleItemCount 5 give lastVisible 8, so positions
            // 3 through 7 are passed on.
            lastVisible = firstVisibleItem + visibleItemCount;
            reportVisibleItems(firstVisibleItem, lastVisible - 1);

        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returns false when there is nothing to delete, leaving the long press unconsumed;
        // returning true below stops it from also being handled as a normal click.
        if (adapter == null || adapter.getCount() == 0)
            return false;

        // The list position is passed unchanged and later used as the adapter index in
        // deleteNotice.
        confirmClear(position);
        return true;
    }

    /**
     * ids is a single id or several joined with ":::"; any exception from sending is caught and
     * dropped, so the UI action that called this carries on.
     */
    private void markNotice(String ids, String state) {
        try {
            SettingService.sendMessageHandEvent(ids, state, this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        final NoticeListAdapterNew adapter = this.adapter;
        if (adapter == null)
            return;
        ArticleItem item = (ArticleItem) adapter.getListItem(position).getData();
        if (item == null)
            return;
        openNotice(getActivity(), item, position);
    }

    private void openNotice(Context context, ArticleItem it, int position) {
        LandTarget target = it.getLand();
        HashMap<String, String> data = new HashMap<String, String>();
        // With title "Sale" and time "T" this builds "Sale(T)", used both as the tracking value
        // and as the title tag for the landing target.
        String clickStr = it.getTitle() + "(" + it.getDateTime() + ")";
        data.put("Message_Click", clickStr);

        PlatformHelper.trackEventWithParams(getActivity(), "Message_Click",
                data);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", it.getTitle());
        Analytics.addToDB(buildStat(ActionType.click, "通知_item", params));

        // The read mark is sent before the landing page opens, whatever the router's result.
        markNotice(it.getId(), "readed");
        target.setSf(TaggedCode.createTitleMap("003", clickStr));
        target.setTempIntentData(buildTempIntentData());
        // Only a returned status of 2 refreshes the list here.
        int status = LandingRouter.openLandingPage(getActivity(), target);
        if (status == 2 && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Because readIds is a set, opening the same notice twice does not grow it; with 3 rows
        // and 2 read at load time, opening the third makes size 3 equal the count 3 and clears the
        // flag.
        readIds.add(it.getId());

        if (readIds.size() == adapter.getCount()) {
            PreferenceStore.setHasMessageForUserCenter(false);
        }
    }

    /**
     * Gathers extras for the landing page: the message-center page as origin, the page history
     * built from the host activity's intent, and the tab parameters as JSON.
     */
    private Map<String, String> buildTempIntentData() {
        Map<String, String> m = new HashMap<String, String>();
        m.put("_s_from_m_address_e_",
                PageId.xiao_xi_zhong_xin.name());
        if (getActivity() != null) {
            String addr = SupperActivity.buildPageHistoryJson(
                    getActivity().getIntent(), null);
            m.put("KEY_FROM_PAGE_HISTORY", addr);
        }
        Map<String, Object> params = getTabParams();
        // Tab parameters are added only when the map is non-null and has at least one entry.
        if (!(params == null || params.size() <= 0)) {
            m.put("KEY_FROM_URL_PARAMS",
                    JsonUtil.getGson().toJson(params));
        }
        return m;
    }

    private void loadNotices(final Context context) {
        MessageListTask task = new MessageListTask(context) {

            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(Object t) throws Exception {
                // Received data is cast to a notice list and handed to showNotices, which itself
                // calls the parent onSuccess.
                showNotices((List<ArticleItem>) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                // The dialog opened here is closed in onFinally.
                NoticeFragment.this.showProgressDialog("正在加载...");
            }

            protected void showNotices(List<ArticleItem> list) throws Exception {
                super.onSuccess(list);
                // A null or empty result leaves the adapter untouched; onFinally then shows the
                // empty view if the adapter has no rows.
                if (adapter == null || list == null || list.size() == 0) {

                } else {
                    NoticeFragment.this.removeNoDataView();
                    if (readIds == null) {
                        readIds = new HashSet<String>();
                    }
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ArticleItem item = list.get(i);
                        String id = item.getId();
                        // Deleted ids are never shown; read ids are still shown but also counted
                        // in readIds.
                        if (MessageListTask.isDeleted(id))
                            continue;
                        if (MessageListTask.isRead(id))
                            readIds.add(id);
                        adapter.addItem(item, null);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // After closing the dialog, an adapter with no rows gets the empty view and the
                // host's clear control is hidden.
                NoticeFragment.this.closeProgressDialog();
                if (adapter.getCount() <= 0) {
                    NoticeFragment.this.fillEmptyView(R.drawable.without_icon_mess_center, "", "还没消息哦", false);
                    NoticeFragment.this.showNoDataView(rootLayout);
                    NoticeFragment.this.updateEmptyState();
                }
            }
        };
        task.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // On teardown each remaining notice flagged isStatistic sends a Message_PV event with
        // "title(dateTime)"; an exception is printed, so the adapter is still released below.
        try {
            Iterator<ListItem2> ii = adapter.getItems().iterator();
            while (ii.hasNext()) {
                ArticleItem item = (ArticleItem) ii.next().getData();
                if (item.isStatistic()) {
                    PlatformHelper.trackEventWithParam("Message_PV",
                            item.getTitle() + "(" + item.getDateTime() + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adapter != null) {
            // Release comes after the loop because the loop reads the adapter's items.
            adapter.release();
        }
    }

    /**
     * f and l are ListView positions, which count header views, so each is shifted before indexing
     * the adapter.
     */
    private void reportVisibleItems(int f, int l) {
        try {
            if (adapter == null || adapter.getCount() == 0) {
                return;
            }
            // An unchanged window means every visible row was already handled.
            if (reportedFirst == f && reportedLast == l) {
                return;
            }
            for (int i = f; i <= l; i++) {

                // Only positions outside the last reported window are checked; with a previous
                // window 0..4 and a new one 2..6, only 5 and 6 are examined.
                if (i < reportedFirst || i > reportedLast) {

                    // With one header view, position 0 maps to index -1 and is skipped by the
                    // range check below.
                    int actualIndex = i - listView.getHeaderViewsCount();
                    if (actualIndex >= adapter.getCount() || actualIndex < 0) {
                        continue;
                    }
                    ArticleItem item = (ArticleItem) adapter
                            .getListItem(actualIndex).getData();
                    // reportedIds stops a notice that scrolls out and back in from being reported
                    // twice.
                    if (!reportedIds.containsKey(item.getId())) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("title", item.getTitle());
                        Analytics.addToDB(buildStat(ActionType.view, "通知_item",
                                params));
                        reportedIds.put(item.getId(), "");
                    }
                }
            }

            // The window is stored only after every position in it has been processed.
            reportedFirst = f;
            reportedLast = l;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the keys matter: ids already sent as a view statistic, kept for the fragment instance's
     * lifetime.
     */
    private HashMap<String, String> reportedIds = new HashMap<String, String>();

    /**
     * Every record is filed under the message-center page with the source address as parent page
     * and pageName "通知"; action parameters are added only when map is non-null.
     */
    private StatRecord buildStat(ActionType type, String target,
                                 Map<String, Object> map) {
        StatRecord record = StatRecord.getNewInstance();
        record.setPage(PageId.xiao_xi_zhong_xin.name());
        record.setParentPage(getSourceAddress());
        record.setAction(type.name());
        record.setTarget(target);
        if (map != null) {
            record.addParamForAction(map);
        }
        record.addParamForPage("pageName", "通知");
        return record;
    }

    @Override
    public void executeEvent(AppEvent e) {
        super.executeEvent(e);
        if (e.getWhat() == SettingService.messageCodeAp) {
            // The confirmation dialog is shown through postRunOnUi, since the event handler may
            // not run on the UI thread.
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    // -1 marks a request to clear every notice rather than one row.
                    confirmClear(-1);
                }
            });
        }
    }

    /**
     * The position decides both the prompt text and, on OK, whether one row is deleted or all are
     * cleared; cancel does nothing.
     */
    private void confirmClear(final int position) {
        String text = "是否确认清除所有消息！";
        if (position != -1)
            text = "是否清除本条消息！";
        SupperActivity.showConfirmDialog(getActivity(), "清除提示", text, null,
                new ButtonClickListener.ButtonCallback() {
                    @Override
                    public void onOK(Bundle arg0) {
                        if (position == -1) {
                            clearAllNotices();
                        } else {
                            deleteNotice(position);
                        }
                    }

                    @Override
                    public void onCancel(Bundle arg0) {

                    }
                });
    }

    private void deleteNotice(int position) {
        // The item is read before removal because its id and title are still needed after the row
        // is gone.
        ArticleItem item = (ArticleItem) adapter.getListItem(position).getData();
        markNotice(item.getId(), "delete");
        // Removing the id keeps readIds in step with the adapter count that openNotice compares
        // against.
        readIds.remove(item.getId());
        adapter.removeItem(position);
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            updateEmptyState();
            fillEmptyView(R.drawable.without_icon_mess_center, "", "还没消息哦", false);
            showNoDataView(rootLayout);
            PreferenceStore.setHasMessageForUserCenter(false);
        }
        // This Message_PV event is sent for the deleted notice whether or not it is flagged
        // isStatistic.
        PlatformHelper.trackEventWithParam("Message_PV",
                item.getTitle() + "(" + item.getDateTime() + ")");

    }

    /**
     * Example: ids a, b and c become "a:::b:::c", sent in a single delete mark; the Message_PV
     * value here is the title directly followed by dateTime.
     */
    private void clearAllNotices() {
        StringBuilder builder = new StringBuilder();
        List<ListItem2> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            ArticleItem item1 = (ArticleItem) items.get(i).getData();
            builder.append(item1.getId());
            if (i < items.size() - 1) {
                builder.append(":::");
            }
            try {
                if (item1.isStatistic()) {
                    PlatformHelper.trackEventWithParam("Message_PV",
                            item1.getTitle() + item1.getDateTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        markNotice(builder.toString(), "delete");
        // Rows are cleared only after the ids have been collected from them.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        updateEmptyState();
        fillEmptyView(R.drawable.without_icon_mess_center, "", "还没消息哦", false);
        showNoDataView(rootLayout);
        PreferenceStore.setHasMessageForUserCenter(false);
    }

    /**
     * Acts only when the host is a MessageCenterActivity: hides its clear text and stores false
     * for key 0 in its page clear-visibility map.
     */
    private void updateEmptyState() {
        if (getActivity() instanceof MessageCenterActivity) {
            MessageCenterActivity ctx = (MessageCenterActivity) getActivity();
            if (ctx == null) {
                return;
            }
            TextView clearText = ctx.getClearText();
            if (clearText != null) {
                clearText.setVisibility(View.GONE);
            }
            if (ctx.getPageClearVisible() != null) {
                ctx.getPageClearVisible().put(0, false);
            }
        }
    }
}
