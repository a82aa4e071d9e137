/*
 * Screen for composing a book list: the user enters a name and an introduction, gathers at least
 * three books, and submits them through a ResourceUploadTask. Books do not come back through the
 * activity result but as app events: executeEvent adds or removes them in the selectedBooks map on
 * the UI thread, and showSelectedBooks rebuilds the swipe list from that map each time. Returning
 * from the search screen only switches between the empty-state add area and the footer add button,
 * while a swipe delete removes a book from both the adapter and the map. submitBookList validates
 * the input, serialises the selected IDs to JSON and uses isSubmitting to block double submission;
 * both the back button and the back key go through confirmDiscard.
 */
package com.kk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.UITask;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.app.R;
import com.kk.adapter.SpecialBookNewAdapter;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.Book;
import com.kk.service.SettingService;
import com.kk.task.specialbook.ResourceUploadTask;
import com.app.util.PlatformHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.DensityUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import dialog.ButtonClickListener;

import roboguice.inject.InjectView;

/**
 * 创建书单
 */
public class SpecialBookNewActivityV2 extends SupperActivity implements View.OnClickListener {

    public static final String TAG = SpecialBookNewActivityV2.class.getName();

    /**
     * Request code for the search screen; onActivityResult acts only when this code comes back
     * with RESULT_OK.
     */
    public static final int REQUEST_CODE_SEARCH = 0x11;

    @InjectView(R.id.act_special_book_new_root)
    LinearLayout rootLayout;
    @InjectView(R.id.act_special_book_new_back)
    View backButton;
    @InjectView(R.id.act_special_book_new_submit)
    View submitButton;
    @InjectView(R.id.act_special_book_new_edit_name)
    EditText nameEdit;
    @InjectView(R.id.act_special_book_new_swipe_list)
    SwipeMenuListView swipeList;
    @InjectView(R.id.act_special_book_new_add_layout)
    View addLayout;
    @InjectView(R.id.act_special_book_new_add_btn)
    View addButtonView;

    // 自定义描述区域
    private EditText introEdit;
    // 书单列表底部添加按钮
    private LinearLayout footerLayout;
    private View footerAddButton;

    private SpecialBookNewAdapter adapter;
    /**
     * Selected books keyed by book ID, so selecting the same book twice keeps a single entry; this
     * map, not the adapter, is what gets counted and submitted.
     */
    private HashMap<String, Book> selectedBooks;

    /**
     * Callers start this screen with this intent; it carries no extras.
     */
    public static Intent createIntent(Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new Intent(context, SpecialBookNewActivityV2.class);
    }

    @Override
    protected int getContentView() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.act_special_book_new;
    }

    /**
     * Returning true makes the status bar translucent, which is why onCreate pads the root layout
     * by the status bar height.
     */
    @Override
    protected boolean isStatusBarTranslucent() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.onCreate(savedInstanceState);

        // On Lollipop and later the content is pushed below the translucent status bar and the bar
        // is made fully transparent.
        if (PlatformHelper.isLollipopOrLater()) {
            rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            getWindow().setStatusBarColor(0x0);
        }

        // initViews must run first: it adds the header and footer before setAdapter, as older
        // ListView versions require, and it assigns footerAddButton, which the listener below
        // needs.
        initViews();

        // The map may already exist if an event reached executeEvent before this point; assigning
        // it here replaces that map with an empty one.
        selectedBooks = new HashMap<>();
        adapter = new SpecialBookNewAdapter(this);
        swipeList.setAdapter(adapter);
        swipeList.setMenuCreator(menuCreator);
        swipeList.setOnMenuItemClickListener(menuItemClickListener);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        footerAddButton.setOnClickListener(this);
        addButtonView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.onActivityResult(requestCode, resultCode, data);

        // Only the layout is switched here; the list contents are updated by the selection events.
        // Any books → footer add button shown and empty-state add area hidden; zero books → the
        // reverse, with the divider lines off.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK) {
            if (selectedBooks.size() > 0) {
                footerLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);

                swipeList.setHeaderDividersEnabled(true);
                swipeList.setFooterDividersEnabled(true);
            } else {
                footerLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);

                swipeList.setHeaderDividersEnabled(false);
                swipeList.setFooterDividersEnabled(false);
            }
        }
    }

    @Override
    public void executeEvent(AppEvent event) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.executeEvent(event);
        // Events without a Book payload are ignored, so other events handled by the superclass
        // pass through untouched.
        if (event == null) {
            return;
        }
        if (event.getData() == null) {
            return;
        }
        if (!(event.getData() instanceof Book)) {
            return;
        }

        // Created on demand because an event can arrive before onCreate has built the map.
        if (selectedBooks == null) {
            selectedBooks = new HashMap<>();
        }

        // The book is captured as final so the posted UI tasks can use it; both the map and the
        // adapter are changed only inside those tasks, on the UI thread.
        final Book book = (Book) event.getData();
        if (event.getWhat() == SettingService.EVENT_BOOK_SELECTED) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    String bookID = book.getBookID();
                    // A book that is already selected is skipped, so duplicate selection events
                    // don't trigger a rebuild of the list.
                    if (!selectedBooks.containsKey(bookID)) {
                        selectedBooks.put(bookID, book);

                        showSelectedBooks();
                    }
                }
            });
        } else if (event.getWhat() == SettingService.EVENT_BOOK_UNSELECTED) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    String bookID = book.getBookID();
                    // Removing a book that was never selected is a no-op and leaves the list as it
                    // is.
                    if (selectedBooks.containsKey(bookID)) {
                        selectedBooks.remove(book.getBookID());
                        showSelectedBooks();
                    }
                }
            });
        }
    }

    // 按钮点击监听
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Each view is matched by identity; the header intro field also has this listener but
        // matches no branch.
        if (v == backButton) {
            confirmDiscard();
        } else if (v == submitButton) {
            submitBookList();
        } else if (v == footerAddButton || v == addButtonView) {
            // 添加图书
            Intent intent = SpecialBookSearchActivityV2.createIntent((Context) this);
            // The current selection is passed to the search screen under the key "data" as a
            // serialisable HashMap.
            intent.putExtra("data", selectedBooks);
            startActivityForResult(intent, REQUEST_CODE_SEARCH);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // 返回键捕获
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmDiscard();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.onDestroy();

        // The adapter is released when the screen is destroyed; the null check covers an onCreate
        // that never got as far as creating it.
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Builds a single red delete item for every row; the label is split across two lines to fit
     * the narrow swipe button.
     */
    private final com.baoyz.swipemenulistview.SwipeMenuCreator menuCreator = new com.baoyz.swipemenulistview.SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            // removeable
            SwipeMenuItem deleteItem = new SwipeMenuItem(SpecialBookNewActivityV2.this);
            deleteItem.g(DensityUtil.dip2px(SpecialBookNewActivityV2.this, 40F));
            deleteItem.b(new ColorDrawable(0xffef6262));
            int height = DensityUtil.dip2px(SpecialBookNewActivityV2.this, 15F);
            deleteItem.a(0, height, 0, height);
            deleteItem.b(13);
            deleteItem.c(0xffffffff);
            deleteItem.a("删\n除");
            menu.a(deleteItem);
        }
    };

    // 侧滑监听
    private final SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            // The row is removed from the adapter directly instead of rebuilding from the map, so
            // the remaining rows keep their order.
            com.aa.sdk.ui.adapter.ListItem2 item = adapter.removeItem(position);
            adapter.notifyDataSetChanged();
            if (item == null) {
                return true;
            }

            // Items only ever come from showSelectedBooks, which adds Books, so this cast holds.
            Book b = (Book) item.getData();
            // 书籍已经选取
            if (selectedBooks.containsKey(b.getBookID())) {
                selectedBooks.remove(b.getBookID());
            }
            return true;
        }
    };

    // 初始化页面View
    private void initViews() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        //自定义描述
        introEdit = new EditText(this);
        introEdit.setOnClickListener(this);
        introEdit.setBackgroundDrawable(null);
        introEdit.setGravity(Gravity.START);
        introEdit.setMaxEms(200);
        introEdit.setMaxHeight(DensityUtil.dip2px(this, 140f));
        introEdit.setLineSpacing(DensityUtil.dip2px(this, 5f), 1.0f);
        int padding = DensityUtil.dip2px(this, 20f);
        introEdit.setPadding(padding, 0, padding, padding);
        introEdit.setTextColor(0xff353c46);
        introEdit.setHintTextColor(0xff919191);
        introEdit.setHint("介绍一下你的书单");
        introEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F);
        // 先加，展示在列表头部
        swipeList.addHeaderView(introEdit);

        // Prepares layoutInflater, which the footer inflation below uses.
        initLayoutInflater();

        footerLayout = new LinearLayout(this);
        AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footerLayout.setPadding(DensityUtil.dip2px(this, 8f), DensityUtil.dip2px(this, 15f), 0,
                DensityUtil.dip2px(this, 7f));
        footerLayout.setLayoutParams(layoutParam);
        // Inflating into a parent attaches the button layout and returns the parent, so
        // footerAddButton is footerLayout itself and a click anywhere on the footer row starts the
        // search.
        footerAddButton = layoutInflater.inflate(R.layout.layout_special_new_add_btn, footerLayout);
        // Hidden until onActivityResult sees at least one selected book; the empty-state add area
        // is shown instead.
        footerLayout.setVisibility(View.GONE);
        // 后加，展示在列表尾部
        swipeList.addFooterView(footerLayout);
    }

    private void showSelectedBooks() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (adapter == null) {
            return;
        }
        // Rebuilds the list from the whole map, so the rows follow HashMap iteration order, not
        // the order in which books were chosen.
        adapter.clearItems();
        for (Book b : selectedBooks.values()) {
            adapter.addItem(b, null);
        }
        adapter.notifyDataSetChanged();
    }

    // 完成发布
    private void submitBookList() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        String title = nameEdit.getText().toString();
        String intro = introEdit.getText().toString();
        // The checks run in order and stop at the first failure, so an empty name is reported
        // before a short introduction. Example: name "A" passes the empty check but fails the
        // two-character check; an introduction of four characters fails the five-character check.
        if (StringUtils.isEmptyV2(title)) {
            ToastUtils.show(this, "书单名不能为空！");
            return;
        }
        if (StringUtils.isEmptyV2(intro)) {
            ToastUtils.show(this, "书单简介不能为空！");
            return;
        }
        if (title.length() < 2) {
            ToastUtils.show(this, "书单名至少2个字！");
            return;
        }
        if (intro.length() < 5) {
            ToastUtils.show(this, "书单简介至少5个字！");
            return;
        }
        // Example: with two books selected the user is told to add at least three and nothing is
        // sent.
        if (selectedBooks == null || selectedBooks.size() < 3) {
            ToastUtils.show(this, "至少添加3本书籍！");
            return;
        }
        // 防重复点击
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;

        // Each selected ID becomes a map with bookID and status "1"; three books give a JSON array
        // of three such objects, sent as the booklist argument.
        ArrayList<Map<String, String>> bookEntries = new ArrayList<Map<String, String>>();
        for (String key : selectedBooks.keySet()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("bookID", key);
            map.put("status", "1");
            bookEntries.add(map);
        }
        String booklist = new Gson().toJson(bookEntries);

        // The create-end analytics event is sent once per screen instance, even if the user
        // submits several times after failures.
        if(!createStepReported) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            MobclickAgent.onEventValue(this, "SPECIAL_BOOK_CREATE_STEP_END", new HashMap<String, String>(), 1);       //书单创建结束时上报
            createStepReported = true;
        }
        ResourceUploadTask createTask = new ResourceUploadTask(this, title, intro, booklist, null) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                // The task's result is unboxed as a Boolean, and handleResult decides on it.
                Boolean value = (Boolean) t;
                handleResult(value);
            }

            @Override
            protected void onPreExecute() throws Exception {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onPreExecute();
                // 显示请稍后
                SpecialBookNewActivityV2.this.showProgressDialog("请稍后...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();
                // 关闭加载
                SpecialBookNewActivityV2.this.isSubmitting = false;
                SpecialBookNewActivityV2.this.closeProgressDialog();
            }

            protected void handleResult(Boolean value) throws Exception {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(value);
                // 执行成功,关闭页面
                if (value) {
                    ToastUtils.show(SupperApplication.getInstance(), "书单发布成功，审核中，请稍后查看！", Toast.LENGTH_LONG);
                    MobclickAgent.onEventValue(SupperApplication.getInstance(), "SPECIAL_BOOK_CREATE_STEP_SUC", new HashMap<String, String>(), 1);
                    SpecialBookNewActivityV2.this.finish();
                } else {
                    ToastUtils.show(SupperApplication.getInstance(), "发布失败，稍后重试！");
                }
            }
        };
        createTask.execute();
        // This tracking event is sent as soon as the task starts, before the result is known, and
        // records the number of selected books, for example "书籍数量 = 3".
        HashMap<String, String> map = new HashMap<String, String>();
        String bookList_Done = "书籍数量 = " + selectedBooks.size();
        map.put("BookList_Done", bookList_Done);
        PlatformHelper.trackEventWithParams(this, "BookList_Done", map);
    }

    /**
     * Guards submitBookList against overlapping uploads; reset in the task's onFinally.
     */
    private boolean isSubmitting = false;
    /**
     * Keeps SPECIAL_BOOK_CREATE_STEP_END to a single report per screen instance.
     */
    private boolean createStepReported = false;

    // 询问是否放弃
    private void confirmDiscard() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Only selected books trigger the prompt; a typed name or introduction with no books lets
        // the screen close at once.
        boolean hasBook = selectedBooks != null && selectedBooks.size() > 0;
        if (hasBook) {
            // 提示有数据提交
            showConfirmDialog(this, "提示", "确定要放弃发表该书单吗？", null, new ButtonClickListener.ButtonCallback() {
                @Override
                public void onOK(Bundle bundle) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // Confirming the prompt closes the screen without saving anything.
                    finish();
                }

                @Override
                public void onCancel(Bundle bundle) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                }
            }, "取消", "放弃");
        } else {
            // 直接关闭
            finish();
        }
    }
}
