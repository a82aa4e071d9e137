/*
 * Shows the detail screen of one book list: it reads the list id and flags from the launching
 * intent, fetches the list with FetchBookTask, and fills a header plus a ListView of books. From
 * this screen the user can collect or uncollect the list, save all its books to the shelf as one
 * group, share it, or open a book or the creator's page. The fields specialSeries, bookIds and
 * collectCount are shared by these paths, and the flags loadingSummary, collecting and
 * addingToShelf each block a repeat request while its task runs. After every load the shelf state
 * is checked, and finish hands page_index and collect_count back to the caller unless page_index
 * is -1.
 */
package com.kk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ImageUrlUtil;

import app.book.BookInfo;
import app.book.BookList;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import app.stats.Analytics;
import app.stats.TaggedCode;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.adapter.SpecialDetailListAdapter;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.AppConstants;
import com.zalratec.model.BookGroup;
import com.zalratec.model.SeriesInfo;
import com.zalratec.model.SpecialSeries;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.task.BookGroupSaveTask;
import com.app.task.FavoriteTask;
import com.app.task.FetchBookTask;
import com.app.task.LoadAllBookIdFromDB;
import com.kk.task.specialbook.SeenSeriesTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;

import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.LayoutUtil;
import app.util.NetworkUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class SpecialBookDetailsActivity extends SupperActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    @InjectView(R.id.act_special_book_detail_list)
    ListView listView;

    @InjectView(R.id.act_special_book_detail_bottom_collect)
    View collectButton;

    @InjectView(R.id.act_special_book_detail_bottom_collect_flag)
    ImageView collectFlagView;

    @InjectView(R.id.act_special_book_detail_bottom_adding)
    View addShelfButton;

    @InjectView(R.id.act_special_book_detail_add_img)
    ImageView addShelfIcon;

    @InjectView(R.id.act_special_book_detail_add_text)
    TextView addShelfText;

    /**
     * Id of the book list shown; every task and stat record on this screen is keyed by it.
     */
    private String seriesId;

    /**
     * Last loaded list; stays null until FetchBookTask succeeds, so readers such as the share and
     * creator paths check it for null first.
     */
    private SpecialSeries specialSeries;

    private SpecialDetailListAdapter adapter;

    /**
     * Ids of the loaded books, in list order; addToShelf sends exactly this list to
     * BookGroupSaveTask.
     */
    private List<String> bookIds;

    private TextView collectCountView;

    private ImageView collectIconView;

    private TextView titleView;

    private TextView descView;

    private CircleImageView creatorIconView;

    private TextView creatorNameView;

    private TextView createTimeView;

    private ImageView coverView;

    /**
     * Collect count shown in the header; bindSummary sets it from the server value,
     * updateCollectState moves it by one, and finish returns it to the caller.
     */
    private int collectCount;

    ShareHelper shareHelper = null;

    /**
     * Position of this list in the caller's list; it is 0 when the extra is absent, and -1 means
     * finish sets no result.
     */
    private int pageIndex = 0;

    private boolean myPublish = false; // 是否已发表

    private boolean myCollected = false; // 是否已收藏

    private boolean isSelfCreated = false; // 是否是自己创建的

    private boolean loadingSummary = false;

    /**
     * Set while a FavoriteTask is running so a second tap on collect is ignored until onFinally
     * clears it.
     */
    private volatile boolean collecting = false;

    private boolean addingToShelf = false;

    /**
     * Carries no page_index, so onCreate reads 0 and finish still returns a result.
     */
    public static Intent intentFromSeriesId(Context context, String seriesId) {

        Intent intent = new Intent(context, SpecialBookDetailsActivity.class);
        intent.putExtra("seriesId", seriesId);
        return intent;

    }

    /**
     * Passes -1 as the index, so finish sets no result for callers that open the screen this way.
     */
    public static Intent intentFromSeries(Context context, SeriesInfo seriesInfo) {
        return intentFromSeriesIndex(context, seriesInfo, -1);
    }

    public static Intent intentFromSeriesIndex(Context context, SeriesInfo seriesInfo, int index) {
        Intent intent = new Intent(context, SpecialBookDetailsActivity.class);
        intent.putExtra("seriesId", seriesInfo.getSeriesID());
        intent.putExtra("page_index", index);
        return intent;
    }

    /**
     * isLast asks onFinally in loadSeries to scroll to the bottom once the books are loaded.
     */
    public static Intent intentFromSeriesLast(Context context, SeriesInfo seriesInfo,
            boolean isLast) {
        Intent intent = new Intent(context, SpecialBookDetailsActivity.class);
        intent.putExtra("seriesId", seriesInfo.getSeriesID());
        intent.putExtra("isLast", isLast);
        return intent;
    }

    /**
     * Also passes the known publish and collect flags, so onCreate can skip the local collect
     * lookup.
     */
    public static Intent intentFromBookList(Context context, BookList bookList, int index) {
        Intent intent = new Intent(context, SpecialBookDetailsActivity.class);
        intent.putExtra("seriesId", bookList.getId());
        intent.putExtra("myPublish", bookList.isMyPublish());
        intent.putExtra("myCollected", bookList.isCollected());
        intent.putExtra("page_index", index);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_special_book_details_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getIntent().getIntExtra("page_index", 0);
        seriesId = getIntent().getStringExtra("seriesId");
        myPublish = getIntent().getBooleanExtra("myPublish", false);
        myCollected = getIntent().getBooleanExtra("myCollected", false);


        // With an empty or missing id, setup stops here: no adapter, share helper or listeners
        // exist, which is why onDestroy checks both for null.
        if (StringUtils.isEmptyV2(seriesId)) {

            return;
        }

        /**
         * 分享初始化
         */
        shareHelper = new ShareHelper(this);
        initActionBarMenu();
        // The header is added before the adapter is set, which older ListView versions require for
        // addHeaderView to work.
        initHeaderView();
        adapter = new SpecialDetailListAdapter(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        collectButton.setOnClickListener(this);
        addShelfButton.setOnClickListener(this);
        // Stays disabled until checkShelfState has compared the loaded books with the shelf.
        addShelfButton.setEnabled(false);
        loadSeries(true);

        // When the intent does not already say the list is collected, a local lookup by id decides
        // the starting icon; the count starts at 0 here, so it shows 1 or 0 until bindSummary
        // replaces it with the server value.
        if (!myCollected) {
            // 查询是否收藏过
            boolean collected = SeenSeriesTask.isSeen(seriesId);
            updateCollectState(collected);
        } else {
            updateCollectState(true);
        }
        logPageEvent("BookList_Detail_PV", "-");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
        if (shareHelper != null) {
            shareHelper.release();
        }

    }

    @Override
    public Map<String, Object> getExtraBehaviorData() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", seriesId);
        return data;
    }

    @Override
    public void executeEvent(AppEvent event) {
        super.executeEvent(event);
        event.getWhat();
        int settingEvent = SettingService.settingEventCode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // List positions include header rows, so they are shifted to adapter indexes; with one
        // header, position 3 becomes adapter index 2.
        int positionWithHeader = listView.getHeaderViewsCount();

        if (position < positionWithHeader) {
            return;
        }

        position = position - positionWithHeader;

        // A position equal to the adapter count is past the last item, so it is ignored.
        if (position < 0 || position == adapter.getCount()) {

            return;
        }

        // 不是书的不打开详情页
        Object obj = adapter.getListItem(position).getData();
        // Rows whose data is not a BookInfo open nothing.
        if (obj instanceof BookInfo) {
            BookInfo bookInfo = (BookInfo) obj;

            TaggedCode code = getPageFromIntent();

            // When no source page came with the intent, the book page is tagged with code "020",
            // the same code addToShelf uses.
            if (code == null) {
                code = TaggedCode.create("020");
            }


            Intent intent =
                    BookDetailsActivityV2.intentFromIds(this, bookInfo.getId(), bookInfo.getTitle(),
                            getClass().getSimpleName());

            SupperActivity.putPageFrom(code, intent);
            startActivity(intent);

        }
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("书单详情");
    }

    /**
     * Puts the share button on the bar, as item 0 that onActionBarClick answers.
     */
    private void initActionBarMenu() {
        // The icon is a 40dp square with a quarter of that as padding on every side, e.g. 10dp on
        // a 40dp side; being the first item added, it is child 0 in onActionBarClick.
        ImageView share = new ImageView(this);
        int side = DensityUtil.dip2px(this, 40);
        int space = side / 4;
        share.setLayoutParams(new android.view.ViewGroup.LayoutParams(side, side));
        share.setPadding(space, space, space, space);
        share.setImageResource(R.drawable.icon_share_web);
        ActionBarConfig.ActionBarItem item = new ActionBarConfig.ActionBarItem(share);
        item.setClickable(true);
        getActionBarMenu().addItemView(item);
    }

    @Override
    public void onActionBarClick(View clickView) {
        super.onActionBarClick(clickView);

        if (clickView == getActionBarMenu().getChildItemView(0)) {

            // Before the list is loaded, or when it has no summary, a fixed fallback text is
            // shared instead of the description.
            String content =
                    specialSeries != null && specialSeries.getSummary() != null
                            ? specialSeries.getSummary().getDesc() : "采摘书香，伴我成长。";

            shareHelper.setShareContent(content, null, null);
            shareHelper.show();
        }

    }

    @Override
    public void finish() {

        // Returns the list's position and its latest collect count so the caller can update that
        // row.
        if (pageIndex != -1) {
            Intent data = new Intent();
            data.putExtra("page_index", pageIndex);
            data.putExtra("collect_count", collectCount);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * 初始化头部视图
     */
    private void initHeaderView() {
        initLayoutInflater();
        View header = layoutInflater.inflate(R.layout.layout_special_book_list_details_header, listView, false);

        coverView = (ImageView) header.findViewById(R.id.special_bld_header_icon);

        titleView = (TextView) header.findViewById(R.id.special_bld_header_special_book_title);

        descView = (TextView) header.findViewById(R.id.special_bld_header_desc);

        creatorIconView =
                (CircleImageView) header
                        .findViewById(R.id.layout_special_book_list_details_header_create_user_icon);

        creatorIconView.setOnClickListener(this);

        creatorNameView =
                (TextView) header
                        .findViewById(R.id.layout_special_book_list_details_header_create_user_name);

        createTimeView =
                (TextView) header
                        .findViewById(R.id.layout_special_book_list_details_header_create_time);

        collectIconView =
                (ImageView) header
                        .findViewById(R.id.layout_special_book_list_details_header_is_collect_cb);

        collectCountView =
                (TextView) header
                        .findViewById(R.id.layout_special_book_list_details_header_collect_count_tv);
        listView.addHeaderView(header);
    }

    /**
     * 绑定头部摘要
     */
    private void bindSummary() {
        // Nothing in the header is filled until a summary exists; the collect count then keeps
        // whatever value it had.
        SpecialSeries.Summary summary = specialSeries.getSummary();

        if (summary == null) {
            return;
        }

        if (StringUtils.isNotEmptyV2(summary.getImg())) {

            // The padding works out to 0 and there is one column, so the cover spans the full
            // screen width at half its height, e.g. 1080px wide gives 1080x540.
            int screenWith = SupperApplication.getScreenWidth();

            int pd = DensityUtil.dip2px(this, 0);

            screenWith = screenWith - (pd + pd + pd * 0);

            int col = 1;

            screenWith = screenWith / col;

            int height = screenWith / 2;

            LayoutUtil.setLayoutParamsByPX(coverView, screenWith, height);

            // If the image URL cannot be built, the cover is hidden rather than left blank.
            try {
                String url = ImageUrlUtil.buildUrl(summary.getImg());
                ImageLoaderUtil.displayDefaultImage(url, url, coverView, R.drawable.ic_bk_04);
                coverView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                coverView.setVisibility(View.GONE);
            }
        } else {
            coverView.setVisibility(View.GONE);
        }

        String createTime = summary.getCreateDate();

        String date = "";

        if (StringUtils.isNotEmptyV2(createTime)) {
            // Keeps only the text before the first space and turns slashes into dots, so "x/y/z t"
            // is shown as "x.y.z".
            date = createTime.split(" ")[0];
            date = date.replaceAll("/", ".");
            createTimeView.setText(date);
        } else {
            createTimeView.setText("");
        }

        titleView.setText(summary.getName());

        descView.setText("“ " + StringUtils.decode(summary.getDesc()) + " ”");

        creatorNameView.setText(summary.getNickName());

        // If the icon URL cannot be built, the error is swallowed and the view keeps its current
        // image.
        if (StringUtils.isNotEmptyV2(summary.getIcon())) {
            String url;
            try {
                url = ImageUrlUtil.buildUrl(summary.getIcon());
                ImageLoaderUtil.displayDefaultImage(url, url, creatorIconView,
                        R.drawable.ic_user_default);
            } catch (Exception e) {
            }
        }

        collectCount = summary.getNum();
        // Any positive count is drawn in the app colour, and zero or less in grey, the same rule
        // updateCollectState uses.
        if (collectCount > 0) {
            int globalColor = AppConstants.GLOBAL_COLOR;
            collectIconView.setColorFilter(globalColor);
            collectCountView.setTextColor(globalColor);
        } else {
            collectIconView.setColorFilter(0xFF919191);
            collectCountView.setTextColor(0xFF919191);
        }
        collectCountView.setText(String.valueOf(collectCount));

        User user = PreferenceStore.getUserInfo();

        // Ids are compared without regard to case; a match blocks collecting your own list, and
        // nothing here sets the flag back to false.
        if (null != user) {
            if (StringUtils.toLowerCase(user.getUserID()).equals(
                    StringUtils.toLowerCase(specialSeries.getSummary().getUserID()))) {
                isSelfCreated = true;
            }
        }

    }

    @Override
    public void onClick(View view) {
        /**
         * 收藏
         */

        if (view == collectButton) {
            // Temporary users are sent to login instead of collecting.
            if (isTempUser()) {
                startActivity(LoginActivityNew.createIntent(this));
                return;
            }

            if (isSelfCreated) {
                ToastUtils.show(this, "自己不能收藏自己发表的书单哟！");
                return;
            }
            int state;
            // The tag holds the current state from updateCollectState: "1" (collected) asks for
            // action 2 to cancel, while "0" or no tag asks for action 1 to collect.
            if (view.getTag() != null) {
                state = "1".equals(view.getTag().toString()) ? 2 : 1;
            } else {
                state = 1;
            }

            toggleCollect(state);

            // The event name comes from the requested action, not from the result, which arrives
            // later.
            String eventId = (state == 1 ? "收藏书单" : "取消书单");
            logClick(eventId);

        } else if (view == addShelfButton) {
            /**
             * 加入书架
             */
            if (addingToShelf) {
                ToastUtils.show(this, "操作中...", Toast.LENGTH_LONG);
                return;
            }

            if (NetworkUtil.isAvailable(this)) {
                ToastUtils.show(this, "正在为你添加到书架", Toast.LENGTH_LONG);
                addToShelf();
            } else {
                ToastUtils.show(this, "网络不可用,请检测");
            }

            logClick("加入书架");

        } else if (view == creatorIconView) {
            // The creator page opens only when the stored config's getA2() returns 1; otherwise
            // tapping the avatar does nothing.
            if(PreferenceStore.getUmengConfig().getA2() == 1){
                startActivity(PersonHomePageActivityNew.createIntent(this, getCreatorUserId()));
            }
            /**
             * 创建者头像
             */
        }

    }

    /**
     * Sends one event whose single parameter, under the same key as the event name, is the chosen
     * action label.
     */
    private void logClick(String eventId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("BookList_Detail_Click", eventId);
        PlatformHelper.trackEventWithParams(this, "BookList_Detail_Click",
                params);
    }

    /**
     * 加载
     *
     * @param blockUI
     */
    private void loadSeries(boolean blockUI) {
        // A second call while a fetch is running is dropped rather than queued.
        if (loadingSummary) {
            return;
        }

        loadingSummary = true;

        if (blockUI) {
            showProgressDialog("");
        }

        new FetchBookTask(this, seriesId) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                // The result is cast to SpecialSeries, so the task must deliver that type.
                handleSummary((SpecialSeries) t);
            }

            protected void handleSummary(SpecialSeries target) throws Exception {
                super.onSuccess(target);
                // A null result leaves the previous list and header in place.
                if (target == null) {
                    return;
                }
                specialSeries = target;

                bindSummary();

                List<BookInfo> items = target.getItems();
                if (items == null || items.size() == 0) {
                    return;
                }

                if (adapter == null) {
                    return;
                }

                // bookIds is cleared and refilled in the same order as the rows added to the
                // adapter, so index i in both refers to the same book.
                if (bookIds == null) {
                    bookIds = new ArrayList<String>();
                }
                bookIds.clear();

                int size = items.size();
                for (int index = 0; index < size; index++) {
                    BookInfo book = items.get(index);
                    adapter.addItem(book, null);
                    bookIds.add(book.getId());
                }

                adapter.notifyDataSetChanged();

            }

            // Runs after success or failure alike, so the guard is reset and the dialog closed
            // even when the fetch fails.
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                loadingSummary = false;
                closeProgressDialog();
                // The shelf check runs after each load so the add button reflects the books just
                // fetched.
                checkShelfState();

                boolean toEnd = getIntent().getBooleanExtra("isLast", false);
                if (toEnd) {
                    // Selecting the adapter count, which is past the last book, scrolls the list
                    // to its end for callers that passed isLast.
                    listView.setSelection(adapter.getCount());
                }
            }
        }.execute();
    }

    /**
     * 更新收藏状态和数量
     *
     * @param isCollect
     */
    private void updateCollectState(boolean isCollect) {
        // Moves the count by one rather than reloading it, e.g. 5 becomes 6 on collect and 4 on
        // cancel.
        if (isCollect) {
            collectCount = collectCount + 1;
            collectIconView.setImageResource(R.drawable.ic_bk_c);
            collectFlagView.setImageResource(R.drawable.ic_bk_c);
            collectButton.setTag("1");
        } else {
            collectCount = collectCount - 1;
            collectIconView.setImageResource(R.drawable.ic_bk_ct);
            collectFlagView.setImageResource(R.drawable.ic_bk_ct);
            collectButton.setTag("0");
            // The count never goes below zero: cancelling at 0 gives -1, which is reset to 0.
            if (collectCount < 0) {
                collectCount = 0;
            }
        }
        // +1 or -1 后的总计数
        collectCountView.setText(collectCount + "");

        // The colour rule matches bindSummary: grey at zero, app colour above it.
        if (collectCount <= 0) {
            collectIconView.setColorFilter(0xFF919191);
            collectCountView.setTextColor(0xFF919191);
        } else {
            int globalColor = AppConstants.GLOBAL_COLOR;
            collectIconView.setColorFilter(globalColor);
            collectCountView.setTextColor(globalColor);
        }
    }

    /**
     * 收藏或取消
     *
     * @param action
     */
    private void toggleCollect(final int action) {
        if (collecting) {
            return;
        }

        collecting = true;
        // seriesId, the constant 2 and the requested action go to the task; getAction() later
        // returns that action.
        new FavoriteTask(this, seriesId, 2, action) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                handleCollectResult((Boolean) t);
            }

            protected void handleCollectResult(Boolean target) throws Exception {
                super.onSuccess(target);

                // A null or false result counts as failure, and the collect state is left
                // unchanged.
                if (target == null || !target) {
                    ToastUtils.show(getApplicationContext(), "操作失败，稍后再试");
                    return;
                }

                int cur_action = getAction();

                // Action 1 marks the list collected and action 2 removes it; anything else only
                // shows a toast.
                switch (cur_action) {
                    case 1:
                        ToastUtils.show(getApplicationContext(), "收藏成功");
                        updateCollectState(true);
                        break;
                    case 2:
                        ToastUtils.show(getApplicationContext(), "取消收藏");
                        updateCollectState(false);
                        break;
                    default:
                        ToastUtils.show(getApplicationContext(), "无效操作");
                        break;
                }
            }

            // On an exception the user gets the same failure toast as for a false result.
            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtils.show(getApplicationContext(), "操作失败，稍后再试");
            }

            // Clearing the flag here lets the user try again after success or failure alike.
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                collecting = false;
            }
        }.execute();
    }

    private void addToShelf() {
        if (addingToShelf) {
            return;
        }

        // bookIds is only filled after specialSeries is set, so once it is non-empty the summary
        // call cannot hit a null list; an empty list or missing summary sends nothing.
        if (bookIds == null || bookIds.size() == 0 || specialSeries.getSummary() == null) {
            return;
        }
        addingToShelf = true;

        // The new shelf group takes the list's name and holds all its loaded book ids; 3 is passed
        // through to the task as given.
        BookGroup bookGroup = new BookGroup(specialSeries.getSummary().getName());
        new BookGroupSaveTask(this, bookGroup, 3, bookIds) {
            @Override
            protected void onSuccess(BookGroup t) throws Exception {
                handleGroupSaved(t);
            }

            protected void handleGroupSaved(BookGroup target) throws Exception {
                super.onSuccess(target);

                // A null saved group leaves the button as it is, so the user can try again.
                if (target == null) {
                    return;
                }

                markAddedToShelf();

                // After a save, the shelf is told to refresh and the button shows the added state.
                sendBookShelfRefresh();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                addingToShelf = false;
            }
        }.setSf(TaggedCode.create("020")).execute();

        // The stat record is written as soon as the task starts, whatever its result, with all
        // book ids as parameters.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("book_id", bookIds);

        StatRecord record = buildActionRecord(ActionType.click, "加入书架_button", map);
        Analytics.addToDB(record);
    }

    /**
     * 检查书架上是否已经都有该书单里的书籍
     */
    private void checkShelfState() {
        new LoadAllBookIdFromDB(this) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                // The task's result is cast to a map whose keys are lower-cased book ids, which
                // matches the lookup below.
                handleBookIds((Map<String, String>) t);
            }

            protected void handleBookIds(Map<String, String> target) throws Exception {
                super.onSuccess(target);

                if (adapter == null || adapter.getCount() < 0) {
                    markAddedToShelf();
                    return;
                }

                // With no saved books, or fewer saved books than list rows, the list cannot all be
                // on the shelf, so the button is enabled at once.
                if (target == null || target.size() == 0 || target.size() < adapter.getCount()) {
                    addShelfButton.setEnabled(true);
                    return;
                }

                int exitCount = 0;
                // Only BookInfo rows can raise the count, so a list holding any other kind of row
                // keeps the button enabled.
                for (int i = 0; i < adapter.getCount(); i++) {
                    Object t = adapter.getListItem(i).getData();
                    if (t instanceof BookInfo) {
                        BookInfo bookInfo = (BookInfo) t;
                        if (bookInfo == null) {
                            continue;
                        }

                        if (target.containsKey(StringUtils.toLowerCase(bookInfo.getId()))) {
                            exitCount++;
                        }
                    }
                }

                // The button shows "added" only when every row matched, e.g. 5 rows with 4 found
                // leaves it enabled.
                if (exitCount == adapter.getCount()) {
                    markAddedToShelf();
                } else {
                    addShelfButton.setEnabled(true);
                }

            }

        }.execute();
    }

    /**
     * 标记已经添加到书架
     */
    private void markAddedToShelf() {
        // Disables the button and greys it out; nothing on this screen enables it again except a
        // later checkShelfState.
        addShelfButton.setEnabled(false);
        addShelfIcon.setColorFilter(0xFF919191);
        addShelfText.setText("已加入书架");
        addShelfText.setTextColor(0xFF919191);
    }

    /**
     * Returns an empty string before the summary is loaded, so the creator page may be opened with
     * an empty id.
     */
    private String getCreatorUserId() {
        String creatorUserId = "";
        if (specialSeries != null && specialSeries.getSummary() != null) {
            creatorUserId = specialSeries.getSummary().getUserID();
        }
        return creatorUserId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds one click record tagged with this page, the page it was opened from, the list id and,
     * when given, the parameters serialised to JSON by Gson.
     */
    public StatRecord buildActionRecord(ActionType type, String target, Object params) {
        StatRecord record = StatRecord.getNewInstance();
        record.setPage(PageId.shu_dan_xiang_qing.name());
        record.setParentPage(getFromAddress());

        if (params != null) {
            record.setActionParams(JsonUtil.getGson().toJson(params));
        }

        record.addParamForPage("series_id", seriesId);

        record.setAction(type.name());

        record.setTarget(target);
        return record;
    }

}
