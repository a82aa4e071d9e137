/*
 * Shows a user's profile page. A header holds the avatar, nickname, gender and intro over a
 * blurred copy of the avatar, followed by a grid of that user's books, treated as pages of
 * fifteen. onCreate sizes the grid, adds the header and starts loadUserInfo; when the profile task
 * finishes, its onFinally requests the first book page, and the scroll listener requests further
 * pages. Scrolling also fades the overlaid title bar from transparent to the skin's action bar
 * colour over the header's measured height, switching the title and icon tint as it crosses. The
 * header height, scroll offset, colours and loading flag are fields shared by these callbacks.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tasks.BitmapLoadTask;

import com.app.R;
import com.app.task.BookListTask4;
import com.app.task.UserProfileTask;
import com.app.util.BlurUtils;
import com.app.util.PathUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.app.util.SkinResources;
import com.kk.adapter.HomePageAdapter;
import com.kk.listener.OnBookClickListener;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.Book;
import com.zalratec.model.UserInfo2;

import app.util.DensityUtil;
import app.util.Md5Util;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.List;

import roboguice.inject.InjectView;

public class PersonHomePageActivity extends SupperActivity implements View.OnClickListener,
        OnBookClickListener {

    @InjectView(R.id.act_person_hp_bar_layout)
    RelativeLayout barLayout;
    @InjectView(R.id.person_hp_rv)
    RecyclerView recyclerView;
    @InjectView(R.id.act_person_hp_bg)
    ImageView bgImage;
    @InjectView(R.id.act_person_hp_title)
    TextView titleView;

    @InjectView(R.id.act_person_occlusion)
    View occlusionView;

    @InjectView(R.id.act_person_hp_back)
    ImageView backButton;
    @InjectView(R.id.act_person_hp_experience)
    ImageView experienceButton;

    HomePageAdapter adapter;

    private String userId;
    private String userIconUrl;

    /**
     * Blurred copy of the avatar shown as the background; it is kept so onDestroy can recycle it.
     */
    private Bitmap blurredBitmap;

    private LinearLayout headerRoot;
    private ImageView sexIcon;
    private ImageView userIcon;
    private TextView nickNameView;
    private TextView introView;
    /**
     * Running sum of every dy the scroll listener has received, i.e. the grid's vertical offset
     * from its top.
     */
    private int scrollY;
    private int themeColor;
    private int defaultTitleColor;
    private int colorRed;
    private int colorBlue;
    private int colorGreen;

    /**
     * Set once in the header's pre-draw callback to the header height minus 40dp; it stays 0 until
     * then.
     */
    private int headerHeight = 0;
    private int coverWidth = 0;

    /**
     * Static, so a switch to 4 columns on a legacy device stays in effect for later instances in
     * the same process.
     */
    private static int spanCount = 3;

    /**
     * Last book page whose items were added; loadUserInfo resets it to 1 before the first book
     * request.
     */
    private int page = 1;

    private boolean loading = false;
    /**
     * Tint last applied by updateTitleBar. It starts at 0, and repeated calls with the same colour
     * skip the view updates.
     */
    private int currentTitleColor;

    /**
     * The user id travels under the "userID" extra, the same key onCreate reads.
     */
    public static Intent createIntent(
            Context context, String userID) {

        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        Intent intent = new Intent(context, PersonHomePageActivity.class);
        intent.putExtra("userID", userID);
        return intent;
    }

    @Override
    protected int getContentView() {

        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        return R.layout.act_person_hp;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        super.onCreate(savedInstanceState);
        // On Lollipop and later, the status bar takes the theme colour. The bar layout is padded
        // by the status bar height so its content sits below the translucent status bar.
        if (PlatformHelper.isLollipopOrLater()) {
            int px = getStatusBarHeight();
            Window window = getWindow();
            int themeStatusBarColor = PlatformHelper.getThemeStatusBarColor(true);
            window.setStatusBarColor(themeStatusBarColor);
            barLayout.setPadding(0, px, 0, 0);
        }
        userId = this.getIntent().getStringExtra("userID");
        backButton.setOnClickListener(this);
        experienceButton.setOnClickListener(this);
        if (SupperApplication.isLegacyDevice(SupperApplication.getInstance())) {
            // use 4 columns
            spanCount = 4;
        }
        // Cover width scales from 312 px on a 1080 px wide screen; for example, a 720 px screen
        // gives 312 * 720 / 1080 = 208 px.
        coverWidth = Math.round(312 * SupperApplication.getScreenWidth() / 1080.0f);

        int paddingLeft = 0;
        int paddingRight = 0;
        Display display = DensityUtil.getDisplay(this);
        int screenWidth = display.getWidth();
        int space = coverWidth + paddingLeft + paddingRight;
        // Each grid cell gets an equal share of the display width left after coverWidth; padding
        // and gap are zero here. With a 1080 px display, coverWidth 312 and 3 columns, that is
        // (1080 - 312) / 3 = 256 px.
        int width = screenWidth - space;
        int offset = 0;
        int gap = offset * (spanCount - 1);
        width = (width - gap) / spanCount;
        adapter = new HomePageAdapter(this, width);
        // initHeader must follow both the adapter's creation, since it adds the header to the
        // adapter, and the coverWidth computation, since the separator width is derived from it.
        initHeader();
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }

                if (adapter == null) {
                    return 1;
                }

                // Items the adapter marks as full-span fill the whole row of spanCount columns;
                // everything else takes one cell.
                boolean fullSpan = adapter.isFullSpanItem(position);
                if (fullSpan) {
                    return spanCount;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnBookClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // The experience button appears only when the stored config flag equals 1.
        if (PreferenceStore.getUmengConfig().getA7() == 1) {
            if (System.currentTimeMillis() < 0) {

                System.out.println(System.currentTimeMillis());

            }
            experienceButton.setVisibility(View.VISIBLE);
        } else {
            experienceButton.setVisibility(View.GONE);
        }
        // Without a user id, nothing is requested and the title bar colours are never read,
        // leaving them at their zero defaults.
        if (StringUtils.isEmptyV2(userId)) {
            return;
        }
        loadUserInfo();
        initTitleBarColors();
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (System.currentTimeMillis() < 0) {

                System.out.println(System.currentTimeMillis());

            }

            super.onScrolled(recyclerView, dx, dy);
            // The listener receives only deltas, so dy is accumulated to track the offset.
            scrollY = scrollY + dy;
            // With headerHeight 600 and scrollY 300, positionY is 0.5, giving alpha 127 with the
            // title hidden and the white tint. Beyond 600, the bar is opaque and the title shows
            // in the theme colour. Before headerHeight is measured, the division is by zero:
            // scrollY 0 gives NaN (alpha 0), and a positive scrollY gives infinity (opaque).
            float positionY = scrollY / (headerHeight * 1.0f);
            int alpha;
            if (positionY > 1) {
                alpha = 255;
                updateTitleBar(themeColor, true);
            } else {
                alpha = (int) (255 * positionY);
                updateTitleBar(defaultTitleColor, false);
            }

            // Only the alpha varies; the RGB parts come from the action bar background, split up
            // in initTitleBarColors.
            int argb = Color.argb(alpha, colorRed, colorGreen, colorBlue);
            barLayout.setBackgroundColor(argb);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (System.currentTimeMillis() < 0) {

                System.out.println(System.currentTimeMillis());

            }

            super.onScrollStateChanged(recyclerView, newState);
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Fires when the very last adapter position is fully visible once scrolling stops.
                int itemCount = layoutManager.getItemCount() - 1;
                if (lastVisiblePosition == itemCount) {
                    if (!loading) {
                        // getDataCount counts books only, not headers. For example, 30 passes the
                        // test below and requests the next page, while 27 means a short last page
                        // and requests nothing; a count of 0 also passes.
                        int itemCount1 = adapter.getDataCount();
                        // only request the next page when the loaded pages are full
                        if (itemCount1 % 15 == 0) {
                            loadBooks(userId, page + 1, false);
                        }
                    }
                }
            }
        }
    };

    private void loadBooks(String userId, int page, final boolean showProgress) {

        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        // Calls made while a task is marked loading are dropped.
        if (loading) {
            return;
        }
        new BookListTask4(this, page, userId) {

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleBooks((List<Book>) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }
                super.onPreExecute();
                // loading is set here and cleared in onFinally, bracketing the whole request.
                loading = true;
                if (showProgress) {
                    PersonHomePageActivity.this.showProgressDialog("正在拉取书籍...");
                }
            }

            protected void handleBooks(List<Book> books) throws Exception {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }
                super.onSuccess(books);
                // A null or empty result returns before clearing, so on page 1 the adapter keeps
                // what it had and page does not advance.
                if (books == null || books.size() == 0) {
                    return;
                }
                // getType() serves as this task's page number; page 1 replaces the adapter's
                // contents before the new books are added.
                if (getType() == 1) {
                    adapter.clear();
                }
                for (Book book : books) {
                    if (System.currentTimeMillis() < 0) {

                        System.out.println(System.currentTimeMillis());

                    }
                    adapter.addItem(book, null);
                }
                PersonHomePageActivity.this.page = getType();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }
                super.onException(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }
                super.onFinally();
                if (showProgress) {
                    PersonHomePageActivity.this.closeProgressDialog();
                }
                // Page size is taken as 15, so page 2 inserts from data position 15 up to the
                // current data count, shifted by the header count.
                int count = 15;
                int positionStart = (getType() - 1) * count;
                if (adapter != null) {
                    int itemCount = adapter.getDataCount();
                    if (getType() == 1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        if (itemCount > positionStart) {

                            if (System.currentTimeMillis() < 0) {

                                System.out.println(System.currentTimeMillis());

                            }

                            adapter.notifyItemRangeInserted(positionStart
                                    + adapter.getHeaderCount(), itemCount - positionStart);
                        }
                    }
                }
                // Cleared in onFinally rather than in the success path, so paging is re-enabled
                // even when handleBooks returns early.
                loading = false;
            }
        }.execute();
    }

    private void loadUserInfo() {

        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        new UserProfileTask(this, userId) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleUserInfo((UserInfo2) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }
                super.onPreExecute();
                // The profile load shows its own dialog, which onFinally closes before the book
                // load opens another.
                PersonHomePageActivity.this.showProgressDialog("正在加载...");
            }

            protected void handleUserInfo(UserInfo2 info) throws Exception {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }
                super.onSuccess(info);
                if (info == null) {
                    return;
                }
                // The icon URL is kept for the experience screen opened from onClick.
                userIconUrl = info.getUserIconURL();
                bindUserInfo(info);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }
                super.onFinally();
                PersonHomePageActivity.this.closeProgressDialog();
                // The first book page is requested from onFinally, starting again at page 1, so
                // the shelf load waits for the profile task to reach onFinally.
                page = 1;
                loadBooks(userId, page, true);
            }
        }.execute();
    }

    private void bindUserInfo(UserInfo2 info) {

        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        if (info == null) {
            return;
        }
        nickNameView.setText(info.getNickName());
        // An empty intro is replaced by a fixed placeholder line.
        if (StringUtils.isEmptyV2(info.getIntro())) {
            introView.setText("为乐趣而阅");
        } else {
            introView.setText(info.getIntro());
        }
        // Gender "1" gets the male icon, an empty value hides the icon, and any other value gets
        // the female icon.
        if ("1".equals(info.getGender())) {
            sexIcon.setImageResource(R.drawable.icon_user_hp_man);
        } else if (StringUtils.isEmptyV2(info.getGender())) {
            sexIcon.setVisibility(View.GONE);
        } else {
            sexIcon.setImageResource(R.drawable.icon_user_hp_woman);
        }
        String userIconURL = info.getUserIconURL();
        // Without a URL, the avatar view keeps whatever the header layout gives it.
        if (StringUtils.isNotEmptyV2(userIconURL)) {
            loadAvatar(userIconURL);
        }
    }

    private void loadAvatar(String url) {
        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }
        // The cache file name is built from the URL's MD5 under the config directory, so the same
        // URL always maps to the same file.
        String md5 = Md5Util.toMd5(url);
        final String desFile = PathUtil.confDir + "user_" + md5 + ".jpgx";
        new BitmapLoadTask(this, url, desFile) {
            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }
                super.onSuccess(bitmap);
                if (bitmap != null) {
                    // The original bitmap fills the avatar, and a copy blurred with radius 25
                    // fills the background; the blurred copy is stored so onDestroy can recycle
                    // it.
                    blurredBitmap = BlurUtils.blurBitmap(PersonHomePageActivity.this,
                            25.0f, bitmap);
                    userIcon.setImageBitmap(bitmap);
                    bgImage.setImageBitmap(blurredBitmap);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }
                super.onException(e);
                // On failure, the avatar falls back to the default user icon; the background is
                // left unchanged.
                userIcon.setImageBitmap(null);
                userIcon.setImageResource(R.drawable.ic_user_default);
            }
        }.execute();
    }

    private void recycleBlurredBitmap() {
        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }
        if (blurredBitmap != null) {
            // An already recycled bitmap is not recycled again; the field is nulled either way.
            if (!blurredBitmap.isRecycled()) {
                blurredBitmap.recycle();
            }
        }
        blurredBitmap = null;
    }

    private void initHeader() {

        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.header_person_home_page, null);
        sexIcon = (ImageView) header.findViewById(R.id.iv_user_hp_sex);
        introView = (TextView) header.findViewById(R.id.tv_person_hp_desc);
        userIcon = (ImageView) header.findViewById(R.id.act_person_hp_user_icon);
        nickNameView = (TextView) header.findViewById(R.id.tv_user_hp_nick_name);
        TextView cutLeft = (TextView) header.findViewById(R.id.tv_person_hp_cut_left);
        TextView cutRight = (TextView) header.findViewById(R.id.tv_person_hp_cut_right);
        headerRoot = (LinearLayout) header.findViewById(R.id.header_person_hp_root_layout);
        // On Lollipop and later, the header is pushed down by 50dp plus the status bar height, so
        // its content starts below the overlaid title bar and status bar.
        if (PlatformHelper.isLollipopOrLater()) {
            int dip2px = DensityUtil.dip2px(this, 50.0f);
            int px = dip2px + getStatusBarHeight();
            headerRoot.setPadding(0, px, 0, 0);
        }
        // The two separator lines are 1 px high and a sixth of coverWidth wide, e.g. 52 px for
        // coverWidth 312; one LayoutParams object serves both.
        int cutWidth = this.coverWidth / 6;
        LinearLayout.LayoutParams cutLayout = new LinearLayout.LayoutParams(cutWidth, 1);
        cutLeft.setLayoutParams(cutLayout);
        cutRight.setLayoutParams(cutLayout);
        adapter.addHeaderView(header);
        headerRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver
                .OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }

                // Removed at once, so the measurement runs only on the first draw pass.
                headerRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                // headerHeight is the header's height less 40dp. It sets both the scroll distance
                // over which the title bar fades in and the height of the occlusion view.
                headerHeight = headerRoot.getHeight() - DensityUtil.dip2px(PersonHomePageActivity
                        .this, 40.0f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        occlusionView.getLayoutParams();
                layoutParams.height = headerHeight;
                occlusionView.setLayoutParams(layoutParams);
                // Returning true lets this draw pass proceed.
                return true;
            }
        });
    }

    @Override
    public void onBookClick(View view, int position) {
        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }
        if (adapter == null) {
            return;
        }
        // Click positions include header rows, so they are shifted to data indexes; a negative
        // result is a header tap and is ignored.
        int itemHeaderCount = adapter.getHeaderCount();
        position = position - itemHeaderCount;
        if (position < 0) {
            return;
        }
        Book book = (Book) adapter.getItem(position).getData();
        String bookId = book.getBookID();
        String title = book.getBookTitle();
        // A book without an id cannot open the details screen, so a toast is shown instead.
        if (StringUtils.isEmptyV2(bookId)) {
            ToastUtils.show(this, "data is error");
            return;
        }

        Intent intent = BookDetailsActivityV2.intentFromIds(this, bookId, title, getClass()
                .getSimpleName());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }
        super.onDestroy();
        // The adapter is released and the blurred background bitmap is recycled as the activity is
        // destroyed.
        if (adapter != null) {
            adapter.release();
        }
        recycleBlurredBitmap();
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }
        if (v == backButton) {
            finish();
        } else if (v == experienceButton) {
            // The nickname is read back from the header view, so it is whatever bindUserInfo set
            // or the view's initial text; userIconUrl stays null if the profile never arrived.
            CharSequence text = nickNameView.getText();
            String nickName = text.toString();
            startActivity(UserExperienceActivityNew.createIntentForUser(this,
                    userId, userIconUrl, nickName));
        }

    }

    private void initTitleBarColors() {

        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        // The action bar background is split into red, green and blue so the scroll listener can
        // rebuild it with any alpha. The title takes the skin's title colour once the bar is
        // opaque, and is white before that.
        int actionBarBackground = SkinResources.getActionBarBackground();
        themeColor = SkinResources.getActionBarTitleColor();
        defaultTitleColor = Color.parseColor("#FFFFFF");
        colorRed = Color.red(actionBarBackground);
        colorBlue = Color.blue(actionBarBackground);
        colorGreen = Color.green(actionBarBackground);
    }

    private void updateTitleBar(int color, boolean showTitle) {

        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        // Visibility is applied on every call. The tint of the title, back button and experience
        // button changes only when the colour differs from the last one applied.
        if (showTitle) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (color == currentTitleColor) {
            return;
        }
        titleView.setTextColor(color);
        backButton.setColorFilter(color);
        experienceButton.setColorFilter(color);
        currentTitleColor = color;
    }
}
