/*
 * Shows one discussion post with its paged replies, and lets the user praise the post and reply to
 * it or to a single reply. The four static builders put an action code from 0 to 3, an id, a title
 * and a "from" source into the intent. onActionBarCreate reads them back, and onCreate builds the
 * header and footer views, wires the listeners and loads page 1. loadList runs a DiscussDetailTask
 * whose callbacks bind the post header once through bindDetail and fill the adapter with replies.
 * The fields page, hasMore, loading, commentCount and praiseCount carry state between loads,
 * praises and replies, while a layout listener swaps the bottom bar as the soft keyboard shows and
 * hides.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.api.ImageUrlUtil;

import app.book.BookInfo;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.ui.imageview.CircleImageView;
import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.kk.adapter.DiscussDetailAdapter;
import com.aa.sdk.ui.adapter.ItemClickListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.reader.core.ReaderStyle;
import com.zalratec.model.CommentModel;
import com.zalratec.model.User;
import com.zalratec.model.UserProfile3;
import com.kk.service.SettingService;
import com.app.task.DiscussDetailTask;
import com.kk.task.bookclub.BookClubAction;
import com.kk.task.bookclub.BookClubPostTask;
import com.kk.task.bookclub.PraiseTask;
import com.app.util.HighlightTextHelper;
import com.app.util.ImageLoaderUtil;
import com.app.util.KeyBoardManager;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.kk.widget.ExpandableSpanTextView;

import app.exception.UnknownException;

import java.util.HashMap;
import java.util.List;

import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.NumberUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

/**
 * The activity is its own click, list item click and pull-to-refresh listener; onClick tells its
 * sources apart by comparing view identity.
 */
public class DiscussDetailActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.RefreshListener {

    /**
     * Uses action 0 and puts no title extra, because onActionBarCreate uses a fixed title for
     * action 0 and never reads "title" in that case.
     */
    public static Intent buildSeekIntent(Context context, String dicussId, String from) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        Intent it = new Intent(context, DiscussDetailActivity.class);
        it.putExtra("action", 0);
        it.putExtra("id", dicussId);
        it.putExtra("from", from);
        return it;
    }

    /**
     * Uses action 1; for this action bindDetail shows the star rating and getBizType maps it to
     * BookClubAction.Comment.
     */
    public static Intent buildTitledIntent(Context context, String dicussId, String dicussTitle, String from) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        Intent it = new Intent(context, DiscussDetailActivity.class);
        it.putExtra("action", 1);
        it.putExtra("title", dicussTitle);
        it.putExtra("id", dicussId);
        it.putExtra("from", from);
        return it;
    }

    /**
     * Uses action 2; for this action bindDetail sets isBookList, which lets the linked book row
     * show and changes how updatePraiseRow lays out the divider.
     */
    public static Intent buildChapterIntent(Context context, String dicussId, String dicussTitle, String from) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        Intent it = new Intent(context, DiscussDetailActivity.class);
        it.putExtra("action", 2);
        it.putExtra("title", dicussTitle);
        it.putExtra("id", dicussId);
        it.putExtra("from", from);
        return it;
    }

    /**
     * The reply id goes under the same "id" key as the other builders, so onActionBarCreate stores
     * it in discussId. Action 3 maps to BookClubAction.Chapter and is the only action for which
     * onCreate may turn on night mode.
     */
    public static Intent buildCommentIntent(Context context, String replyId, String dicussTitle, String from) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        Intent it = new Intent(context, DiscussDetailActivity.class);
        it.putExtra("action", 3);
        it.putExtra("title", dicussTitle);
        it.putExtra("id", replyId);
        it.putExtra("from", from);
        return it;
    }

    /**
     * The container is measured by the keyboard listener and is also where addErrorViewTo places
     * the error view when page 1 fails.
     */
    @InjectView(R.id.act_bcsd_layout_container)
    ViewGroup layoutContainer;
    @InjectView(R.id.act_bcsd_list)
    PullToRefreshListView listView;
    private DiscussDetailAdapter adapter;
    @InjectView(R.id.act_bcsd_bottom_layout_well_comment)
    LinearLayout wellCommentLayout;
    @InjectView(R.id.act_bcsd_bottom_layout_like)
    View likeLayout;
    @InjectView(R.id.act_bcsd_bottom_layout_like_icon)
    ImageView likeIcon;
    @InjectView(R.id.act_bcsd_bottom_layout_like_text)
    TextView likeText;
    @InjectView(R.id.act_bcsd_bottom_layout_comment)
    View commentLayout;
    @InjectView(R.id.act_bcsd_bottom_layout_comment_text)
    TextView commentText;

    @InjectView(R.id.act_bcsd_bottom_layout_replay)
    LinearLayout replyLayout;
    @InjectView(R.id.act_bcsd_bottom_layout_replay_edit)
    EditText replyEdit;
    @InjectView(R.id.act_bcsd_bottom_layout_send_reply)
    TextView sendReplyButton;
    /**
     * 请求的参数，动作
     **/
    private String discussId;//讨论主贴id
    private String replyToId;//评论id
    private String fromSource;//来源
    private int action;//讨论类别
    /**
     * Assigned only on bindDetail's first successful pass; until then the book row and avatar
     * clicks in onClick return without doing anything.
     */
    private CommentModel.HeaderEntity detail;//主贴的详情
    /**
     * 固定的列表头部
     **/
    private View headerView;
    private LinearLayout emptyLayout;//空布局
    private TextView footerView;
    /**
     * 评论分页，默认为第一页
     **/
    private int page = 1;
    /**
     * Holds the end flag passed to showEnd. While it is true, onBottomRefresh stops paging and may
     * show the footer instead.
     */
    private boolean hasMore = false;
    /**
     * 首次加载，主要绑定头部信息。
     **/
    private boolean firstLoad = true;
    /**
     * Set only by applyNightMode, so every view built after that call reads it to choose night or
     * day colours.
     */
    private boolean nightMode = false;//夜间模式。
    /**
     * Guards loadList against overlapping requests; it is set before a task starts and cleared in
     * that task's onFinally.
     */
    private boolean loading = false;
    private boolean diskGuaHao = false;

    /**
     * 上次测得的软键盘高度，用于判断键盘是否弹起
     **/
    private int keyboardHeight = 0;

    /**
     * Infers the keyboard state from how much of the screen the visible window frame leaves
     * uncovered at the bottom, and shows the reply editor only while the keyboard is up.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            Rect localRect = new Rect();
            layoutContainer.getWindowVisibleDisplayFrame(localRect);
            int screenHeight = SupperApplication.getScreenHeight();
            // Worked example: screen height 1920 and visible bottom 1100 give 820, which is above
            // 1920 / 3 = 640, so the keyboard counts as shown. A bottom of 1850 gives 70, so it
            // counts as hidden.
            int softKeyboardHeight = screenHeight - localRect.bottom;
            // Layout passes that leave the height unchanged are ignored, so the views are only
            // toggled when the measured height actually changes.
            if (keyboardHeight == softKeyboardHeight) {
                return;
            }
            keyboardHeight = softKeyboardHeight;
            final boolean isKeyboardVisiable = softKeyboardHeight > screenHeight / 3;
            if (isKeyboardVisiable) {
                wellCommentLayout.setVisibility(View.GONE);
                replyLayout.setVisibility(View.VISIBLE);
            } else {
                replyLayout.setVisibility(View.GONE);
                wellCommentLayout.setVisibility(View.VISIBLE);
                // Only an empty box drops the reply target and restores the default hint. A
                // half-written reply keeps its target and hint after the keyboard closes.
                if (TextUtils.isEmpty(replyEdit.getText())) {
                    replyEdit.setHint("加入讨论吧");
                    replyToId = null;
                }
            }
        }
    };
    //评论数目
    private int commentCount = 0;
    //点赞数目
    private int praiseCount = 0;
    /**
     * Set only when bindDetail handles action 2. It switches updatePraiseRow to its simpler
     * branch, which shows or hides the row and leaves the margins alone.
     */
    private boolean isBookList = false;
    //浮层头部
    private View bookItemView;//书单的item
    private CircleImageView avatarView;//头像
    private TextView nameView;//作者名称
    private TextView extraView;//二级区域，
    private RatingBar ratingBar;//星级
    private View praiseLayout, dividerLine, dividerLine2;
    private LinearLayout praiseAvatarLayout;
    private TextView praiseText;//等N人觉得赞
    private ExpandableSpanTextView contentTextView;//评论的内容

    /**
     * Keeps the send button in step with the reply box: it is disabled while the box is empty and
     * enabled once it has any text, with colours picked by nightMode.
     */
    private TextWatcher replyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            // A null or zero-length Editable counts as empty. Whitespace-only text still enables
            // the button, and onClick rejects it after trimming.
            if (s == null || s.length() <= 0) {
                sendReplyButton.setEnabled(false);
                if (nightMode) {
                    sendReplyButton.setTextColor(0xff1c232c);
                    sendReplyButton.setBackgroundResource(R.drawable.sh_book_detail_comment_replay_night);
                } else {
                    sendReplyButton.setTextColor(0xff919191);
                    sendReplyButton.setBackgroundResource(R.drawable.sh_book_detail_comment_replay);
                }
            } else {
                sendReplyButton.setEnabled(true);
                if (nightMode) {
                    sendReplyButton.setTextColor(0xff1c232c);
                    sendReplyButton.setBackgroundResource(R.drawable.sh_new_special_btn_night);
                } else {
                    sendReplyButton.setTextColor(0xffffffff);
                    sendReplyButton.setBackgroundResource(R.drawable.sh_new_special_btn);
                }
            }
        }
    };

    @Override
    protected int getContentView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.act_book_club_special_details;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Reads all request extras here. A missing "action" becomes -1, which makes onCreate
        // finish the activity.
        discussId = getIntent().getStringExtra("id");
        action = getIntent().getIntExtra("action", -1);
        fromSource = getIntent().getStringExtra("from");
        String title;
        if (action == 0) {
            title = "书荒互助";
        } else {
            title = getIntent().getStringExtra("title");
        }
        return new ActionBarConfig(title);
    }

    /**
     * Changes nothing unless the reader style is in night mode. Otherwise it sets nightMode, swaps
     * the list divider and then recolours the action bar.
     */
    private void applyNightMode() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (!ReaderStyle.isNightMode()) {
            return;
        }
        nightMode = true;
        listView.setDivider(getResources().getDrawable(R.drawable.inset_padding_divider_night));
        // Without an action bar config only the list divider changes; the header, footer and
        // bottom bar still switch to night colours because nightMode is already set.
        if (getActionBarMenu() == null) {
            return;
        }
        // The recolouring is posted to the global view's queue, so it runs after the current call
        // returns. Any exception inside it is caught, leaving the bar's default colours.
        getGlobalView().post(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                try {
                    ActionBarConfig config = getActionBarMenu();
                    int coltext = getResources().getColor(R.color.col_353C46);
                    int colbkg = getResources().getColor(R.color.col_101418);
                    config.getViewGroup().setBackgroundColor(colbkg);
                    config.getIconView().setColorFilter(coltext);
                    config.getTitleView().setTextColor(coltext);
                    config.getBorderView().setBackgroundColor(colbkg);
                    // Window.setStatusBarColor exists only from API 21, hence the version check
                    // before recolouring the status bar and the back button ripple.
                    if (PlatformHelper.isLollipopOrLater()) {
                        getWindow().setStatusBarColor(colbkg);
                        setViewBackground(config.getLeftLayout(), R.drawable.back_ripple_xdf_night);
                    }
                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onCreate(savedInstanceState);
        // action is -1 only when the intent had no "action" extra; without it or without an id
        // there is nothing to load, so the activity closes.
        if (action == -1 || StringUtils.isEmptyV2(discussId)) {
            finish();
            return;
        }
        diskGuaHao = PreferenceStore.getUmengConfig().getOpenDiskGuaHao() == 1;
        adapter = new DiscussDetailAdapter(this);
        // applyNightMode must run before initHeaderView and initFooterView, since both read
        // nightMode to pick their colours. It only runs for action 3 when the caller's "from"
        // names the chapter discussion screen, so every other entry keeps day colours.
        if (action == 3) {
            if (getIntent().getStringExtra("from").contains("BookReadChapterDiscussActivity")) {
                applyNightMode();
                adapter.setShowReplyFloor(nightMode);
            }
        }

        // Called before initHeaderView, which inflates its layout through layoutInflater.
        initLayoutInflater();

        initHeaderView();
        initFooterView();

        listView.setAdapter(adapter);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        sendReplyButton.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        replyEdit.addTextChangedListener(replyWatcher);
        // Only this first load shows a progress dialog; refresh, retry and post-reply reloads pass
        // false.
        loadList(1, true);
        addLayoutListener();
        // In night mode the send button starts in the disabled night style, and the bottom bar
        // views get "sx:" tag strings. Otherwise the day disabled style is applied, matching what
        // replyWatcher shows for an empty box.
        if (nightMode) {
            sendReplyButton.setTextColor(0xff1c232c);
            sendReplyButton.setBackgroundResource(R.drawable.sh_book_detail_comment_replay_night);
            sendReplyButton.setTag("sx:ls_chapter_discuss_list_item_time:textColor");
            layoutContainer.setTag("sx:ls_item_background_col:background");
            likeIcon.setTag("sx:ls_chapter_discuss_list_bottom_reply:tint");
            likeText.setTag("sx:ls_chapter_discuss_list_bottom_reply:textColor");
            commentText.setTag("sx:ls_chapter_discuss_list_bottom_reply:textColor");
            findViewById(R.id.act_bcsd_bottom_layout_comment_icon).setTag("sx:ls_chapter_discuss_list_bottom_reply:tint");
            replyEdit.setTag("sx:ls_chapter_discuss_list_item_time:textColorHint");
            findViewById(R.id.act_bcsd_layout_bottom_divider).setTag("sx:ls_fg_book_mark_lv_item_divider:background");
            findViewById(R.id.act_bcsd_bottom_line).setTag("sx:ls_fg_book_mark_lv_item_divider:background");
        } else {
            sendReplyButton.setTextColor(0xff919191);
            sendReplyButton.setBackgroundResource(R.drawable.sh_book_detail_comment_replay);
        }
        // Guests with no stored user or an empty user id skip the lookup, so the like button keeps
        // its layout default.
        final User in = PreferenceStore.getUserInfo();
        final String userId = in == null ? "" : in.getUserID();
        if (StringUtils.isEmptyV2(userId)) {
            return;
        }
        // A post already praised by this user gets a disabled like button and the praised icon, so
        // it cannot be praised twice from here.
        if (PraiseTask.isPraised(userId, discussId)) {
            likeLayout.setEnabled(false);
            likeIcon.setImageResource(R.drawable.ic_bk_10);
        } else {
            likeLayout.setEnabled(true);
            likeIcon.setImageResource(R.drawable.ic_bk_09);
        }
    }

    @Override
    public void onClick(View view) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Likes need no login check here; commenting sends temporary users to the login screen
        // before the keyboard opens.
        if (view == likeLayout) {
            likeDiscuss();
            trackEvent("Comment_Detail_Click", "点赞");
        } else if (view == commentLayout) {
            if (isTempUser()) {
                startActivity(LoginActivityNew.createIntent(this));
                return;
            }
            KeyBoardManager.getInstance(DiscussDetailActivity.this).showSoftInput(replyEdit);
            trackEvent("Comment_Detail_Click", "评论");
        } else if (view == sendReplyButton) {
            // The text is trimmed first, so a reply of only spaces is rejected with a toast and
            // never sent.
            final String text = replyEdit.getText().toString().trim();
            if (StringUtils.isEmptyV2(text)) {
                ToastUtils.show(this, "回复不能为空！");
                return;
            }
            sendReply(text);

        } else if (view == bookItemView) {
            // The book row can only be clicked after bindDetail has stored detail with a book, and
            // a book without an id opens nothing.
            if (detail == null) {
                return;
            }
            BookInfo book = detail.getBook();
            if (book == null) {
                return;
            }
            String bookId = book.getId();
            if (StringUtils.isEmptyV2(bookId)) {
                return;
            }
            startActivity(BookDetailsActivityV2.intentFromIds(this, bookId, book.getTitle(), getClass().getSimpleName()));
        } else if (view == avatarView) {
            if (detail == null) {
                return;
            }
            String userId = detail.getUserId();
            // Opening the author's home page also needs a non-empty user id and a remote config
            // value getA2() equal to 1; otherwise the tap does nothing.
            if (StringUtils.isNotEmptyV2(userId) && PreferenceStore.getUmengConfig().getA2() == 1) {
                startActivity(PersonHomePageActivityNew.createIntent(this, userId));
            }
        }
    }

    @Override
    public void onTopRefresh() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Pull-down reloads page 1 without a progress dialog; showReplies then clears the adapter
        // before adding the fresh items.
        loadList(1, false);
    }

    @Override
    public boolean onBottomRefresh() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Once the end flag is set no further page is requested and false is returned. The footer
        // shows only when the adapter holds more than 3 items, so a short list never shows it.
        if (hasMore) {
            if (adapter.getCount() > 3) {
                footerView.setVisibility(View.VISIBLE);
            }
            return false;
        }
        // Otherwise the next page is requested, for example page 3 after page 2 loaded. loadList
        // may still ignore the call if another load is running, yet true is returned.
        loadList(page + 1, false);
        return true;
    }

    @Override
    public void onRetry() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Retry reloads page 1 the same way as a pull-down refresh.
        loadList(1, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // List positions include header views, so they are shifted to adapter indexes. With one
        // header, position 1 becomes item 0, and a tap on the header itself gives a negative index
        // and is ignored.
        position = position - listView.getHeaderViewsCount();
        if (position < 0) {
            return;
        }
        if (isTempUser()) {
            startActivity(LoginActivityNew.createIntent(this));
            return;
        }
        ListItem2 listItem = adapter.getListItem(position);
        if (listItem == null) {
            return;
        }

        Object tag = listItem.getData();
        if (tag == null) {
            return;
        }
        String title;
        // A tapped reply becomes the reply target and names its author in the hint. Any other item
        // type clears no target and uses the plain hint.
        if (tag instanceof CommentModel.CommentReply) {
            CommentModel.CommentReply item = (CommentModel.CommentReply) tag;
            title = "回复：" + item.getReplyUser().getNick();
            replyToId = item.getId();
        } else {
            title = "回复";
        }
        setReplyHint(title);
    }

    @Override
    protected void onResume() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onResume();
        // A page view event is tracked on every resume, not just on first creation.
        trackEvent("Comment_Detail_PV", "书评详情展示");
    }

    @Override
    public void finish() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The soft keyboard is hidden on every finish, including the early finish in onCreate for
        // a bad intent.
        super.finish();
        KeyBoardManager.getInstance(DiscussDetailActivity.this).hideSoftInputFromView(replyEdit);
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onDestroy();
        // Releases the adapter, then detaches the keyboard listener added in addLayoutListener.
        if (adapter != null) {
            adapter.release();
        }
        removeLayoutListener();
    }

    /**
     * 初始化，键盘弹起，隐藏。
     */
    private void addLayoutListener() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The listener stays attached for the activity's lifetime. It is removed in onDestroy
        // through removeLayoutListener.
        layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 移除界面观察者
     */
    private void removeLayoutListener() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The null check covers the case where the container was never bound; otherwise the
        // listener added in addLayoutListener is detached.
        if (layoutContainer == null) {
            return;
        }
        layoutContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 事件跟踪
     */
    private void trackEvent(String eventId, String label) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The label is stored under the event id as its key, so each event carries a single-entry
        // parameter map.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(eventId, label);
        PlatformHelper.trackEventWithParams(this, eventId, map);
    }

    /**
     * 构建可变高度的头部
     **/
    private void initHeaderView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Inflated with no parent, so the layout's root size settings are resolved only when the
        // list adds it as a header.
        headerView = layoutInflater.inflate(R.layout.act_book_club_special_list_header, null);
        contentTextView = (ExpandableSpanTextView) headerView.findViewById(R.id.layout_comment_text_id);
        contentTextView.setTrim(false);
        avatarView = (CircleImageView) headerView.findViewById(R.id.layout_comment_banner_icon_id);
        nameView = (TextView) headerView.findViewById(R.id.layout_comment_banner_name_id);
        extraView = (TextView) headerView.findViewById(R.id.layout_comment_banner_extra_id);
        ratingBar = (RatingBar) headerView.findViewById(R.id.layout_comment_banner_rating_id);
        emptyLayout = (LinearLayout) headerView.findViewById(R.id.act_bcsl_data_is_empty);
        praiseLayout = headerView.findViewById(R.id.act_bcsl_praise_rl);
        dividerLine = headerView.findViewById(R.id.act_bcsl_divider_line);
        dividerLine2 = headerView.findViewById(R.id.act_bcsl_divider_line2);
        praiseAvatarLayout = (LinearLayout) headerView.findViewById(R.id.act_bcsl_praise_ll);
        praiseText = (TextView) headerView.findViewById(R.id.act_bcsl_praise_text);
        bookItemView = headerView.findViewById(R.id.item_book_list_layout);
        // Night styling dims the avatar to 22% opacity, recolours the empty-state views, and tags
        // header views with "sx:" strings; contentTextView gets two tags joined by "|".
        if (nightMode) {
            avatarView.setAlpha(0.22f);

            praiseText.setTag("sx:ls_chapter_discuss_list_item_time:textColor");
            dividerLine.setTag("sx:ls_fg_book_mark_lv_item_divider:background");
            dividerLine2.setTag("sx:ls_act_background_col:background");

            extraView.setTag("sx:ls_chapter_discuss_list_item_time:textColor");
            contentTextView.setTag("sx:sh_special_detail_header_desc_bg:background" + "|" + "sx:ls_chapter_discuss_list_item_content:textColor");
            ((TextView) emptyLayout.getChildAt(1)).setTextColor(0xff1c232c);
            ((ImageView) emptyLayout.getChildAt(0)).setImageResource(R.drawable.without_replay_null_night);
            headerView.findViewById(R.id.layout_comment_banner_layout).setTag("sx:ls_item_background_col:background");
            headerView.findViewById(R.id.layout_comment_banner_sign_id).setTag("sx:ls_chapter_discuss_list_item_time:textColor");
        }
        avatarView.setOnClickListener(this);
        contentTextView.setOnHighlightTextListener(new ExpandableSpanTextView.HighlightListener() {
            @Override
            public void onMentionClick(String content, String tag) {
            }

            @Override
            public void onKeywordClick(String highlightText) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                // Only keywords wrapped in 《》 start a book search. The first and last characters
                // are stripped, so "《Title》" searches for "Title".
                if (highlightText.startsWith("《")) {
                    startActivity(BookListActivityV2.searchIntent(DiscussDetailActivity.this, highlightText.substring(1, highlightText.length() - 1)));
                }
            }
        });
        // Passed as not selectable, so taps on the header are not treated as list items.
        listView.addHeaderView(headerView, null, false);
        //does not show rating currently.
        ratingBar.setVisibility(View.INVISIBLE);
        // The divider stays hidden until updatePraiseRow decides from praiseCount whether the
        // praise row and divider should show.
        dividerLine.setVisibility(View.GONE);
    }

    private void initFooterView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The "all shown" footer is built in code at full width and 40 dp high with an 8 dp top
        // padding. At a density of 3 that is 120 px high with 24 px of padding.
        footerView = new TextView(this);
        // The footer is full width and 40 dp high, with an 8 dp top padding
        // for the text.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 40.0F));
        footerView.setLayoutParams(layoutParams);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setPadding(0, DensityUtil.dip2px(this, 8.0F), 0, 0);
        footerView.setText("已显示全部");
        if (nightMode) {
            footerView.setTextColor(0xff353c46);
            footerView.setBackgroundColor(0xff101418);
        } else {
            footerView.setTextColor(0xff919191);
            footerView.setBackgroundColor(0xfff6f6f6);
        }
        // The footer starts hidden and disabled, and only onBottomRefresh makes it visible once
        // paging has ended.
        footerView.setEnabled(false);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView, null, false);
    }

    /**
     * Shows the praise row and its divider only when praiseCount is above zero. For posts other
     * than book lists it also moves spacing between the two dividers: 15 dp margins go on the
     * first divider when there are praises, and a 15 dp top margin goes on the second when there
     * are none.
     */
    private void updatePraiseRow() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (isBookList) {
            if (praiseCount <= 0) {
                praiseLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            } else {
                praiseLayout.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
            }
        } else {
            int padding = DensityUtil.dip2px(this, 15.0F);
            if (praiseCount > 0) {
                //修改分割线的边距
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dividerLine.getLayoutParams();
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) dividerLine2.getLayoutParams();
                layoutParams.setMargins(padding, padding, padding, 0);
                layoutParams2.setMargins(0, 0, 0, 0);
                praiseLayout.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dividerLine.getLayoutParams();
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) dividerLine2.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams2.setMargins(0, padding, 0, 0);
                praiseLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Besides formatting the number, it shows the empty-state view, but only when the count is
     * zero or less and the adapter holds no items.
     */
    private String formatCommentCount(int count) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (count <= 0 && adapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        return count + "";
    }

    /**
     * 添加一个点赞用户的头像视图
     **/
    private CircleImageView addPraiseAvatar() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        layoutInflater.inflate(R.layout.layout_circle_image, praiseAvatarLayout);
        int index = praiseAvatarLayout.getChildCount() - 1;
        if (index < 0) {
            return new CircleImageView(this);
        }
        CircleImageView imageView = (CircleImageView) praiseAvatarLayout.getChildAt(index);
        // Each avatar is 32 dp square with a 10 dp right margin, for example 96 px and 30 px at a
        // density of 3.
        int size = DensityUtil.dip2px(this, 32.0F);
        int space = DensityUtil.dip2px(this, 10.0F);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        layoutParams.rightMargin = space;
        imageView.setLayoutParams(layoutParams);
        if (nightMode) {
            imageView.setAlpha(0.22f);
        }
        return imageView;
    }

    /**
     * 绑定点赞用户信息
     *
     * @param self 是否是当前用户
     * @param user 其他用户的信息
     **/
    private void bindPraiseUser(boolean self, final UserProfile3 user) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // With no praises nothing is shown, so neither the texts nor any avatar change.
        if (praiseCount <= 0) {
            return;
        }
        likeText.setText(praiseCount + "");
        praiseText.setText("等" + praiseCount + "人觉得赞");
        // The texts are updated before this cap. After 3 avatars a later praise still updates the
        // count, but the user's own avatar is not added.
        if (praiseAvatarLayout.getChildCount() >= 3) {
            return;
        }
        String uid;
        String iconUrl;
        CircleImageView imageView = addPraiseAvatar();
        if (self) {
            final User in = PreferenceStore.getUserInfo();
            uid = in.getUserID();
            iconUrl = in.getUserIconURL();
            if (StringUtils.isNotEmptyV2(iconUrl)) {
                ImageLoaderUtil.displayUserAvatarAndGetPath(ImageUrlUtil.getUserIconUrl(iconUrl), in, imageView);
            }
        } else {
            uid = user.getId();
            iconUrl = user.getIcon();
            ImageLoaderUtil.displayUserProfileImage(iconUrl, user, imageView);
        }
        final String userId = uid;
        // The user id is captured so each avatar opens its own user's home page, gated by the same
        // config value as the author avatar.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                if (PreferenceStore.getUmengConfig().getA2() == 1) {
                    startActivity(PersonHomePageActivityNew.createIntent(DiscussDetailActivity.this, userId));
                }
            }
        });
    }

    /**
     * 设置回复的提示文字
     **/
    private void setReplyHint(String hint) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Any typed text is cleared before the new hint and keyboard appear, so switching reply
        // targets discards a draft.
        replyEdit.setText("");
        replyEdit.setHint(hint);
        showKeyboard(replyEdit);
    }

    /**
     * Maps the action code to the request type for posting and praising: 0 is Seek, 3 is Chapter,
     * and 1, 2 and any other value are Comment.
     */
    private BookClubAction getBizType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        BookClubAction oper;
        if (action == 0) {
            oper = BookClubAction.Seek;
        } else if (action == 3) {
            oper = BookClubAction.Chapter;
        } else {
            oper = BookClubAction.Comment;
        }
        return oper;
    }

    /**
     * 发送回复内容
     **/
    private void sendReply(final String content) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (StringUtils.isEmptyV2(discussId)) {
            return;
        }
        // The dialog opened here is closed in onFinally on every outcome, and also early on the
        // failure branch of onSuccess.
        showProgressDialog("", nightMode);
        new BookClubPostTask(this, discussId, replyToId, content, getBizType()) {

            @Override
            protected void onPreExecute() throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onPreExecute();
                sendReplyButton.setEnabled(false);
            }

            @Override
            protected void onSuccess(Boolean success) throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(success);
                // A null or false result counts as failure: the dialog closes and a toast asks the
                // user to retry, and the typed text is kept.
                if (success == null || !success) {
                    closeProgressDialog();
                    ToastUtils.show(DiscussDetailActivity.this, "回复失败，请检查网络，稍后再试。");
                    return;
                }
                replyEdit.setText("");
                //回复成功，评论总数+1
                commentCount++;
                commentText.setText(formatCommentCount(commentCount));
                ToastUtils.show(DiscussDetailActivity.this, "回复成功");
                hideKeyboard(replyEdit.getWindowToken());
                sendCountEvent(commentCount, praiseCount);
                //回复后，itemlist将会有变化。
                loadList(1, false);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                // UnknownException shows the real-name binding dialog instead of the default error
                // handling; every other exception goes to the superclass.
                if (e instanceof UnknownException) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    showRealNameBindDialog("回复");
                } else {
                    super.onException(e);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();
                // The target is always cleared after a send, success or not, so the next reply has
                // no target unless a reply is tapped again.
                replyToId = null;
                sendReplyButton.setEnabled(true);
                closeProgressDialog();
            }
        }.execute();
    }

    /**
     * Sends a praise for discussId. On success it locks the button, updates the counts and avatar
     * row locally, and reports the new totals.
     */
    private void likeDiscuss() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (StringUtils.isEmptyV2(discussId)) {
            return;
        }
        new PraiseTask(this, discussId, getBizType()) {
            @Override
            protected void onPreExecute() throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onPreExecute();
                likeLayout.setEnabled(false);
                showProgressDialog("", nightMode);
            }

            @Override
            protected void onSuccess(Boolean success) throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(success);
                // On failure the like button is enabled again, since onPreExecute disabled it.
                if (success == null || !success) {
                    ToastUtils.show(DiscussDetailActivity.this, "操作失败。");
                    likeLayout.setEnabled(true);
                    return;
                }
                likeLayout.setEnabled(false);
                ToastUtils.show(DiscussDetailActivity.this, "+1");
                likeIcon.setImageResource(R.drawable.ic_bk_10);
                // The count rises before bindPraiseUser, so a first praise takes the count from 0
                // to 1 and passes that method's zero check.
                praiseCount++;
                savePraise(getTargetId());
                sendCountEvent(commentCount, praiseCount);
                bindPraiseUser(true, null);
                updatePraiseRow();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();
                closeProgressDialog();
            }
        }.execute();
    }

    private void sendCountEvent(int commentCount, int praiseCount) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The event carries the current reply and praise totals as strings, tagged with the
        // screen's location and the source read from the intent.
        AppEvent event = new AppEvent(getLocation(), new EventSource(fromSource));
        event.setWhat(SettingService.messageCodeUpperS);
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("reply", String.valueOf(commentCount));
        extra.put("praise", String.valueOf(praiseCount));
        event.setExtra(extra);
        sendEvent(event);
    }

    /**
     * Binds the post header only on the first non-null header: rating by action, optional book
     * row, counts, author, avatars, content and time. Later calls only rerun updatePraiseRow.
     */
    private void bindDetail(CommentModel.HeaderEntity detail) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // A null header returns before firstLoad is cleared, so the next load tries the binding
        // again.
        if (detail == null) {
            return;
        }
        if (firstLoad) {
            HighlightTextHelper highlightTextHelper = new HighlightTextHelper();
            if (nightMode) {
                highlightTextHelper.setHighlighted(nightMode);
            }
            // The raw score is halved for the rating bar and then formatted with 1 decimal, so 7
            // becomes 3.5. Negative results are clamped to 0.
            float stars = NumberUtil.formatNumber(detail.getStars() / 2f, 1);
            if (stars < 0) {
                stars = 0f;
            }
            //根据讨论类别设置头部的显示
            switch (action) {
                // Any action code outside 0 to 3 matches no case and leaves the rating bar
                // invisible, as initHeaderView set it.
                case 0:
                    ratingBar.setVisibility(View.GONE);
                    String message = detail.getIntro();
                    if (StringUtils.isNotEmptyV2(message)) {
                        TextView textView = (TextView) headerView.findViewById(R.id.layout_comment_banner_sign_id);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(message);
                    }
                    break;

                case 1:
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating(stars);
                    break;

                case 2:
                    isBookList = true;
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating(stars);
                    break;

                case 3:
                    ratingBar.setVisibility(View.GONE);
                    break;
            }
            //书荒互助不显示书籍列表
            if (isBookList && detail.getBook() != null) {
                headerView.findViewById(R.id.item_book_list_tag_first).setVisibility(View.GONE);
                headerView.findViewById(R.id.item_book_list_category_name).setVisibility(View.GONE);
                //显示书籍的图像
                ImageView imageView = (ImageView) headerView.findViewById(R.id.item_book_list_iv);
                TextView titleView = (TextView) headerView.findViewById(R.id.item_book_list_title);
                TextView authoerView = (TextView) headerView.findViewById(R.id.item_book_list_author);
                TextView descView = (TextView) headerView.findViewById(R.id.item_book_list_desc);
                BookInfo book = detail.getBook();
                descView.setText(book.getDesc());
                titleView.setText(book.getTitle());
                authoerView.setText(book.getAuthor());
                String url = book.getImg();
                // A book with no image URL gets a fixed placeholder cover instead of a load
                // attempt.
                if (StringUtils.isNotEmptyV2(url)) {
                    ImageLoaderUtil.displayBookCategoryImage(ImageUrlUtil.getBookCoverUrl(url), book, imageView);
                } else {
                    imageView.setImageResource(R.drawable.ic_bk_03);
                }
                bookItemView.setOnClickListener(this);
                bookItemView.setVisibility(View.VISIBLE);
            } else {
                bookItemView.setVisibility(View.GONE);
            }

            //点赞和评论的数目
            praiseCount = detail.getPraiseCount();
            //评论数
            commentCount = detail.getCommentCount();
            nameView.setText(detail.getNick());
            //用户的头像。
            String iconUrl = detail.getIcon();
            // The profile built here carries only the author's id and is passed to the image
            // loader with the icon URL.
            if (StringUtils.isNotEmptyV2(iconUrl)) {
                UserProfile3 profile3 = new UserProfile3();
                profile3.setId(detail.getUserId());
                ImageLoaderUtil.displayUserProfileImage(iconUrl, profile3, avatarView);
            } else {
                avatarView.setImageResource(R.drawable.ic_user_default);
            }

            //喜欢的头像列表
            List<UserProfile3> users = detail.getUsers();
            // At most 3 avatars are bound, matching the cap in bindPraiseUser; a list of 5 users
            // binds only the first 3.
            if (users != null && users.size() > 0) {
                int len = users.size();
                if (len > 3) {
                    len = 3;
                }
                for (int index = 0; index < len; index++) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    bindPraiseUser(false, users.get(index));
                }
            }
            // The date is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and shown as a time
            // relative to now in extraView.
            long time = DateUtils.getMillonsByDateStrV2(detail.getDate(), "yyyy-MM-dd HH:mm:ss");
            //评论显示
            highlightTextHelper.setCommentText("“ " + StringUtils.decode(detail.getContent()) + " ”", null, null, contentTextView);
            //更新的时间显示。
            HighlightTextHelper.setRelativeTime(time, extraView);
            this.detail = detail;
        }
        firstLoad = false;
        // Runs on every header callback, so the praise row reflects praiseCount even when the
        // first-load binding was skipped.
        updatePraiseRow();
    }

    /**
     * 加载指定页的评论列表
     **/
    private void loadList(final int pager, boolean progress) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (loading) {
            return;
        }
        loading = true;
        if (progress) {
            showProgressDialog("", nightMode);
        }
        // The anonymous task is where the header, replies, end flag, errors and cleanup come back.
        // pager is captured for showEnd, while getPageNo() is used for the clearing and error
        // rules.
        new DiscussDetailTask(this, discussId, action, pager) {
            @Override
            protected void showHeader(CommentModel.HeaderEntity header) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.showHeader(header);
                bindDetail(header);
            }

            @Override
            protected void showReplies(List<CommentModel.CommentReply> list) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.showReplies(list);
                removeErrorView();
                // An empty or null page returns before the adapter is cleared, so reloading page 1
                // with no results leaves the old items in place and page unchanged.
                if (list == null || list.size() == 0) {
                    return;
                }
                if (adapter == null) {
                    return;
                }
                // Page 1 replaces the list; later pages are appended after what is already shown.
                if (getPageNo() == 1) {
                    adapter.clearItems();
                }
                // page advances only when a page actually returned items, so onBottomRefresh asks
                // for the next page from the last page that had items.
                page = getPageNo();
                for (CommentModel.CommentReply comment : list) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    adapter.addItem(comment, null, itemClickListener);
                }
                adapter.notifyDataSetChanged();
                //显示空的布局，空布局
                if (emptyLayout.getVisibility() != View.VISIBLE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void showEnd(boolean end) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.showEnd(end);
                // The end flag is sticky. After one page reports it, only a reload of page 1 can
                // clear it.
                if (hasMore && pager != 1) {
                    return;
                }
                // Worked example: page 1 reports true and hasMore becomes true. A later page 3
                // call is skipped by the check above, while a page 1 reload reporting false resets
                // it to false.
                hasMore = end;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onException(e);
                // Only a failure on page 1 shows the error view; a failure on a later page leaves
                // the current list as it is.
                if (getPageNo() == 1) {
                    addErrorViewTo(layoutContainer, e);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();
                // Runs after every load, success or not: it refreshes the comment label and the
                // empty-state view, ends both pull indicators, closes any dialog and releases the
                // loading guard.
                commentText.setText(formatCommentCount(commentCount));
                listView.setTopRefreshComplete();
                listView.setBottomRefreshComplete();
                closeProgressDialog();
                loading = false;
            }
        }.execute();
    }

    /**
     * 列表item点击后的动作处理
     **/
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(ListItem2 it, View v, int... params) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            if (it == null) {
                return;
            }
            Object tag = it.getData();
            if (tag == null) {
                return;
            }
            String title;
            if (tag instanceof CommentModel.CommentReply) {
                CommentModel.CommentReply item = (CommentModel.CommentReply) tag;
                // The hint names the author from getReplyUser(), and the tapped reply's id becomes
                // the target for the next sendReply.
                title = "回复：" + item.getReplyUser().getNick();
                replyToId = item.getId();
            } else {
                title = "回复";
            }
            setReplyHint(title);
        }
    };

}
