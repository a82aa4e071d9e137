/*
 * A VIP-zone search screen that pages keyword search results into a pull-to-refresh list. The text
 * watcher keeps `keyword` and the clear icon in step with the field. The search icon, or any
 * editor action, loads page 1 with a progress dialog. A top refresh reloads page 1 quietly, and a
 * bottom refresh asks for the next page until a result reports the end. The shared `loading` flag
 * stops requests from overlapping, and the task's `onFinally` resets it.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.book.BookInfo;
import app.flags.SearchType;
import app.stats.TaggedCode;

import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.kk.adapter.NewBookListAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.BookPage;
import com.app.task.LoadUserRecordTask;
import com.app.util.KeyBoardManager;

import java.util.List;

import app.util.StringUtils;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

public class VIPZoneSearchActivityV2 extends SupperActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshListView.RefreshListener{
    /**
     * Holds the field's current text, or "" once the field is emptied; the watcher never sets it
     * to null.
     */
    private String keyword = "";

    @InjectView(R.id.act_vip_zone_search_back_new)
    View backButton;

    @InjectView(R.id.layout_actionbar_search_txt_new)
    EditText searchEditText;

    @InjectView(R.id.layout_actionbar_delete_search_img_new)
    View deleteSearchImage;

    @InjectView(R.id.layout_actionbar_search_iv)
    View searchIcon;//搜索按钮

    /**
     * Runs on every edit, so `keyword` always matches what page-1 requests will search for.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null || s.length() == 0) {
                deleteSearchImage.setVisibility(View.INVISIBLE);
                keyword = "";
            }else{
                deleteSearchImage.setVisibility(View.VISIBLE);
                keyword = s.toString();
            }
        }
    };

    @InjectView(R.id.tv_without_root_layout)
    View emptyLayout;

    @InjectView(R.id.tv_without_data_msg)
    TextView emptyMessage;

    @InjectView(R.id.tv_with_out_data_desc)
    TextView emptyDescription;

    @InjectView(R.id.tv_without_data_img)
    ImageView emptyImage;

    @InjectView(R.id.act_vip_zone_list)
    PullToRefreshListView bookListView;
    private NewBookListAdapter bookAdapter;


    /**
     * Copied from the last page's `isEnd()`; once true, bottom refreshes stop issuing requests
     * until a later page resets it.
     */
    private boolean endReached = false;

    public static Intent createIntent(Context context) {
        // Carries no extras, so the screen always opens with an empty field and the prompt
        // message.
        return new Intent(context, VIPZoneSearchActivityV2.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookAdapter = new NewBookListAdapter(this);

        bookListView.setAdapter(bookAdapter);

        backButton.setOnClickListener(this);
        deleteSearchImage.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        bookListView.setOnRefreshListener(this);
        bookListView.setOnItemClickListener(this);


        searchEditText.addTextChangedListener(searchTextWatcher);
        emptyMessage.setText("输入书名，搜索你喜欢的书吧");

        //搜索键监听，
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Reacts to every editor action whatever `actionId` or `event` is, so the keyboard's
            // action key and the icon share the same `loadBooks(true,1)` path; returning true
            // consumes the action.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchIcon.performClick();
                return true;
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.act_vip_zone_seach;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is released only if `onCreate` got far enough to create it.
        if(bookAdapter != null){
            bookAdapter.release();
        }
    }

    @Override
    public void onClick(View v) {
        if(v == backButton){
            finish();
        }else if(v == deleteSearchImage){
            // Emptying the text fires the watcher, which clears `keyword` and hides this icon; the
            // loaded results stay in the list.
            searchEditText.setText("");
        }else if(v == searchIcon){
            // Each explicit search restarts at page 1 with a progress dialog.
            loadBooks(true,1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = this.bookListView.getHeaderViewsCount();
        // Positions count header views first: with one header, position 3 maps to item 2, and a
        // tap on the header gives -1 and is ignored.
        int realPosition = position - headerCount;
        if(realPosition < 0){
            return;
        }
        KeyBoardManager.getInstance(this).hideSoftInputFromView(searchEditText);
        // Only `BookInfo` items open details, and the page-from map carries the field's current
        // `keyword`, which may differ from the searched one if the user edited the text
        // afterwards.
        Object objectitems = bookAdapter.getListItem(realPosition).getData();
        if(objectitems instanceof BookInfo) {
            BookInfo bookModel = (BookInfo) objectitems;
            Intent intent = BookDetailsActivityV2.intentFromIds(this,bookModel.getId(),bookModel.getTitle(),getClass().getSimpleName());
            putPageFrom(TaggedCode.createTitleMap("017",keyword),intent);
            startActivity(intent);
        }
    }

    @Override
    public void onTopRefresh() {
        // Reloads page 1 for whatever the field now holds, without a dialog.
        loadBooks(false,1);
    }

    @Override
    public boolean onBottomRefresh() {
        // Returns false without a request once the end is reached; otherwise asks for the page
        // after the last loaded one, e.g. page 3 after page 2.
        if(endReached){
            return false;
        }
        loadBooks(false,page+1);
        return true;
    }
    /**
     * Set just before a task starts and cleared in its `onFinally`; any call made meanwhile
     * returns without a request.
     */
    private boolean loading = false;

    private int page = 1;

    /**
     * Keyword whose page 1 last loaded. Later pages are requested for it, not for the field's text.
     */
    private String searchedKeyword = "";

    private void loadBooks(boolean showProgress,int p){
        // Later pages stay on the query that produced page 1: after searching "a" and then typing
        // "b", a bottom refresh still asks for "a" page 2.
        final String requestKeyword = p == 1 ? keyword : searchedKeyword;
        // This check comes before the `loading` check, and both refresh indicators are closed here
        // so a pull gesture doesn't keep spinning with no request behind it.
        if(StringUtils.isEmptyV2(requestKeyword)){
            ToastUtils.show(this,"请输入关键字");
            bookListView.setTopRefreshComplete();
            bookListView.setBottomRefreshComplete();
            return;
        }
        if(loading){
            return;
        }
        loading = true;
        KeyBoardManager.getInstance(this).hideSoftInputFromView(searchEditText);
        if(showProgress){
            showProgressDialog("");
        }
        new LoadUserRecordTask(this, SearchType.KeyWords,requestKeyword,p) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                handleResult((BookPage)o);
            }

            protected void handleResult(BookPage bookPage) throws Exception {
                super.onSuccess(bookPage);
                // With no page nothing changes, and `onFinally` still resets the indicators and
                // the flag.
                if(bookAdapter == null || bookPage == null){
                    return;
                }

                // Updated before the empty-list check, so an empty final page still stops further
                // bottom refreshes.
                endReached = bookPage.isEnd();

                List<BookInfo>   dataLists= bookPage.getBooks();//获得当前页数据源

                // page follows the task's getPageIndex() rather than p. The next bottom refresh asks
                // for that value plus one.
                page = this.getPageIndex();
                // A fresh page 1 replaces the old rows and fixes the keyword that later pages will
                // use.
                if(page == 1){
                    bookAdapter.clearItems();
                    searchedKeyword = requestKeyword;
                }
                if(dataLists == null || dataLists.size() ==0){
                    // The no-results view appears only when nothing is listed; an empty later page
                    // leaves the earlier rows shown.
                    if(bookAdapter.getCount()==0){
                        bookListView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.without_icon_all_search);
                        emptyMessage.setText("该关键词没有相关书籍哦");
                        emptyDescription.setText("试试修改关键词");
                        return;
                    }
                    return;
                }
                for(BookInfo bookInfo : dataLists){
                    bookAdapter.addItem(bookInfo, null);
                }
                bookAdapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.GONE);
                bookListView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // A failure hides the list even if earlier pages had loaded.
                bookListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessage.setText("服务器打盹了，稍后再试吧！");
                emptyDescription.setText("");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Closes the dialog, ends both refresh indicators and clears `loading` so the next
                // request can start.
                super.onFinally();
                closeProgressDialog();
                bookListView.setTopRefreshComplete();
                bookListView.setBottomRefreshComplete();
                loading = false;
            }
        }.execute();
    }
}
