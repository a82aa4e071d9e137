/*
 * Shows the user's replied book comments in a pinned-header expandable list, grouped by calendar
 * day. onViewCreated wires the adapter and listeners and loads page 1. Top refresh reloads page 1,
 * and bottom refresh asks for currentPage + 1 until a page reports its end. Each load runs a
 * BookClubActionTask whose comments are bucketed into DayStamp groups through groupsByDate, which
 * stays in step with the adapter's groups. Clicking a comment remembers its position and opens its
 * discussion, and a later app event carrying reply and praise counts writes them back into that
 * remembered comment.
 */
package com.kk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.UITask;
import com.app.R;
import com.kk.activity.DiscussDetailActivity;
import com.kk.adapter.BookReplayAdapter;
import com.kk.base.SuperFragment;
import com.zalratec.model.BookComment;
import com.zalratec.model.CommentPage;
import com.zalratec.model.DayStamp;
import com.kk.service.SettingService;
import com.kk.task.bookclub.BookClubActionTask;
import com.kk.widget.PinnedHeaderExpandableListView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class BookClubMyReplayFragmentNew extends
        SuperFragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener,PinnedHeaderExpandableListView.OnRefreshListener {

    @InjectView(R.id.act_book_club_create_expand_lv)
    PinnedHeaderExpandableListView listView;

    private BookReplayAdapter adapter;
    /**
     * Position of the last clicked comment, -1 until a click; executeEvent only acts when both
     * indices are non-negative.
     */
    private volatile int replyGroupIndex = -1;
    private volatile int replyChildIndex = -1;
    /**
     * Last page merged into the list, taken from the task after a non-empty result.
     */
    private int currentPage = 1;
    /**
     * Copied from each page's isEnd(); once true, onBottomRefresh stops requesting pages.
     */
    private boolean isEnd = false;
    /**
     * Blocks overlapping loads; set in loadPage and cleared in the task's onFinally.
     */
    private boolean loading = false;

    /**
     * Maps a yyyyMMdd day key to the DayStamp already added to the adapter, so later comments from
     * the same day, even from another page, join that group instead of adding a duplicate header.
     */
    private volatile Map<String, DayStamp> groupsByDate = new HashMap<String, DayStamp>();

    @Override
    protected int getContentView() {
        return R.layout.act_book_club_by_create;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new BookReplayAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        listView.setOnRefreshListener(this);

        loadPage(1, true);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        if (adapter == null)
            return true;
        BookComment comment = adapter.getChild(groupPosition, childPosition).getData();
        if (comment == null)
            return true;

        // Remembering the position lets counts returned from the detail screen be written back
        // into this row.
        replyGroupIndex = groupPosition;
        replyChildIndex = childPosition;

        startActivity(DiscussDetailActivity.buildTitledIntent(getActivity(), comment.getCommentId(), comment.getBook().getTitle(), BookClubMyReplayFragmentNew.class.getName()));
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the click to the list's default expand and collapse handling.
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {

    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

    @Override
    public View getPinnedHeader() {
        return getActivity().getLayoutInflater().inflate(R.layout.item_book_comment_group, null);
    }

    @Override
    public void updatePinnedHeader(View view, int firstVisibleGroupPos) {

    }


    @Override
    public void onTopRefresh() {
        // Pull-down refresh restarts at page 1, which clears the adapter once data arrives.
        loadPage(1, true);
    }

    @Override
    public boolean onBottomRefresh() {
        // Returning false reports that nothing more can be loaded; otherwise the next page loads
        // without a dialog.
        if (isEnd)
            return false;

        loadPage(currentPage + 1, false);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null)
            adapter.destory();
        // Dropping the day groups means a recreated view does not attach comments to groups of the
        // old adapter.
        groupsByDate.clear();
    }

    @Override
    public void executeEvent(AppEvent e) {
        super.executeEvent(e);

        if (e.getWhat() == SettingService.messageCodeUpperS && replyGroupIndex >= 0 &&
                replyChildIndex >= 0) {
            // The event extra is read as a map whose "reply" and "praise" values are numeric
            // strings.
            Map map = (Map) e.getExtra();
            int reply = Integer.parseInt((String) map.get("reply"));
            int praise = Integer.parseInt((String) map.get("praise"));

            Bundle data = new Bundle();
            data.putInt("reply", reply);
            data.putInt("praise", praise);
            // The parsed counts travel in a Bundle to the UITask posted with postRunOnUi, which
            // applies them to the adapter.
            postRunOnUi(new UITask(getActivity(), data) {

                @Override
                public void run() {
                    Bundle b = getExtra();
                    int reply = b.getInt("reply");
                    int praise = b.getInt("praise");
                    // Any exception while looking up or updating the remembered row is printed and
                    // ignored.
                    try {
                        BookComment comment = adapter.getChild(
                                replyGroupIndex, replyChildIndex).getData();
                        comment.setReply(reply);
                        comment.setRank(praise);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void loadPage(int page, boolean showDialog) {
        // A call made while a load is running is dropped, not queued.
        if (loading)
            return;

        loading = true;
        // The dialog appears only when requested and isErrorViewDetached() holds.
        if (showDialog && isErrorViewDetached()) {
            showProgressDialog("");
        }


        // Inside the task, getId() == 1 marks a first-page load: it alone shows errors, shows the
        // empty view and clears old content, and getId() becomes currentPage.
        new BookClubActionTask(getActivity(), 1, page) {

            @Override
            protected void onSuccess(Object data) throws Exception {
                handleComments((CommentPage) data);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (getId() == 1)
                    showError(e);
            }

            protected void handleComments(CommentPage page) throws Exception {
                super.onSuccess(page);
                removeErrorView();


                // isEnd is updated before the adapter check, so it changes even when nothing is
                // shown.
                isEnd = page.isEnd();

                if (adapter == null)
                    return;

                List<BookComment> list = page.getComments();
                // An empty later page changes nothing and leaves currentPage as it was, so the
                // next bottom refresh asks for the same page again.
                if (list == null || list.size() == 0) {
                    if (getId() == 1) {
                        fillEmptyView(R.drawable.without_book_comment, "暂无回复的书评", "", false);
                        showNoData();
                    }

                    return;
                } else if (getId() == 1) {

                    // Clearing the map together with the adapter keeps every key pointing at a
                    // group the adapter holds.
                    adapter.clear();
                    groupsByDate.clear();
                }

                currentPage = getId();
                // Day key: two comments from different hours of one date give the same string and
                // share one group.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

                // group the comments by day
                for (BookComment comment : list) {
                    long mills = comment.getDateMills();
                    String d = format.format(mills);
                    DayStamp group;
                    if (groupsByDate.containsKey(d)) {
                        group = groupsByDate.get(d);
                    } else {
                        group = new DayStamp(mills);
                    }

                    // The comment joins the group first; only a key not yet seen adds the group to
                    // the adapter and records it, so each day appears once.
                    group.addItemChild(comment, null);

                    if (!groupsByDate.containsKey(d)) {
                        adapter.addItemGroup(group, null);
                        groupsByDate.put(d, group);
                    }

                }
                adapter.notifyDataSetChanged();


            }
                
                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    loading = false;
                    closeProgressDialog();
                    listView.setTopRefreshComplete();
                    listView.setBottomRefreshComplete();
                     // Every group is expanded after each load, whether it succeeded or failed, so
                     // all day sections stay open.
                     for(int i=0;i<adapter.getGroupCount();i++) {
                         listView.expandGroup(i);
                     }
                }
            }.execute();

        }

}
