/*
 * Shows a pull-to-refresh list of books loaded by loadUserCategoryBooksTask. The list is reloaded
 * from scratch on create, on retry, on a top pull and on a settings refresh event, and a bottom
 * pull appends to it. A single loading flag is set when a task starts and cleared in its finally
 * step, and any load requested while it is set is dropped. On create the screen also checks the
 * user's stored flag; if it is unset or "false", the customization screen opens for a result, and
 * this screen finishes if the flag is still unset afterwards. Item taps open book details, and a
 * floating button scrolls the list back to the top.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.ActionBarConfig.ActionBarItem;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.kk.adapter.PRListAdapter;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.Book;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.task.loadUserCategoryBooksTask;
import com.app.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.aa.sdk.ui.listview.OnScrollStateListener;

import app.util.StringUtils;

import roboguice.inject.InjectView;

public class PersonalityRecommendListActivityV2 extends SupperActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.RefreshListener,
        OnScrollStateListener {

    public static Intent newIntent(Context context) {
        return new Intent(context, PersonalityRecommendListActivityV2.class);
    }

    @InjectView(R.id.act_pr_suspension_button)
    View suspensionButton;

    @InjectView(R.id.fg_book_list_all_retry)
    View retryView;

    @InjectView(R.id.act_pr_list_view)
    PullToRefreshListView bookListView;

    PRListAdapter adapter;

    /**
     * True from a task's onPreExecute until its onFinally; loadBooks starts no new task while it
     * is set.
     */
    private boolean loading = false;

    @Override
    protected ActionBarConfig onActionBarCreate() {
        ActionBarConfig config = new ActionBarConfig("私人书坊");

        // A single clickable icon item; onActionBarClick below opens customization for every click
        // it receives after the base handling.
        ActionBarItem act = new ActionBarItem(createIconView(this,
                R.drawable.icon_pr_custom));
        act.setClickable(true);
        List<ActionBarItem> items = new ArrayList<ActionBarConfig.ActionBarItem>();
        items.add(act);
        config.setItems(items);

        return config;
    }

    @Override
    public void onActionBarClick(View view) {
        super.onActionBarClick(view);
        startActivity(PersonalityRecommendCustomActivity
                .createIntent(PersonalityRecommendListActivityV2.this));
    }

    @Override
    protected int getContentView() {
        return R.layout.act_pr_list;
    }


    /**
     * Request code for the customization screen started by ensureCategoriesSet; onActivityResult
     * matches on it to re-check the flag.
     */
    private final int requestCode = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the listeners are wired, so the customization screen may open over this one
        // while the first load below still starts.
        ensureCategoriesSet();

        suspensionButton.setOnClickListener(this);
        retryView.setOnClickListener(this);

        // The list accepts several scroll listeners; this activity is the only one and feeds
        // onScroll for the back-to-top button.
        ArrayList<OnScrollStateListener> list = new ArrayList<OnScrollStateListener>();
        list.add(this);

        adapter = new PRListAdapter(this);
        bookListView.setAdapter(adapter);
        bookListView.setOnRefreshListener(this);
        bookListView.setOnItemClickListener(this);
        bookListView.setOnScrollStateChangedListenerList(list);

        // The first load replaces the adapter contents and shows the progress dialog.
        loadBooks(true, true);

        reportPageView(this);
    }

    @Override
    public void onTopRefresh() {

        // A top pull reloads from scratch without the progress dialog.
        loadBooks(true, false);
    }

    @Override
    public boolean onBottomRefresh() {

        // A bottom pull appends the next results to the existing items instead of clearing them;
        // true is always returned.
        loadBooks(false, false);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // Clicked positions count the list's header views, so they are shifted to adapter indexes:
        // with one header, position 1 maps to item 0.
        int offset = bookListView.getHeaderViewsCount();
        Book book = adapter.getItem(position - offset).getData();
        // Items without book data are ignored.
        if (book == null) {

            return;
        }
        startActivity(BookDetailsActivityV2.intentFromIds(this,
                book.getBookID(), book.getBookTitle(), this.getClass()
                        .getSimpleName()));
    }

    @Override
    public void onClick(View v) {

        if (v == retryView) {

            // Ignores retries while a load runs, so the retry view is not hidden under an active
            // request.
            if (loading) {

                return;
            }
            retryView.setVisibility(View.GONE);

            // Reached only when no load is running, so the guard is already clear.
            loading = false;
            loadBooks(true, true);
        } else if (v == suspensionButton) {
            bookListView.smoothScrollToPosition(0);
            suspensionButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void executeEvent(AppEvent event) {

        super.executeEvent(event);
        // Only the settings refresh event triggers a full reload with the dialog; other events
        // stop at the base handling.
        if (event.getWhat() == SettingService.REFRESH_EVENT) {

            loadBooks(true, true);
        }
    }

    /**
     * Starts one loadUserCategoryBooksTask unless a load is already running. A refresh value of
     * true clears the adapter before the results are added, and false appends them. showLoading
     * decides whether the progress dialog is opened in onPreExecute and closed in onFinally.
     */
    private void loadBooks(final boolean refresh, final boolean showLoading) {

        if (loading) {

            return;
        }

        new loadUserCategoryBooksTask(this) {

            @Override
            protected void onPreExecute() throws Exception {

                super.onPreExecute();
                loading = true;
                if (showLoading) {

                    showProgressDialog("正在加载...");
                }
            }

            @Override
            protected void onSuccess(Object t) throws Exception {

                // The task result is cast unchecked to a list of books.
                handleBooks((List<Book>) t);
            }

            protected void handleBooks(List<Book> books) throws Exception {

                super.onSuccess(books);
                // A null or empty result shows the retry view and returns before clearing, so
                // current items stay in place even on a refresh.
                if (books == null || books.size() == 0) {

                    retryView.setVisibility(View.VISIBLE);
                    return;
                }
                if (refresh) {

                    adapter.clearItems();
                }
                retryView.setVisibility(View.GONE);
                for (Book book : books) {

                    adapter.addItem(book, null);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {

                super.onFinally();
                if (showLoading) {

                    closeProgressDialog();
                }
                // Shows retry whenever the adapter ended up empty, which also covers outcomes
                // where onSuccess did not run.
                if (adapter.getCount() <= 0) {
                    retryView.setVisibility(View.VISIBLE);
                }

                // Both pull indicators are completed whichever pull started the load, and the flag
                // is cleared last so a new load can begin.
                bookListView.setBottomRefreshComplete();
                bookListView.setTopRefreshComplete();
                loading = false;
            }

        }.execute();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The adapter is assigned in onCreate, so the check covers a destroy before one was built.
        if (adapter != null) {

            adapter.destory();
        }
    }

    @Override
    public void onScrollStateChanged(ViewGroup viewGroup, int scrollState) {


    }

    @Override
    public void onScroll(ViewGroup view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // Show the back-to-top button once the list is scrolled past the first items
        if (firstVisibleItem > 5) {
            suspensionButton.setVisibility(View.VISIBLE);
        } else {
            suspensionButton.setVisibility(View.GONE);
        }
    }


    // Opens the customization screen when the stored flag is unset or "false"
    private void ensureCategoriesSet() {

        User user = PreferenceStore.getUserInfo();
        if (user == null) {

            return;
        }
        String userID = user.getUserID();
        if (StringUtils.isEmptyV2(userID)) {
            return;
        }
        String flag = PreferenceStore.getRechargeFlag(userID);
        // An empty flag and a case-insensitive "false" are treated alike.
        if (StringUtils.isEmptyV2(flag) || flag.equalsIgnoreCase("false")) {
            startActivityForResult(
                    PersonalityRecommendCustomActivity.createIntent(this),
                    requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not consulted; checkSelfValid decides from the stored flag alone
        // whether the screen stays open.
        if (requestCode == this.requestCode) {

            checkSelfValid();
        }
    }

    // Closes this screen when the flag is still unset or "false" after customization
    private void checkSelfValid() {

        User user = PreferenceStore.getUserInfo();
        if (user == null) {

            return;
        }
        String userID = user.getUserID();
        if (StringUtils.isEmptyV2(userID)) {
            return;
        }
        String flag = PreferenceStore.getRechargeFlag(userID);
        if (StringUtils.isEmptyV2(flag) || flag.equalsIgnoreCase("false")) {
            finish();
        }
    }

    /**
     * Sends the "pv_pr_list" analytics event with the app channel as its single parameter and a
     * value of 1.
     */
    private void reportPageView(Context context) {

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("channel_id",
                    SupperApplication.getChannel());
            MobclickAgent.onEventValue(context,
                    "pv_pr_list", params, 1);
        } catch (Exception e) {

            // Analytics failures are printed and swallowed so they do not stop onCreate.
            e.printStackTrace();
        }

    }
}
