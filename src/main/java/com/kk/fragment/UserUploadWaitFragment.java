/*
 * Shows the user's books that are waiting to be uploaded, lets the user check rows and search by
 * title, and enqueues the checked books as upload tasks. Rows come from two sources: uploads
 * already running in TaskService when the view is created, and a background list load that starts
 * the first time the fragment becomes visible. The fragment is also a TaskWatcher, so created,
 * progress, success, error and cancel callbacks are posted to the UI thread and update the
 * matching row, which is looked up by an id the code treats as the book ID. A row whose mode is
 * FLAG_BIT_4 counts as queued: upload, search and search-cancel leave it alone. While a search is
 * open, allItems holds the full row list so cancelling can restore it.
 */
package com.kk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.exception.GenericException;

import app.ui.holder.UploadOptions;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseFragment;
import com.aa.sdk.core.UITask;
import com.aa.sdk.task.TaskService;
import com.aa.sdk.task.TaskWatcher;
import com.aa.sdk.task.TaskInfo;
import com.aa.sdk.task.TaskType;
import com.aa.sdk.ui.adapter.ListItem2;
import com.aa.sdk.ui.adapter.ListItem;
import com.app.R;
import com.kk.adapter.UserUploadAdapter2;
import com.kk.base.SuperFragment;
import com.kk.base.SupperApplication;
import com.kk.service.SettingService;
import com.app.task.LoadUserWaitUploadBookListNew;
import com.app.task.UploadBookTask;
import com.app.util.KeyBoardManager;
import com.app.util.PlatformHelper;
import com.zalratec.model.Book;

import app.util.StringUtils;
import app.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import roboguice.inject.InjectView;

public class UserUploadWaitFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TaskWatcher<Object> {

    /**
     * Container that showNoDataView uses for the empty state when no books can be uploaded.
     */
    @InjectView(R.id.act_user_wait_upload_root_layout)
    LinearLayout rootLayout;

    @InjectView(R.id.act_user_wait_upload_list_view)
    ListView listView;

    @InjectView(R.id.act_user_wait_upload_describe_up_layout)
    LinearLayout describeUpLayout;

    @InjectView(R.id.act_user_wait_upload_describe_up)
    TextView sizeText;

    @InjectView(R.id.act_user_wait_upload_describe_up_tv)
    TextView sizeLabel;

    @InjectView(R.id.act_user_wait_upload_top_search)
    LinearLayout topSearchLayout;

    @InjectView(R.id.act_user_wait_upload_bottom_search)
    LinearLayout bottomSearchLayout;

    @InjectView(R.id.act_user_wait_upload_search_iv)
    ImageView searchIcon;

    @InjectView(R.id.act_user_wait_upload_search_edi)
    EditText searchEdit;

    @InjectView(R.id.act_user_wait_upload_search_cancel)
    ImageView searchCancel;

    @InjectView(R.id.act_upload_all_select)
    private TextView selectAllText;

    @InjectView(R.id.tv_book_num)
    TextView bookNumText;

    /**
     * Created in onViewCreated; most handlers null-check it because task callbacks and visibility
     * changes can arrive outside the view's lifetime.
     */
    private UserUploadAdapter2 adapter;

    /**
     * Set in the load's onFinally whether the load succeeded or failed, so the list is fetched at
     * most once per view and the search entry is blocked until then.
     */
    private boolean dataLoaded = false;

    /**
     * Set from the loaded list size and reduced by each upload success; it is not read anywhere
     * else in this class.
     */
    private int bookCount = 0;

    /**
     * Full row list kept while a search narrows the adapter; searchBooks filters from it and
     * searchCancel rebuilds the adapter from it.
     */
    private ArrayList<ListItem2<ListItem, UploadOptions>> allItems = new ArrayList<>();

    /**
     * Ids of tasks reported through onCreated, handed back to TaskService through getTaskIdList.
     */
    List<String> taskIds = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.act_user_wait_upload;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchEdit.setOnEditorActionListener(this);
        selectAllText.setOnClickListener(this);
        topSearchLayout.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        searchCancel.setOnClickListener(this);
        describeUpLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        adapter = new UserUploadAdapter2(getActivity(), 1);
        listView.setAdapter(adapter);
        // Registered before the poll map is read, so later task callbacks also reach this
        // fragment; onDestroyView removes it.
        TaskService.addWatcher(this, this);
        // 加载所有启动过程中的任务信息
        ConcurrentHashMap<String, TaskInfo> pollTaskMap = TaskService.getPollTaskMap(TaskType.upload);
        if (pollTaskMap != null && pollTaskMap.size() > 0) {
            for (TaskInfo task : pollTaskMap.values()) {
                // Only tasks whose extra info is a Book can become rows, and they are added in
                // mode FLAG_BIT_4 so the rest of the class treats them as queued.
                if (task.getExtraInfo() instanceof Book) {
                    final Book book = (Book) task.getExtraInfo();
                    adapter.addItem(book, new UploadOptions(UploadOptions.FLAG_BIT_4, false, true));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Once the list has loaded, an adapter that already has rows stops the list from
            // loading again.
            if (dataLoaded && adapter != null && adapter.getCount() > 0) {
                selectAllText.setVisibility(View.VISIBLE);
                return;
            }
            // On the first visible call this starts the load with a progress dialog; after it
            // finishes, an empty list is not fetched again.
            if (!dataLoaded) {
                loadUploadList(true);
            }
        } else if (selectAllText != null) {
            if (searchEdit != null) {
                KeyBoardManager.getInstance(getActivity()).hideSoftInputFromView(searchEdit);
            }
        }
    }

    private void loadUploadList(final boolean showProgress) {
        // The task's onSuccess is overridden to call showBookList, which itself calls the task's
        // own onSuccess first and then fills the adapter.
        final LoadUserWaitUploadBookListNew async = new LoadUserWaitUploadBookListNew(getActivity()) {
            @Override
            protected void onSuccess(final List<Book> books) throws Exception {
                showBookList(books);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (showProgress) {
                    UserUploadWaitFragment.this.showProgressDialog("正在加载...");
                }
            }

            protected void showBookList(final List<Book> books) throws Exception {
                super.onSuccess(books);
                bookNumText.setVisibility(View.VISIBLE);
                // A null or empty result shows the empty view and hides select-all; onFinally
                // still runs and hides the upload bar because the adapter has no rows.
                if (null == books || books.size() == 0) {
                    bookNumText.setText("暂无可上传书籍");
                    selectAllText.setVisibility(View.GONE);
                    fillEmptyView(R.drawable.without_icon_user_cloud_bf, "", "没有可上传的书籍哦", false);
                    showNoDataView(rootLayout);
                    return;
                }
                selectAllText.setVisibility(View.VISIBLE);
                // Counts every loaded book, including those skipped below because a running-upload
                // row already has the same ID.
                bookCount = books.size();
                bookNumText.setText(String.format(Locale.getDefault(), "共%d本", bookCount));
                UploadOptions state;
                for (int i = 0; i < books.size(); i++) {
                    final Book book = books.get(i);
                    // Skips books already shown from the running-task map in onViewCreated, so a
                    // book never gets two rows.
                    if (!adapter.containsId(book.getBookID())) {
                        int fileSize = book.getBookSize();
                        // Books that round to 50 MB or more get false here, and that value goes
                        // into the row's options instead of true.
                        final boolean valid = isSizeAllowed(fileSize);
                        state = new UploadOptions(UploadOptions.FLAG_BIT_2, false, valid);
                        // Applies only to the book at the last index; if that book was skipped
                        // above, no row gets this setting.
                        if (i == books.size() - 1) {
                            state.setVisible(false);
                        }
                        adapter.addItem(book, state);
                    }
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Set before the adapter check so a destroyed view still marks the data as loaded.
                dataLoaded = true;
                if (showProgress) {
                    UserUploadWaitFragment.this.closeProgressDialog();
                }
                if (adapter == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
                // The upload bar is shown only when there are rows to select from.
                if (adapter.getCount() <= 0) {
                    describeUpLayout.setVisibility(View.GONE);
                } else {
                    describeUpLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        // Tags the load with this class's name.
        String id = this.getClass().getName();
        async.setTag(id).execute();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // Releases the adapter; the watcher removal after it pairs with addWatcher in
            // onViewCreated.
            adapter.destory();
        }
        TaskService.removeWatcher(this);
    }

    @Override
    public void onClick(final View v) {
        if (v == describeUpLayout) {
            if (adapter == null || adapter.getCount() <= 0) {
                return;
            }
            // Collects the books to upload from the rows currently shown, which during a search
            // are only the matching rows.
            final List<Book> selected = new ArrayList<Book>();
            for (ListItem2<ListItem, UploadOptions> item : adapter.getItems()) {
                // Only checked and enabled rows not already queued are uploaded. Their mode is switched
                // to FLAG_BIT_4 before enqueueing, so search and cancel treat them as queued.
                if (!item.getState().isChecked() || !item.getState().isEnabled()
                        || item.getState().getMode() == UploadOptions.FLAG_BIT_4) {
                    continue;
                }
                // The mode is changed before enqueueing so a second click on the bar cannot queue
                // the same book again.
                item.getState().setMode(UploadOptions.FLAG_BIT_4);
                selected.add((Book) item.getData());
            }
            // No row qualified, so nothing is enqueued and rows keep their modes, since only
            // qualifying rows were changed above.
            if (selected.size() <= 0) {
                ToastUtils.show(getActivity(), "请至少选择一本上传的书籍!");
                return;
            }
            // Refreshed before enqueueing so the rows show their queued state; onCreated sets
            // FLAG_BIT_4 again when each task is created.
            adapter.notifyDataSetChanged();
            for (int i = 0; i < selected.size(); i++) {
                UploadBookTask.enqueueUpload(this, null, selected.get(i));
            }
            selectAllText.setText("全选");
            PlatformHelper.trackEventWithParam("Cloud_Uploading", "上传按钮点击");
            return;
        }
        if (v == selectAllText) {
            // The label's current text decides the action: "全选" checks every enabled row and
            // becomes "取消", any other text unchecks them and becomes "全选".
            final String txt = selectAllText.getText().toString();
            ArrayList<ListItem2<ListItem, UploadOptions>> items = adapter.getItems();
            if (items == null || items.size() == 0) {
                return;
            }
            for (ListItem2<ListItem, UploadOptions> item : items) {
                // Disabled rows keep their checked state, so they never enter the selected size or
                // the upload.
                if (!item.getState().isEnabled()) {
                    continue;
                }
                if (txt.equals("全选")) {
                    item.getState().setChecked(true);
                } else {
                    item.getState().setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();
            if (txt.equals("全选")) {
                selectAllText.setText("取消");
            } else {
                selectAllText.setText("全选");
            }
            updateSelectedSize();
            return;
        }
        if (v == topSearchLayout) {
            PlatformHelper.trackEventWithParam("Cloud_Uploading", "待上传的搜索");
            // Search works on a snapshot of the loaded rows, so it is refused until the load has
            // finished and while the list is empty.
            if (!dataLoaded) {
                ToastUtils.show(getActivity(), "请稍等,正在处理数据...");
                return;
            }
            if (adapter == null || adapter.getCount() <= 0) {
                ToastUtils.show(getActivity(), "暂无上传数据");
                return;
            }
            topSearchLayout.setVisibility(View.GONE);
            bottomSearchLayout.setVisibility(View.VISIBLE);
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
            KeyBoardManager.getInstance(getActivity()).showSoftInput(searchEdit);
            if (allItems != null) {
                allItems.clear();
            }
            // From here on allItems is the list returned by adapter.getItems(), which searchBooks
            // filters and searchCancel restores from.
            allItems = adapter.getItems();
            return;
        }
        if (v == searchCancel) {
            searchEdit.setText("");
            KeyBoardManager.getInstance(getActivity()).hideSoftInputFromView(searchEdit);
            topSearchLayout.setVisibility(View.VISIBLE);
            bottomSearchLayout.setVisibility(View.GONE);
            // Nothing is left checked after the restore below, so the label, size text and colours
            // go back to their zero-selection look.
            selectAllText.setText("全选");
            sizeText.setText("(0M)");
            sizeText.setTextColor(getColor4(R.color.col_919191));
            sizeLabel.setTextColor(getColor4(R.color.col_919191));
            // The count shown is the full list size from allItems, not how many rows the search
            // was showing.
            bookNumText.setText(String.format("共%d本", allItems == null ? 0 : allItems.size()));
            adapter.clearItems();
            if (allItems == null) {
                return;
            }
            for (ListItem2<ListItem, UploadOptions> item : allItems) {
                // Queued rows are restored as they are; every other row is unchecked and set to
                // FLAG_BIT_2, which also clears the FLAG_BIT_2 | FLAG_BIT_8 mode that onError
                // sets.
                if (item.getState().getMode() == UploadOptions.FLAG_BIT_4) {
                    adapter.addItem(item);
                } else {
                    // 还原显示状态
                    item.getState().setChecked(false);
                    item.getState().setMode(UploadOptions.FLAG_BIT_2);
                    adapter.addItem(item);
                }
            }
            adapter.notifyDataSetChanged();
            return;
        }
        if (v == searchIcon) {
            String title = searchEdit.getText().toString();
            // An empty or blank query shows a toast and leaves the current list unchanged.
            if (StringUtils.isEmptyV2(title)) {
                ToastUtils.show(getActivity(), "请输入搜索关键字");
                return;
            }
            searchBooks(title);
        }
    }

    private int getColor4(int id) {
        return getResources().getColor(id);
    }

    /**
     * Filters allItems by a substring of the book title, using String.contains, so matching is
     * case-sensitive; the query is trimmed but titles are not. For example, " Java " matches a
     * title "Learning Java".
     */
    private void searchBooks(String title) {
        if (allItems == null || allItems.size() == 0) {
            return;
        }
        ArrayList<ListItem2<ListItem, UploadOptions>> temp = new ArrayList<ListItem2<ListItem, UploadOptions>>();
        for (ListItem2<ListItem, UploadOptions> item : allItems) {
            Book book = (Book) item.getData();
            if (book == null) {
                continue;
            }
            if (book.getBookTitle().contains(title.trim())) {
                temp.add(item);
            }
        }
        // With no match the adapter keeps showing whatever it showed before, including any checked
        // rows.
        if (temp.size() == 0) {
            ToastUtils.show(getActivity(), "暂无相关数据");
            return;
        }
        KeyBoardManager.getInstance(getActivity()).hideSoftInputFromView(searchEdit);
        bookNumText.setText(String.format("共%d本", temp.size()));
        selectAllText.setText("全选");
        sizeText.setText("(0M)");
        sizeText.setTextColor(getColor4(R.color.col_919191));
        sizeLabel.setTextColor(getColor4(R.color.col_919191));
        // Every non-queued row in the full list is unchecked, not only the matches, so the new
        // result starts at zero selected and matches the "(0M)" text set above.
        for (ListItem2<ListItem, UploadOptions> item : allItems) {
            if (item.getState().getMode() == UploadOptions.FLAG_BIT_4) {
                continue;
            }
            item.getState().setChecked(false);
            item.getState().setMode(UploadOptions.FLAG_BIT_2);
        }
        adapter.clearItems();
        for (ListItem2<ListItem, UploadOptions> item : temp) {
            adapter.addItem(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
        // Positions include list header views, so they are shifted to adapter indexes; with one
        // header, position 3 becomes index 2 and position 0 is ignored.
        final int headerViewsCount = listView.getHeaderViewsCount();
        if (position < headerViewsCount) {
            return;
        }
        position = position - headerViewsCount;
        // Disabled rows cannot be toggled, so the selected size never counts them.
        if (!adapter.getItem(position).getState().isEnabled()) {
            return;
        }
        if (adapter.getItem(position).getState().isChecked()) {
            adapter.getItem(position).getState().setChecked(false);
        } else {
            adapter.getItem(position).getState().setChecked(true);
        }
        adapter.notifyDataSetChanged();
        KeyBoardManager.getInstance(getActivity()).hideSoftInputFromView(searchEdit);
        updateSelectedSize();
        updateSelectAllText();
    }

    /**
     * Any checked row among those shown switches the label to "取消", so the next label click in
     * onClick unchecks everything; with none checked it reads "全选".
     */
    private void updateSelectAllText() {
        int count = 0;
        final ArrayList<ListItem2<ListItem, UploadOptions>> list = adapter.getItems();
        for (final ListItem2<ListItem, UploadOptions> item : list) {
            if (item.getState().isChecked()) {
                count++;
            }
        }
        if (count > 0) {
            selectAllText.setText("取消");
        } else {
            selectAllText.setText("全选");
        }
    }

    @Override
    public void onSuccess(final String task, final Object data) {
        // Task callbacks may arrive off the UI thread, so the work is posted; the task id travels
        // as the UITask data and is read back with getData.
        postRunOnUi(new UITask(SupperApplication.getInstance(), task) {
            @Override
            public void run() {
                String id = (String) getData();
                // The uploaded book is dropped from the full list first, so a later search cancel
                // does not bring it back even if it is not in the shown rows.
                allItems = copyItemsExcept(id);
                ListItem2<ListItem, UploadOptions> item = adapter.findItemById(id);
                if (item != null) {
                    Book book = (Book) item.getData();
                    ToastUtils.show(UserUploadWaitFragment.this.getActivity(), book.getBookTitle() + "上传成功");
                    int previousCount = adapter.getCount();
                    adapter.delItem(item);
                    adapter.notifyDataSetChanged();
                    updateSelectedSize();
                    int currentCount = adapter.getCount();
                    // uploadCount is how many rows this success removed from the shown list, and
                    // bookCount drops by the same amount. For example, 10 rows before and 9 after
                    // give 1 to report.
                    int uploadCount = previousCount - currentCount;
                    bookCount = bookCount - uploadCount;
                    // Tells the list fragment at UserUploadListFragment's location how many books
                    // left this list, using the messageCodeUpperY code.
                    AppEvent event = new AppEvent(BaseFragment.findLocation(UserUploadListFragment.class), SettingService.messageCodeUpperY);
                    event.setData(uploadCount);
                    sendEvent(event);
                    // If a search left no visible rows but the full list still has books, the
                    // cancel button is clicked in code to restore them; otherwise the empty view
                    // is shown.
                    if (currentCount <= 0) {
                        if (allItems != null && allItems.size() > 0) {
                            searchCancel.performClick();
                        } else {
                            bookNumText.setText("暂无可上传书籍");
                            selectAllText.setVisibility(View.GONE);
                            fillEmptyView(R.drawable.without_icon_user_cloud_bf, "", "没有可上传的书籍哦", false);
                            showNoDataView(rootLayout);
                        }
                    } else {
                        bookNumText.setText(String.format(Locale.getDefault(), "共%d本", currentCount));
                    }
                }
            }
        });
    }

    /**
     * Returns allItems without the row whose book ID equals id, or null when allItems is null or
     * empty. The HashMap keeps only the last row for a repeated book ID, and the result follows
     * the map's iteration order rather than the order of allItems.
     */
    private ArrayList<ListItem2<ListItem, UploadOptions>> copyItemsExcept(String id) {
        if (allItems == null || allItems.size() == 0) {
            return null;
        }
        Map<String, ListItem2<ListItem, UploadOptions>> hashMap = new HashMap<>();
        for (ListItem2<ListItem, UploadOptions> item : allItems) {
            hashMap.put(((Book) item.getData()).getBookID(), item);
        }
        if (hashMap.containsKey(id)) {
            hashMap.remove(id);
        }
        return new ArrayList<>(hashMap.values());
    }

    @Override
    public void onError(final String task, final Throwable throwable) {
        // The task id is put in a Bundle so the posted UI task can read it through getExtra when
        // it runs.
        final Bundle bundle = new Bundle();
        bundle.putString("taskId", task);
        postRunOnUi(new UITask(SupperApplication.getInstance(), bundle) {
            @Override
            public void run() {
                String taskId = getExtra().getString("taskId");
                final UploadOptions state = adapter.getStateById(taskId);
                if (state == null) {
                    return;
                }
                // The row leaves the queued mode, is unchecked and has its progress reset, so the
                // upload filter in onClick no longer skips it and the user can pick it again.
                state.setMode(UploadOptions.FLAG_BIT_2 | UploadOptions.FLAG_BIT_8);
                state.setChecked(false);
                state.setProgress(0);
                // The GenericException check is a substring test on the message, and a null
                // message skips it, so the special failure text is set only when the class name
                // appears.
                if (throwable.getMessage() != null && throwable.getMessage().contains(GenericException.class.getName())) {
                    state.setUploadFailedMessage("上传失败，该书籍内容涉嫌违规！");
                }
                adapter.notifyDataSetChanged();
                updateSelectedSize();
            }
        });
    }

    @Override
    public void onProgressUpdate(final String task, final TaskInfo.Progress progress) {
        // The id and scale are copied into a Bundle here because the posted task runs later on the
        // UI thread.
        final Bundle bundle = new Bundle();
        bundle.putString("taskId", task);
        bundle.putInt("scale", progress.getScale());
        postRunOnUi(new UITask(SupperApplication.getInstance(), bundle) {
            @Override
            public void run() {
                // The "scale" value from the task's progress is stored as the row's progress.
                String taskId = getExtra().getString("taskId");
                int progress = getExtra().getInt("scale");
                final UploadOptions state = adapter.getStateById(taskId);
                if (state == null) {
                    return;
                }
                state.setProgress(progress);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCanceled(final String task) {
        // A cancelled task's row is removed from the shown list only; allItems, the count text and
        // the selected size are left as they are.
        postRunOnUi(new UITask(SupperApplication.getInstance(), task) {
            @Override
            public void run() {
                String id = (String) getData();
                final ListItem2<ListItem, UploadOptions> item = adapter.findItemById(id);
                if (item == null) {
                    return;
                }
                adapter.delItem(item);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreated(final TaskInfo task) {
        // The id is recorded right away, before the UI update, so getTaskIdList already includes
        // it when it is next read.
        if (task != null) {
            taskIds.add(task.getId());
        }
        postRunOnUi(new UITask(SupperApplication.getInstance(), task.getId()) {
            @Override
            public void run() {
                String id = (String) getData();
                UploadOptions state = adapter.getStateById(id);
                if (state == null) {
                    return;
                }
                // Marks the matching row as queued; rows for ids not in the adapter are ignored.
                state.setMode(UploadOptions.FLAG_BIT_4);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStatusChanged(final String id, final TaskInfo task, final TaskInfo.Status oldStatus, final TaskInfo.Status newStatus) {
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean isDisabled() {
        // Returns the disabled field inherited from the base fragment.
        return disabled;
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.upload;
    }

    @Override
    public List<String> getTaskIdList() {
        // Returns the live list, so ids added later in onCreated are visible through it.
        return taskIds;
    }

    /**
     * Sums the byte sizes of the checked, enabled rows shown and writes them through formatSize.
     * For example, checked rows of 1,048,576 and 2,097,152 bytes give 3,145,728, shown as
     * "(3.0MB)" in the highlight colour; no checked rows give a grey "(0.0KB)".
     */
    private void updateSelectedSize() {
        if (adapter == null) {
            return;
        }
        // Makes the upload bar visible again if onFinally had hidden it.
        if (describeUpLayout.getVisibility() == View.GONE) {
            describeUpLayout.setVisibility(View.VISIBLE);
        }
        int size = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (!adapter.getItem(i).getState().isEnabled()) {
                continue;
            }
            if (adapter.getItem(i).getState().isChecked()) {
                size += ((Book) adapter.getItem(i).getData()).getBookSize();
            }
        }
        sizeText.setText(String.format("(%s)", formatSize(size)));
        if (size == 0) {
            sizeText.setTextColor(getColor4(R.color.col_919191));
            sizeLabel.setTextColor(getColor4(R.color.col_919191));
        } else {
            sizeText.setTextColor(getColor4(R.color.col_529bff));
            sizeLabel.setTextColor(getColor4(R.color.col_529bff));
        }
    }

    /**
     * Divides by 1,048,576 rounding up to two decimals, and uses MB only when the result is above
     * 1. For example, 1,048,577 bytes gives 1.01, so "1.01MB"; exactly 1,048,576 gives 1.0, which
     * is not above 1, so it falls through to "1024.0KB"; 524,288 gives "512.0KB".
     */
    private String formatSize(final long size) {
        final BigDecimal divide = new BigDecimal(size);
        final float divideResult = divide.divide(new BigDecimal(1048576), 2, BigDecimal.ROUND_UP).floatValue();
        if (divideResult > 1) {
            return divideResult + "MB";
        }
        return divide.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue() + "KB";
    }

    /**
     * Rounds the megabyte value up to two decimals before comparing, so a size just under 50 MB
     * can still round to 50.00 and be refused. For example, 52,428,800 bytes gives 50.00 and
     * returns false; 10,485,760 gives 10.00 and returns true.
     */
    private boolean isSizeAllowed(final long size) {
        final BigDecimal divide = new BigDecimal(size);
        final float divideResult = divide.divide(new BigDecimal(1048576), 2, BigDecimal.ROUND_UP).floatValue();
        if (divideResult >= 50) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Action id 3 is EditorInfo.IME_ACTION_SEARCH, so the keyboard's search key runs the same
        // path as tapping the search icon; returning true consumes every editor action, including
        // others.
        if (actionId == 3) {
            searchIcon.performClick();
        }
        return true;
    }

}
