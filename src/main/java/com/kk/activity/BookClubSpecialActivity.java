/*
 * Shows a two-tab list of book-club posts in one of two modes, chosen by the intent action: seek,
 * a titled request board with tabs built from FeedType codes, or comment, reviews of one book with
 * tabs built from SortType codes. onActionBarCreate copies the intent extras into bookId,
 * bookTitle and bookCoverUrl. onBottomClick, sharing and loadShareBitmap all read those fields, so
 * loadShareBitmap finds nothing to load unless the action bar has already been built. Event 101
 * refreshes every comment fragment, and the share bitmap is recycled on destroy.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import app.flags.SortType;
import app.flags.FeedType;

import app.tasks.BitmapLoadTask;

import app.util.DensityUtil;
import app.util.LayoutUtil;
import app.util.StringUtils;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.ActionBarConfig.ActionBarItem;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.UITask;
import com.app.R;
import com.app.util.PathUtil;
import com.kk.adapter.FragmentBookClubSpecialAdapterNew;
import com.kk.base.SupperActivity;
import com.kk.fragment.BookClubCommentFragment;
import com.kk.widget.ViewPagerIndicator;
import com.zalratec.model.BookSummary2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class BookClubSpecialActivity extends SupperActivity {
    /**
     * These actions select the mode. An intent with any other action leaves bookId and bookTitle
     * unset but still gets the comment-mode tabs, since only ACTION_SEEK is tested there.
     */
    private static final String ACTION_SEEK = "seek";
    private static final String ACTION_COMMENT = "comment";

    /**
     * Share thumbnail, taken from the loaded cover or, failing that, built from the app icon on
     * first share; recycled and cleared in onDestroy.
     */
    private Bitmap shareBitmap;

    private ShareHelper shareHelper;

    /**
     * Stays null in seek mode; getBookId also turns an empty id into null.
     */
    private String bookId;

    private String bookTitle;

    private String bookCoverUrl;

    /**
     * Holds the same value as the literal 101 tested in executeEvent and sent by the seek-post
     * screen after a successful post.
     */
    public static final int REFRESH_WHAT = 101;
    /**
     * Bottom-bar label, set per mode in onCreate.
     */
    @InjectView(R.id.act_book_club_special_llLayout)
    TextView actionText;
    @InjectView(R.id.act_act_book_club_special_indicator)
    ViewPagerIndicator indicator;
    @InjectView(R.id.act_book_club_special_bottom_layout)
    View bottomLayout;
    @InjectView(R.id.act_book_club_special_viewPager)
    ViewPager viewPager;

    /**
     * The title extra becomes bookTitle in onActionBarCreate and is used as the action-bar title.
     */
    public static Intent createSeekIntent(Context context, String title) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        Intent intent = new Intent(context, BookClubSpecialActivity.class);
        intent.setAction(ACTION_SEEK);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent createCommentIntent(Context context, BookSummary2 book) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return createCommentIntent(context, book, false);
    }

    /**
     * onActionBarCreate reads the book from "data" and calls its getters, so the book must not be
     * null. isCartoon true hides the share item.
     */
    public static Intent createCommentIntent(Context context, BookSummary2 book, boolean isCartoon) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        Intent id = new Intent(context, BookClubSpecialActivity.class);
        id.setAction(ACTION_COMMENT);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", book);
        bundle.putBoolean("isCartoon", isCartoon);
        id.putExtras(bundle);
        return id;
    }

    public boolean isSeekMode() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return ACTION_SEEK.equals(getIntent().getAction());
    }

    public String getBookId() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Any value StringUtils.isEmptyV2 rejects comes back as null, so callers only need a null
        // check.
        return StringUtils.isEmptyV2(this.bookId) ? null : this.bookId;
    }

    public String getBookTitle() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return StringUtils.isEmptyV2(this.bookTitle) ? null : this.bookTitle;
    }

    @Override
    protected int getContentView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.act_book_club_special;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onCreate(savedInstanceState);
        // The bottom bar is shown in both modes; only its label and target differ.
        this.bottomLayout.setVisibility(View.VISIBLE);
        initViewPager();
        if (isSeekMode()) {
            this.actionText.setText("发布书荒");
        } else {
            this.actionText.setText("发表评论");
        }
        this.bottomLayout.setOnClickListener(this::onBottomClick);
        if (this.shareHelper == null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            this.shareHelper = new ShareHelper(this);
        }
        // Depends on bookId and bookCoverUrl having been filled by onActionBarCreate; if they are
        // empty, no cover loads and sharing falls back to the app icon.
        loadShareBitmap();
    }

    private void onBottomClick(View v) {
        // Temporary users are sent to login before they can post in either mode.
        if (this.isTempUser()) {
            startActivity(LoginActivityNew.createIntent(this));
        } else if (isSeekMode()) {
            startActivity(BookClubIssuedSeekBookActivityV2.createIntent(this));
        } else {
            // Comment mode passes this book's id and title to the compose screen.
            startActivity(CommentsAddActivityV2.createIntent(this, this.bookId, this.bookTitle));
        }
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        boolean isCartoon = false;
        // Besides building the bar, this fills the book fields that onBottomClick, sharing and
        // loadShareBitmap read later.
        if (ACTION_COMMENT.equals(getIntent().getAction())) {
            BookSummary2 book = (BookSummary2) getIntent().getSerializableExtra("data");
            isCartoon = getIntent().getBooleanExtra("isCartoon", false);
            this.bookId = book.getBookId();
            this.bookTitle = book.getBookTitle();
            this.bookCoverUrl = book.getBookCoverURL();
        } else if (ACTION_SEEK.equals(getIntent().getAction())) {
            // Seek mode has no book, so bookId is null and getBookId returns null.
            this.bookId = null;
            this.bookTitle = getIntent().getStringExtra("title");
        }
        ActionBarConfig config = new ActionBarConfig(this.bookTitle);
        // Seek mode and cartoons get a title-only bar, so onActionBarClick is never reached from a
        // share item for them.
        if (isSeekMode() || isCartoon) {
            return config;
        }
        List<ActionBarItem> items = new ArrayList<>();
        ActionBarItem item = new ActionBarItem(createShareIconView());
        item.setClickable(true);
        items.add(item);
        config.setItems(items);
        return config;
    }

    @Override
    public void onActionBarClick(View view) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onActionBarClick(view);
        // Used only when no cover has loaded yet; the icon is compressed with the same factor 32
        // as the cover.
        if (this.shareBitmap == null) {
            this.shareBitmap = LayoutUtil.compressImage(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon_shuxiang), 32);
        }
        // The share text is built from the title and the link from bookId; the bitmap is whichever
        // thumbnail is current.
        this.shareHelper.setShareInfoWithThumbnail(this.shareHelper.formatShareText(this.bookTitle),
                ShareHelper.getBookDetailUrl(this.bookId),
                this.shareBitmap);
        this.shareHelper.setBookId(this.bookId);
        this.shareHelper.share();
    }

    @Override
    public void executeEvent(AppEvent event) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.executeEvent(event);
        if (event.getWhat() == 101) {
            // The refresh is posted through postRunOnUi instead of running inside the event
            // callback.
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // Each step is checked in turn (pager present, adapter of the expected type,
                    // fragment list non-empty); if any check fails, the refresh is skipped
                    // silently.
                    if (BookClubSpecialActivity.this.viewPager != null) {
                        PagerAdapter adapter = BookClubSpecialActivity.this.viewPager.getAdapter();
                        if (adapter instanceof FragmentBookClubSpecialAdapterNew) {
                            List<BookClubCommentFragment> fragments = ((FragmentBookClubSpecialAdapterNew) adapter).getFragments();
                            if (fragments != null && fragments.size() > 0) {
                                for (BookClubCommentFragment fragment : fragments) {
                                    if (System.currentTimeMillis() < 0) {
                                        System.out.println(System.currentTimeMillis());
                                    }
                                    // Every fragment is refreshed, so both tabs reload after a new
                                    // post.
                                    fragment.onTopRefresh();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onDestroy();
        recycleShareBitmap();
    }

    private void recycleShareBitmap() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Only a live bitmap is recycled; the field is cleared either way so a recycled bitmap is
        // never handed to ShareHelper again.
        if (!(this.shareBitmap == null || this.shareBitmap.isRecycled())) {
            this.shareBitmap.recycle();
        }
        this.shareBitmap = null;
    }

    private void initViewPager() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        List<String> indicatorTitles;
        int[] sortType;
        // Titles and codes are paired by position. In seek mode, page 0 is FeedType.New and page 1
        // is FeedType.Hot; otherwise page 0 is SortType.Hot and page 1 is SortType.All.
        if (ACTION_SEEK.equals(getIntent().getAction())) {
            indicatorTitles = Arrays.asList("最新", "最热");
            sortType = new int[]{FeedType.New.getCode(), FeedType.Hot.getCode()};
        } else {
            indicatorTitles = Arrays.asList("热门", "全部");
            sortType = new int[]{SortType.Hot.getCode(), SortType.All.getCode()};
        }
        // The adapter gets the codes array in the same order as indicatorTitles.
        this.viewPager.setAdapter(new FragmentBookClubSpecialAdapterNew(getSupportFragmentManager(), sortType));
        this.indicator.setTabTitles(indicatorTitles);
        // Binds the indicator and starts on tab 0.
        this.indicator.setViewPager(this.viewPager, 0);
    }

    // Loads the book cover as the share thumbnail
    private void loadShareBitmap() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Both a book id and a cover URL are needed, so seek mode, whose bookId is null, never
        // loads a cover.
        if (!StringUtils.isEmptyV2(this.bookId) && !StringUtils.isEmptyV2(this.bookCoverUrl)) {
            int imageWidth = DensityUtil.dip2px(this, 120.0f);
            // The image path is keyed by bookId.
            BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(this, this.bookCoverUrl, PathUtil.getImagePath(this.bookId)) {
                @Override
                protected void onSuccess(Bitmap result) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // Replaces the thumbnail when the load succeeds; a share tapped before this
                    // point uses the icon fallback.
                    BookClubSpecialActivity.this.shareBitmap = LayoutUtil.compressImage(result, 32);
                }
            };
            // 120 dp is converted to pixels for this device before the load starts.
            bitmapLoadTask.setImageWidth(imageWidth);
            bitmapLoadTask.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
