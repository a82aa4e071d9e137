/*
 * Shows the current user's book comments in a pinned-header expandable list, with one group per
 * calendar day. loadMyComments fetches pages in the background; each comment is placed in the
 * group for its yyyyMMdd day through the dateGroups map, which lasts across pages until a page-1
 * load clears it. Every group is expanded after each load, and the pinned header labels the top
 * visible group as today, yesterday or a full date. A child click opens the comment in a web view
 * and stores its group and child positions, so a later event with reply and praise counts can
 * patch that comment on the UI thread.
 */
package com.kk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.model.WebUrls;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.UITask;
import com.app.R;
import com.kk.activity.WebViewActivityV2;
import com.kk.base.SuperFragment;
import com.kk.service.SettingService;
import com.kk.task.bookclub.BookClubActionTask;
import com.kk.adapter.BookCommentAdapter;
import com.kk.widget.PinnedHeaderExpandableListView;
import com.zalratec.model.BookComment;
import com.zalratec.model.CommentPage;
import com.zalratec.model.DayStamp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

//加载存储的书评信息
public class BookClubMyCommentFragmentNew extends SuperFragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        PinnedHeaderExpandableListView.OnRefreshListener {

    //评论的分类
    @InjectView(R.id.act_book_club_create_expand_lv)
    PinnedHeaderExpandableListView expandableListView;

    //评论的适配器
    private BookCommentAdapter bookCommentAdapter;

    // 分页所需字段
    private int currentPage = 1;
    /**
     * Set from each page's end flag; while true, onBottomRefresh requests nothing more.
     */
    private boolean isLastPage = false;

    /**
     * Set at the start of loadMyComments and cleared in the task's onFinally, so overlapping pulls
     * are ignored.
     */
    private boolean isLoading = false;

    //评论分组
    private volatile Map<String, DayStamp> dateGroups = new HashMap<String, DayStamp>();
    //当前的分组
    private volatile int selectedGroup = -1;
    //当前的子项
    private volatile int selectedChild = -1;


    @Override
    protected int getContentView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.act_book_club_by_create;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created and attached before the first load, because the load callbacks
        // write into it.
        bookCommentAdapter = new BookCommentAdapter(getActivity());
        expandableListView.setAdapter(bookCommentAdapter);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
        // 这里触发一次请求
        this.loadMyComments(1, true);
        // The refresh listener is registered after the initial page-1 load has been started.
        expandableListView.setOnRefreshListener(this);
    }

    @Override
    public void onTopRefresh() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // A top pull reloads page 1 without a dialog, which clears the existing groups before new
        // ones are added.
        loadMyComments(1, false);
    }



    //评论信息发生点赞即将回退处理
    @Override
    public void executeEvent(AppEvent event) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.executeEvent(event);
        // Applies updated counts to the comment last opened from this list.
        if (event.getWhat() == SettingService.messageCodeUpperS) {
            // Both positions stay -1 until a child has been clicked, so events before that are
            // ignored.
            if (selectedGroup < 0 || selectedChild < 0) {
                return;
            }
            Map ret = event.getExtra();
            // Extras are numeric strings; parsing fails with NumberFormatException if either is
            // missing or not numeric.
            int reply = Integer.parseInt((String) ret.get("reply"));
            int praise = Integer.parseInt((String) ret.get("praise"));

            Bundle bundle = new Bundle();
            bundle.putInt("reply", reply);
            bundle.putInt("praise", praise);
            // The update runs as a UITask so the adapter is changed on the UI thread.
            UITask task = new UITask(getActivity(), bundle) {
                @Override
                public void run() {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    int reply = getExtra().getInt("reply");
                    int praise = getExtra().getInt("praise");
                    try {
                        // If the stored positions no longer resolve when the task runs, the
                        // exception is caught and printed, and nothing is updated.
                        BookComment ret = bookCommentAdapter.getChild(selectedGroup, selectedChild).getData();
                        ret.setReply(reply);
                        // The praise count is stored through setRank.
                        ret.setRank(praise);
                        bookCommentAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        e.printStackTrace();
                    }
                }
            };
            postRunOnUi(task);
        }
    }

    @Override
    public void onDestroyView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onDestroyView();
        if (bookCommentAdapter != null) {
            // Lets the adapter release its resources when the view goes away.
            bookCommentAdapter.destory();
        }
        // The day-to-group map is cleared with the view, so groups are rebuilt from page 1 on the
        // next load.
        dateGroups.clear();
    }

    // 加载书评数据
    private void loadMyComments(final int position, boolean showLoadingDialog) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (isLoading) {
            return;
        }
        // The flag is set here, before the task is built, so a second call right after this one
        // returns at the guard.
        isLoading = true;

        // The dialog, with an empty message, appears only when requested and when no error view is
        // attached.
        if (showLoadingDialog) {
            if (isErrorViewDetached()) {
                showProgressDialog("");
            }
        }

        new BookClubActionTask(getActivity(), 0, position) {
            @Override
            protected void onSuccess(Object arg0) throws Exception {
                // The result is cast to CommentPage and grouped by bindCommentPage below.
                bindCommentPage((CommentPage) arg0);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();

                // Clears the flag, closes the dialog and stops both refresh indicators whichever
                // pull started the load.
                isLoading = false;
                closeProgressDialog();
                expandableListView.setTopRefreshComplete();
                expandableListView.setBottomRefreshComplete();
                // Expands every group after each load, so new days and new children are visible
                // without a tap.
                int groupCount = bookCommentAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    expandableListView.expandGroup(i);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onException(e);
                // This task treats getId() == 1 as the first page; only a failure there shows the
                // error view.
                if (getId() == 1) {
                    showError(e);
                }
            }

            protected void bindCommentPage(CommentPage commentPage) throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                // Base success handling runs first, then any error view from an earlier failure is
                // removed.
                super.onSuccess(commentPage);
                removeErrorView();

                // Stored before the adapter null check, so bottom refresh stops even when nothing
                // is bound.
                isLastPage = commentPage.isEnd();
                if (bookCommentAdapter == null) {
                    return;
                }

                List<BookComment> comments = commentPage.getComments();

                // An empty first page shows the "no published comments" empty view; empty later
                // pages change nothing.
                if (comments == null || comments.size() == 0) {
                    if (getId() == 1) {
                        fillEmptyView(R.drawable.without_book_comment,
                                "暂无发布的书评", "", false);
                        showNoData();
                    }
                    return;
                }

                // A first-page load resets both the adapter and the day map, so groups are rebuilt
                // from scratch.
                if (getId() == 1) {
                    bookCommentAdapter.clear();
                    dateGroups.clear();
                }

                // Advanced only after a non-empty page, which keeps onBottomRefresh one page
                // ahead.
                currentPage = getId();

                // Day keys use the default time zone, so comments are grouped by the device's
                // local calendar day.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                for (BookComment i : comments) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    long dateMills = i.getDateMills();
                    String today = df.format(dateMills);
                    DayStamp item;
                    // Two comments from the same day share one key, so the second is appended to
                    // the DayStamp created for the first.
                    if (dateGroups.containsKey(today)) {
                        item = dateGroups.get(today);
                    } else {
                        // The first comment seen for a day creates that day's group from its own
                        // timestamp.
                        item = new DayStamp(dateMills);
                    }

					/*Child*/
                    item.addItemChild(i, null);

					/*Group*/
                    if (dateGroups.containsKey(today)) {
                        // The day already has a group in the adapter, so only the child was added.
                        continue;
                    }
                    // A new day is added as a group and recorded in the map; because the map
                    // survives later pages, comments on page 2 for a day already shown join its
                    // existing group.
                    bookCommentAdapter.addItemGroup(item, null);
                    dateGroups.put(today, item);
                }
                // One redraw after the whole page is grouped.
                bookCommentAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
                                int groupPosition, int childPosition, long id) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Returning true consumes the click in every case, so the list takes no default child
        // action.
        if (bookCommentAdapter == null) {
            return true;
        }
        BookComment ret = bookCommentAdapter
                .getChild(groupPosition, childPosition).getData();
        // Positions are stored only for a child that has data, since executeEvent later patches
        // that same child.
        if (ret == null) {
            return true;
        }
        // 回退点赞信息所需变量
        this.selectedGroup = groupPosition;
        this.selectedChild = childPosition;

        // Opens the comment in a web view through a token-checked URL built from its comment id,
        // titled with the book title.
        String url = WebUrls.makeCheckTokenUrl("https://m.bookclub.example/client/community/detail/postId/",
                ret.getCommentId());
        Intent intent = WebViewActivityV2.createIntent(getActivity(), ret.getBook().getTitle(), url, false);
        startActivity(intent);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view,
                                int groupPosition, long id) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Returning false lets the list expand or collapse the group as usual.
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    public View getPinnedHeader() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Each call inflates a new group header view without a parent; updatePinnedHeader fills in
        // its text.
        return getActivity().getLayoutInflater().inflate(
                R.layout.item_book_comment_group, null);
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroup) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // With no groups there is no date to show, so the header is left as is.
        if (bookCommentAdapter.getGroupCount() <= 0) {
            return;
        }
        // A negative first visible group is clamped to 0, so the header shows the first group's
        // date.
        if (firstVisibleGroup < 0) {
            firstVisibleGroup = 0;
        }

        TextView tv = (TextView) headerView
                .findViewById(R.id.item_book_comment_group_tv);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        DayStamp item = bookCommentAdapter
                .getGroup(firstVisibleGroup).getData();

        // Today, yesterday and the group's day are each turned into a yyyyMMdd number, so same-day
        // checks become plain integer comparisons.
        long today = Integer.parseInt(df.format(new Date(System
                .currentTimeMillis())));
        String date = df.format(new Date(item.getDate()));
        long itemDate = Integer.parseInt(date);
        // Calendar rolls the month and year as needed when stepping back one day from the first of
        // a month.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        long yesterdayDate = Integer.parseInt(df.format(yesterday.getTime()));

        if (today == itemDate) {
            tv.setText("今天");
        } else if (yesterdayDate == itemDate) {
            tv.setText("昨天");
        } else {
            // Any other day is split 4/2/2 from the yyyyMMdd string into year, month and day, each
            // followed by its Chinese unit character.
            tv.setText(date.substring(0, 4) + "年" + date.substring(4, 6) + "月"
                    + date.substring(6) + "日");
        }
    }

    /**
     * Public entry that reloads page 1 with a progress dialog, replacing all groups.
     */
    public void reloadComments() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        loadMyComments(1, true);
    }

    @Override
    public boolean onBottomRefresh() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Returning false tells the list that no load was started once the last page has been
        // reached.
        if (isLastPage) {
            return false;
        }
        // Requests the page after the last one bound; for example, currentPage 2 asks for page 3.
        loadMyComments(currentPage + 1, false);
        return true;
    }

}
