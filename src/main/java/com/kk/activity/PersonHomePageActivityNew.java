/*
 * Shows a user's profile page: a header with avatar, nickname, intro and reading counters, a card
 * of four entry points on the logged-in user's own page, a card of up to three books and a list of
 * up to three comments. onCreate works out whether the viewed user is the logged-in one, prepares
 * the theme colours and header views, then binds one FetchBookShelfTask result into those headers
 * and the comment adapter. A pre-draw listener keeps an occlusion view as tall as the header, and
 * the scroll listener fades the title bar from transparent to the theme colour as the header
 * scrolls away. Clicks open other screens, several of them behind a login check, and most actions
 * also record an analytics event built by buildEvent.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ImageUrlUtil;

import app.model.WebUrls;

import app.stats.Analytics;

import app.stats.TaggedCode;

import app.event.ActionType;

import app.event.PageId;

import app.event.StatRecord;

import app.book.BookInfo;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.adapter.PersonHomePageAdapterNew;
import com.kk.base.SupperActivity;
import com.zalratec.model.EmptySerializable;
import com.zalratec.model.Comment;
import com.zalratec.model.ItemId;
import com.zalratec.model.UserProfile;
import com.zalratec.model.Placeholder;
import com.zalratec.model.TimestampedString;
import com.zalratec.model.User;
import com.zalratec.model.UserProfile3;
import com.zalratec.model.VipAccount;
import com.zalratec.model.BookSummary2;
import com.app.task.CheckLoginHighTask;
import com.app.task.FetchBookShelfTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.PreferenceStore;
import com.app.util.PlatformHelper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.JsonUtil;
import app.util.StringUtils;

import roboguice.inject.InjectView;

/**
 * Description: 个人主页
 */
public class PersonHomePageActivityNew extends SupperActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * An icon URL that counts as "no custom avatar": loadUserIcon shows the bundled default
     * drawable instead of loading it.
     */
    private static final String defaultIconUrl = "http://static.example/images/UserHeadIcon/defaultNew.png";

    /**
     * Resized to the header's height by preDrawListener and painted in the theme colour by
     * initThemeColor.
     */
    @InjectView(R.id.act_person_occlusion_new)
    View occlusionView;
    /**
     * Holds the header views added in initHeaderViews, and bindComments fills its adapter rows.
     */
    @InjectView(R.id.person_hp_rv_new)
    ListView commentListView;
    /**
     * The scroll listener changes this bar's background alpha.
     */
    @InjectView(R.id.act_person_hp_bar_layout_new)
    RelativeLayout titleBarLayout;
    @InjectView(R.id.act_person_hp_back_new)
    ImageView backButton;
    @InjectView(R.id.act_person_hp_title_new)
    TextView titleText;
    /**
     * Shown only on one's own page, as set in checkIsSelf, and opens the profile editor for a
     * result.
     */
    @InjectView(R.id.act_person_hp_experience_new)
    ImageView editButton;

    /**
     * Request code for the editor; onActivityResult reloads the avatar only for this code.
     */
    private static final int REQUEST_EDIT = 101;

    /**
     * This and the header views below stay null until initHeaderViews runs, so no bind method may
     * be called before it.
     */
    private TextView praiseNumText;

    private PersonHomePageAdapterNew commentAdapter;

    /**
     * Id of the viewed user, read from the "userId" extra that createIntent sets.
     */
    private String userId;
    /**
     * True when the viewed user is the stored logged-in user. It is set once in onCreate and
     * chooses titles, cards, analytics labels and click targets.
     */
    private boolean isSelf;

    private View headerView;
    private LinearLayout headerRootLayout;

    /**
     * These four stay null on another user's page, because the self card is only inflated when
     * isSelf is true.
     */
    private LinearLayout collectLayout;
    private LinearLayout noteLayout;
    private LinearLayout seriesLayout;
    private LinearLayout experienceLayout;

    private CircleImageView userIconView;
    private ImageView userIconFlagView;
    private TextView nickNameText;
    private TextView userDescText;
    private TextView readTimeText;
    private TextView readBookNumText;

    private LinearLayout bookCommentParentLayout;
    private TextView bookDividerView;
    private TextView bookDividerBottomView;
    private LinearLayout bookTitleLayout;
    private TextView bookTitleText;
    private LinearLayout bookLookAllLayout;

    /**
     * The theme colour split into RGB channels, so that the alpha can vary with the scroll
     * position.
     */
    private int themeGreen;
    private int themeBlue;
    private int themeRed;

    private View bookHeaderView;
    /**
     * Last measured height of the header root, refreshed on each pre-draw. The scroll listener
     * divides by it, and it is 0 until the first measure.
     */
    protected int headerHeight = 0;

    /**
     * Runs before each frame of the header's view tree, so the occlusion view follows the header
     * height even after data binding changes it.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    headerHeight = headerRootLayout.getHeight();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) occlusionView.getLayoutParams();
                    // Set only on a change: each setLayoutParams asks for another layout pass.
                    if (params.height != headerHeight) {
                        params.height = headerHeight;
                        occlusionView.setLayoutParams(params);
                    }
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            };

    /**
     * Builds the launch intent; the extra key must match the one onCreate reads.
     */
    public static Intent createIntent(Context context, String userId) {
        Intent intent = new Intent(context, PersonHomePageActivityNew.class);
        intent.putExtra("userId", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        // Null when the activity is started without the extra; checkIsSelf then yields false,
        // because equals(null) is false.
        userId = getIntent().getStringExtra("userId");

        // Set before the headers exist; the listener returns early while the list has no first
        // child.
        commentListView.setOnScrollListener(scrollListener);
        commentListView.setOnItemClickListener(this);
        checkIsSelf();
        // Fills the theme colour channels that applyStatusBarTheme and the scroll listener read, so it
        // must run before both.
        initThemeColor();
        applyStatusBarTheme();
        // Must run after checkIsSelf, because isSelf decides whether the self card header is
        // added. Headers must also exist before loadData binds into them.
        initHeaderViews();
        // Starts the single profile fetch; its result arrives later, once the headers are in
        // place.
        loadData(false);
        // Records a page view together with the navigation path map.
        Analytics.addToDB(buildEvent(ActionType.view,
                PageId.page_self.name(), null)
                .addPageHistoryMap(getBehaviorPathMap()));
    }

    private boolean loaded = false;

    private void checkIsSelf() {
        User userInfo = PreferenceStore.getUserInfo();
        // With no stored user the id is "", so the page counts as another user's unless the extra
        // is "" as well.
        String userId = userInfo == null ? "" : userInfo.getUserID();
        isSelf = userId.equals(this.userId);
        if (isSelf) {
            editButton.setVisibility(View.VISIBLE);
            titleText.setText("个人主页");
            PlatformHelper.trackEventWithParam("Person_Home_PV", "我的主页");
        } else {
            titleText.setText("TA的主页");
            editButton.setVisibility(View.GONE);
        }
    }

    private void loadData(boolean showLoadError) {
        // Fetches the profile for userId and passes isSelf along. onPreExecute shows the progress
        // dialog and onFinally closes it whatever the outcome.
        new FetchBookShelfTask(this, userId, isSelf) {

            @Override
            protected void onSuccess(Object userProfile) throws Exception {
                // Delegates to onProfileLoaded, which calls the base onSuccess before binding.
                onProfileLoaded((UserProfile) userProfile);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                PersonHomePageActivityNew.this.showProgressDialog("正在加载...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                PersonHomePageActivityNew.this.closeProgressDialog();
            }

            protected void onProfileLoaded(UserProfile stats) throws Exception {
                super.onSuccess(stats);
                // A null profile leaves every header unbound.
                if (stats == null) {
                    return;
                }
                //用户数据
                UserProfile3 profile = stats.getUser();
                // Binding order is user, counters, books, then comments, and each call fills views
                // created in initHeaderViews.
                PersonHomePageActivityNew.this.bindUser(profile, stats.isvip());
                PersonHomePageActivityNew.this.bindStats(stats);
                PersonHomePageActivityNew.this.bindBooks(stats.getBooks());
                PersonHomePageActivityNew.this.bindComments(stats.getComments());
            }

        }.execute();
    }

    //绑定用户信息
    private void bindUser(UserProfile3 user, boolean isvip) {
        // A null user leaves the avatar, name and intro unbound.
        if (user == null) {
            return;
        }
        // The avatar badge gets one tint for VIP accounts and another otherwise.
        if (isvip) {
            userIconFlagView.setColorFilter(0xfff59739);
        } else {
            userIconFlagView.setColorFilter(0xffd1d1d1);
        }
        String nickName = user.getNick();
        nickNameText.setText(nickName);
        // An empty intro falls back to the app slogan string resource.
        String userDesc = StringUtils.isEmptyV2(user.getIntro()) ? getResources().getString(R.string.app_slogan) : user.getIntro();
        userDescText.setText(userDesc);
        loadUserIcon(user.getIcon());
    }

    private void loadUserIcon(String iconUrl) {
        // Empty URLs and the default-icon URL both show the bundled drawable, with no network
        // load.
        if (StringUtils.isEmptyV2(iconUrl) || iconUrl.equals(defaultIconUrl)) {
            userIconView.setImageResource(R.drawable.ic_user_default);
        } else {
            // Any other URL goes through ImageUrlUtil.buildUserIconUrl before it is loaded.
            ImageLoaderUtil.displayLocalOrRemoteImage(ImageUrlUtil.buildUserIconUrl(iconUrl), userIconView);
        }
    }

    //绑定阅读时长等信息
    private void bindStats(UserProfile stats) {
        // Integer division by 3600 truncates: 7199 gives 1, and anything below 3600 gives 0.
        int readHour = stats.getReadTimes() / 3600;
        // Numbers are formatted with the device's default locale.
        readTimeText.setText(String.format(Locale.getDefault(), "%d", readHour));
        readBookNumText.setText(String.format(Locale.getDefault(), "%d", stats.getReadBooks()));
        praiseNumText.setText(String.format(Locale.getDefault(), "%d", stats.getPraises()));
    }

    //绑定书籍卡片内容
    private void bindBooks(List<BookInfo> books) {
        // With no books the whole book card is hidden, including both dividers, the title and the
        // "look all" entry.
        if (books == null || books.size() == 0) {
            bookCommentParentLayout.setVisibility(View.GONE);
            bookLookAllLayout.setVisibility(View.GONE);
            bookTitleLayout.setVisibility(View.GONE);
            bookDividerView.setVisibility(View.GONE);
            bookDividerBottomView.setVisibility(View.GONE);
            return;
        }
        // Only three slots are filled, so "look all" shows just when there are more; with 4 books
        // it appears and the fourth book is reachable only through it.
        if (books.size() > 3) {
            bookLookAllLayout.setVisibility(View.VISIBLE);
        } else {
            bookLookAllLayout.setVisibility(View.GONE);
        }
        bookCommentParentLayout.setVisibility(View.VISIBLE);
        bookTitleLayout.setVisibility(View.VISIBLE);
        bookDividerView.setVisibility(View.VISIBLE);
        bookDividerBottomView.setVisibility(View.VISIBLE);
        String title;
        // One's own page lists followed comment areas and another user's page lists recent
        // reading. The same title is also the prefix of the analytics targets.
        if (isSelf) {
            title = "关注的书评区";
        } else {
            title = "最近阅读";
        }
        Analytics.addToDB(buildEvent(ActionType.view, title + "_card", null));
        bookTitleText.setText(title);
        // A single book binds slot 0 directly, which is the same as one pass of the loop below.
        if (books.size() == 1) {
            final BookInfo book = books.get(0);
            Analytics.addToDB(buildEvent(ActionType.view, title + "_item", book.buildParamsMap()));
            bindBookItem(0, book, bookCommentParentLayout);
            return;
        }
        for (int i = 0; i < books.size(); i++) {
            // Stops after index 2, which matches the three child slots of the book layout.
            if (i > 2) {
                break;
            }
            final BookInfo book = books.get(i);
            Analytics.addToDB(buildEvent(ActionType.view, title + "_item", book.buildParamsMap()));
            bindBookItem(i, book, bookCommentParentLayout);
        }
    }

    /**
     * Fills the container's child at index, which must be a RelativeLayout with the cover
     * ImageView at child 0 and the title TextView at child 1. Slots with no book are not touched,
     * so they keep the visibility they have in the layout.
     */
    private void bindBookItem(int index, final BookInfo book, final ViewGroup container) {
        if (container == null) {
            return;
        }
        RelativeLayout child = (RelativeLayout) container.getChildAt(index);
        child.setVisibility(View.VISIBLE);
        ImageView coverImg = (ImageView) child.getChildAt(0);
        TextView titleText = (TextView) child.getChildAt(1);
        titleText.setText(book.getTitle().trim());
        loadBookCover(book.getImg(), coverImg);
        // The listener captures book and container, and it acts only when container is the book
        // card.
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container == bookCommentParentLayout) {
                    String title;
                    if (isSelf) {
                        title = "关注的书评区";
                    } else {
                        title = "最近阅读";
                    }
                    Analytics.addToDB(buildEvent(ActionType.click, title + "_item", book.buildParamsMap()));
                    Intent intent;
                    // One's own page opens the book's community home in a web view, with the book
                    // id passed to WebUrls.makeCheckTokenUrl. Another user's page opens the book
                    // details screen with this class's simple name and a page-from tag.
                    if (isSelf) {
                        // BookSummary2 gathers the book fields, but only its id and title reach
                        // the intent.
                        BookSummary2 book2 = new BookSummary2();
                        book2.setBookId(book.getId());
                        book2.setBookTitle(book.getTitle());
                        book2.setBookCoverURL(book.getImg());
                        book2.setCartoon(book.isCartoonBook());
                        String url = WebUrls.makeCheckTokenUrl("https://m.site.example/client/community/home/", book2.getBookId());
                        intent = WebViewActivityV2.createIntent(PersonHomePageActivityNew.this, book2.getBookTitle(), url, false);
                    } else {
                        intent = BookDetailsActivityV2.intentFromIds(PersonHomePageActivityNew.this, book.getId(), book.getTitle(), PersonHomePageActivityNew.this.getClass().getSimpleName());
                        putPageFrom(TaggedCode.create("022"), intent);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    private void loadBookCover(String url, ImageView coverImg) {
        // An empty URL, or any exception while building or loading the cover URL, shows the
        // placeholder cover.
        if (StringUtils.isEmptyV2(url)) {
            coverImg.setImageResource(R.drawable.ic_bk_03);
        } else {
            try {
                String bookCurl = ImageUrlUtil.buildBookCoverUrl(url);
                ImageLoaderUtil.displayDefaultImage(bookCurl, bookCurl, coverImg, R.drawable.ic_bk_03);
            } catch (Exception e) {
                coverImg.setImageResource(R.drawable.ic_bk_03);
            }
        }
    }

    //绑定评论数据
    private void bindComments(List<Comment> comments) {
        // Adapter rows are a title row (TimestampedString), then either one EmptySerializable
        // marker or up to three comments, then an ItemId "more" row when there are over three. For
        // example, 5 comments give title, 3 comments, more row. onItemClick branches on these row
        // types.
        String title;
        if (isSelf) {
            title = "我的评论";
        } else {
            title = "TA的评论";
        }
        // Rows are appended, so a second call would add a second set after the first.
        commentAdapter.addItem(new TimestampedString(title), null);
        if (comments == null || comments.size() == 0) {
            commentAdapter.addItem(new EmptySerializable(), null);
        } else {
            for (int i = 0; i < comments.size(); i++) {
                if (i > 2) {
                    break;
                }
                Comment comment = comments.get(i);
                commentAdapter.addItem(comment, null);
            }
            if (comments.size() > 3) {
                // The ItemId is built from the static requestCode, which is 100 after the class
                // loads.
                commentAdapter.addItem(new ItemId(requestCode), null);
            }
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Headers go in this order: profile header, the self card on one's own page, then the book
     * card. That makes 2 or 3 headers, and onItemClick subtracts this count.
     */
    private void initHeaderViews() {
        headerView = LayoutInflater.from(this).inflate(R.layout.head_ph_new_list, null);
        headerRootLayout = (LinearLayout) headerView.findViewById(R.id.head_ph_new_root_layout);
        userIconView = (CircleImageView) headerView.findViewById(R.id.head_ph_new_user_icon);
        userIconFlagView = (ImageView) headerView.findViewById(R.id.head_ph_new_user_icon_flag_iv);
        nickNameText = (TextView) headerView.findViewById(R.id.head_ph_new_user_nick_name);
        userDescText = (TextView) headerView.findViewById(R.id.head_ph_new_user_desc);
        readTimeText = (TextView) headerView.findViewById(R.id.head_ph_new_read_time);
        readBookNumText = (TextView) headerView.findViewById(R.id.head_ph_new_read_book_num);
        praiseNumText = (TextView) headerView.findViewById(R.id.head_ph_new_praise_num);
        commentListView.addHeaderView(headerView);
        // Registered here and removed in onDestroy.
        headerRootLayout.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        if (isSelf) {
            View selfView = LayoutInflater.from(this).inflate(R.layout.head_ph_card_list, null);
            collectLayout = (LinearLayout) selfView.findViewById(R.id.head_ph_card_user_collect);
            collectLayout.setOnClickListener(this);
            noteLayout = (LinearLayout) selfView.findViewById(R.id.head_ph_card_user_note);
            noteLayout.setOnClickListener(this);
            seriesLayout = (LinearLayout) selfView.findViewById(R.id.head_ph_card_user_series);
            seriesLayout.setOnClickListener(this);
            experienceLayout = (LinearLayout) selfView.findViewById(R.id.head_ph_card_user_experiences);
            experienceLayout.setOnClickListener(this);
            commentListView.addHeaderView(selfView);
        }
        bookHeaderView = LayoutInflater.from(this).inflate(R.layout.head_ph_book_list, null);
        bookDividerView = (TextView) bookHeaderView.findViewById(R.id.head_ph_bk_divider_view);
        bookDividerBottomView = (TextView) bookHeaderView.findViewById(R.id.head_ph_bk_divider_bottom_view);
        bookTitleText = (TextView) bookHeaderView.findViewById(R.id.head_ph_bk_title_tv);
        bookTitleLayout = (LinearLayout) bookHeaderView.findViewById(R.id.head_ph_bk_title_layout);
        bookCommentParentLayout = (LinearLayout) bookHeaderView.findViewById(R.id.head_ph_bk_comment_parent_layout);
        bookLookAllLayout = (LinearLayout) bookHeaderView.findViewById(R.id.head_ph_bk_look_all_layout);
        bookLookAllLayout.setOnClickListener(this);
        commentListView.addHeaderView(bookHeaderView);
        // The adapter is set after every addHeaderView call; on Android versions before KitKat,
        // adding a header after setAdapter is not allowed.
        commentAdapter = new PersonHomePageAdapterNew(this);
        commentListView.setAdapter(commentAdapter);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity. On another user's page the four card fields are null, so
        // their branches never match.
        if (v == backButton) {
            finish();
        } else if (v == editButton) {
            Intent intent = UserEditPersonalDataActivity.newIntent(this);
            // The editor opens for a result behind a login check, so a successful save can refresh
            // the avatar.
            startWithLogin(intent, REQUEST_EDIT);
            PlatformHelper.trackEvent(this, "Person_Edit");
        } else if (v == collectLayout) {
            Analytics.addToDB(buildEvent(ActionType.click, "四小图入口_button", "收藏"));
            Intent intent = NewBookListActivity.bookCollectedIntent(this, 0, "我的收藏");
            putPageFrom(TaggedCode.create("023"), intent);
            // A code of -1 makes startWithLogin use a plain startActivity.
            startWithLogin(intent, -1);
            PlatformHelper.trackEvent(this, "Person_Collect");
        } else if (v == noteLayout) {
            Analytics.addToDB(buildEvent(ActionType.click, "四小图入口_button", "笔记"));
            Intent intent = UserNotesListActivityV2.createIntent(this);
            startWithLogin(intent, -1);
            PlatformHelper.trackEvent(this, "Person_Note");
        } else if (v == seriesLayout) {
            Analytics.addToDB(buildEvent(ActionType.click, "四小图入口_button", "书单"));
            Intent intent = UserOwnBookListActivityV2.createIntent(this);
            startWithLogin(intent, -1);
            PlatformHelper.trackEvent(this, "Person_Booklist");
        } else if (v == experienceLayout) {
            Analytics.addToDB(buildEvent(ActionType.click, "四小图入口_button", "阅历"));
            Intent intent = UserExperienceActivityNew.createIntent(this);
            startWithLogin(intent, -1);
            PlatformHelper.trackEvent(this, "Person_Exp");
        } else if (v == bookLookAllLayout) {
            Intent intent;
            String title;
            if (isSelf) {
                title = "关注的书评区";
            } else {
                title = "最近阅读";
            }
            Analytics.addToDB(buildEvent(ActionType.click, title + "_全部_button", null));
            if (isSelf) {
                intent = FollowMoreActivity.createIntent(this);
                PlatformHelper.trackEventWithParam("Person_Card_More", "我的书评区");
            } else {
                intent = OtherUserBookShelfActivity.createIntent(this, userId);
                PlatformHelper.trackEventWithParam("Person_Card_More", "最近阅读");
            }
            startActivity(intent);
        }
    }

    //用户登录检查，并递交请求；requestCode 为 -1 时不等待结果
    private void startWithLogin(final Intent intent, final int requestCode) {
        // CheckLoginHighTask runs the login check, and the intent starts only on success.
        new CheckLoginHighTask(this) {
            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                onLoginChecked(aVoid);
            }

            protected void onLoginChecked(Void v) throws Exception {
                super.onSuccess(v);
                // Rebinds the header from locally stored user data before the new screen opens.
                checkAndBindMobile();
                if (requestCode == -1) {
                    PersonHomePageActivityNew.this.startActivity(intent);
                } else {
                    // The result comes back to onActivityResult with this code.
                    PersonHomePageActivityNew.this.startActivityForResult(intent, requestCode);
                }

            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The adapter is null until initHeaderViews has run.
        if (commentAdapter == null) {
            return;
        }
        // List positions include the header views. On one's own page with 3 headers, position 3
        // maps to adapter index 0, the title row; a negative index means a header was tapped.
        int selectedPos = position - commentListView.getHeaderViewsCount();
        if (selectedPos < 0) {
            return;
        }
        Object tag = commentAdapter.getListItem(selectedPos).getData();
        // Rows with no data are ignored.
        if (tag == null) {
            return;
        }
        if (tag instanceof Placeholder || tag instanceof TimestampedString
                || tag instanceof EmptySerializable) {
            // 标题行和空数据行不响应点击
        } else if (tag instanceof ItemId) {
            // ItemId marks the "more" row, which opens the full comment list for userId.
            if (isSelf) {
                PlatformHelper.trackEventWithParam("Person_Card_More", "我的评论");
            } else {
                PlatformHelper.trackEventWithParam("Person_Card_More", "Ta的评论");
            }
            startActivity(PersonHomePageCommentListActivity.createIntent(this, userId));
        } else {
            // Any other row data must be a Comment, or the cast throws.
            Comment comment = (Comment) tag;
            openComment(comment);
        }
    }

    //跳转评论详情
    private void openComment(Comment comment) {
        if (comment == null) {
            return;
        }
        // Types 0 and 1 open the post in a web view, types 2 and 3 open a seek discuss detail, and
        // any other type opens a comment discuss detail with the chapter name.
        int commentType = comment.getCommentType();
        String postId = comment.getId();
        Intent intent;
        // The full class name is passed as the origin to the discuss screens.
        String fromClasS = PersonHomePageActivityNew.class.getName();
        if (commentType == 0 || commentType == 1) {
            String url = WebUrls.makeCheckTokenUrl("https://m.site.example/client/community/detail/postId/", postId);
            intent = WebViewActivityV2.createIntent(this, comment.getName(), url, false);
        } else if (commentType == 2 || commentType == 3) {
            intent = DiscussDetailActivity.buildSeekIntent(this, postId, fromClasS);
        } else {
            intent = DiscussDetailActivity.buildCommentIntent(this, postId, comment.getChapterName(), fromClasS);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the pre-draw listener added in initHeaderViews so it cannot keep resizing the
        // occlusion view after destroy.
        headerRootLayout.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if (commentAdapter != null) {
            commentAdapter.release();
        }
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Once the first header has scrolled out of view, the bar is fully opaque and the
            // title is shown.
            if (commentListView.getFirstVisiblePosition() > 0) {
                int alpha = Color.argb(255, themeRed, themeGreen, themeBlue);
                titleBarLayout.setBackgroundColor(alpha);
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
                View child = commentListView.getChildAt(0);
                if (child == null) {
                    return;
                }
                // The first child is the top header, and abs(top) is how far it has scrolled. With
                // headerHeight 400 and top -100 the scale is 0.25 and the alpha 63; top 0 gives a
                // transparent bar.
                int top = Math.abs(child.getTop());
                float alphaScale = top / (headerHeight * 1.f);
                int alpha = Color.argb((int) (alphaScale * 255), themeRed, themeGreen, themeBlue);
                titleBarLayout.setBackgroundColor(alpha);
            }
        }
    };

    //设置状态栏颜色并为内容留出状态栏高度
    private void applyStatusBarTheme() {
        // Below Lollipop neither the status bar colour nor the padding is changed.
        if (PlatformHelper.isLollipopOrLater()) {
            int statusBarHeight = getStatusBarHeight();
            getWindow().setStatusBarColor(Color.argb(255, themeRed, themeGreen, themeBlue));
            // The content is padded by the status bar height because this activity reports a
            // translucent status bar.
            getGlobalView().setPadding(0, statusBarHeight, 0, 0);
        }
    }

    private void initThemeColor() {
        // Same colour source as the occlusion view, so the bar, status bar and occlusion view all
        // match.
        int bgColor = getResources().getColor(R.color.col_529bff);
        themeRed = android.graphics.Color.red(bgColor);
        themeBlue = android.graphics.Color.blue(bgColor);
        themeGreen = android.graphics.Color.green(bgColor);
        occlusionView.setBackgroundColor(bgColor);
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    protected int getContentView() {
        // Layout id handed to the base class; it holds the injected views used in onCreate.
        return R.layout.act_person_hp_new;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_EDIT && isSelf) {
            // Refetches the profile after an edit but updates only the avatar from it; isOpened is
            // overridden to return false.
            new FetchBookShelfTask(this, userId, isSelf) {
                @Override
                protected boolean isOpened() {
                    return false;
                }

                @Override
                protected void onSuccess(Object userProfile) throws Exception {
                    onProfileReloaded((UserProfile) userProfile);
                }

                protected void onProfileReloaded(UserProfile stats) throws Exception {
                    super.onSuccess(stats);
                    // A missing profile or user keeps the current avatar.
                    if (stats == null || stats.getUser() == null) {
                        return;
                    }
                    PersonHomePageActivityNew.this.loadUserIcon(stats.getUser().getIcon());
                }

            }.execute();
        }
    }

    /**
     * Builds a UserProfile3 from locally stored user info and rebinds the header with it, counting
     * the account as VIP when a stored VIP record has vipFreeTime above 0.
     */
    private void checkAndBindMobile() {
        User user = PreferenceStore.getUserInfo();
        if (user != null) {
            UserProfile3 userProfile3 = new UserProfile3();
            userProfile3.setNick(user.getNickName());
            userProfile3.setId(user.getUserID());
            userProfile3.setIntro(user.getUserIntro());
            userProfile3.setIcon(user.getUserIconURL());
            VipAccount vipAccount = PreferenceStore.getVipInfo();
            bindUser(userProfile3, (vipAccount != null && vipAccount.getVipFreeTime() > 0));
        }
    }

    /**
     * idCounter starts at 100, and requestCode takes its first value, 100, once when the class
     * loads.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(100);
    private static final int requestCode = idCounter.getAndIncrement();

    /**
     * Builds an analytics record for this page with the action name, target, parent page and page
     * id. Non-null params are added as Gson JSON, so a plain string becomes a quoted JSON string.
     * Every record also carries userId and whether the page is one's own.
     */
    private StatRecord buildEvent(ActionType actionType, String target, Object params) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setAction(actionType.name());
        statRecord.setTarget(target);
        statRecord.setParentPage(getPageWithParams());
        statRecord.setPage(PageId.ge_ren_zhu_ye.name());
        if (params != null) {
            statRecord.setActionParams(JsonUtil.getGson().toJson(params));
        }
        statRecord.addParamForPage("userId", userId);
        statRecord.addParamForPage("type", isSelf ? "我的主页" : "TA的主页");
        return statRecord;
    }
}
