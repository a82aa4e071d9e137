package com.kk.activity;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.book.BookAppStatus;
import app.book.BookDetail;
import app.book.BookInfo;
import app.book.Category;
import app.book.UserInfo;
import dialog.DialogFactory;
import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.exception.ItemPurchaseException;
import app.flags.BuyType;
import app.flags.LoadMode;
import app.flags.OwnerType;
import app.tasks.BitmapLoadTask;
import app.resource.manager.ThemeManager;
import app.stats.PurchaseRecord;
import app.stats.Analytics;
import app.stats.TaggedCode;
import app.util.DensityUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.LayoutUtil;
import app.util.NetworkUtil;
import app.util.NumberUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.aa.sdk.core.UITask;
import com.aa.sdk.task.TaskInfo;
import com.aa.sdk.task.TaskService;
import com.aa.sdk.task.TaskType;
import com.aa.sdk.task.TaskWatcher;
import com.aa.sdk.ui.imageview.CircleImageView;
import com.google.inject.Inject;
import com.app.R;
import com.kk.adapter.BookDetailVPAdapter;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.reader.core.BookChapter;
import com.app.db.BookDao;
import com.zalratec.model.Book;
import com.zalratec.model.Book.BookType;
import com.zalratec.model.BookGroup;
import com.zalratec.model.Chapter;
import com.zalratec.model.LandTarget;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.kk.service.SettingService;
import com.app.task.BookDownloadTask;
import com.app.task.BookFreeCountTask;
import com.app.task.BookInfoTask2;
import com.app.task.BookPurchaseTask;
import com.app.task.ChapterListTask;
import com.app.task.CoinBalanceTask;
import com.app.task.DownloadBooksTask;
import com.app.task.LoadBookGroupTask;
import com.kk.task.online.BuyedBooksTask;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.kk.task.specialbook.BookShelfCheckTask;
import com.app.util.BlurUtils;
import com.app.util.ImageLoaderUtil;
import com.app.util.PathUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.app.util.SkinResources;
import com.kk.widget.BriefCommentView;
import com.kk.widget.ExpandableSpanTextView;
import com.kk.widget.MyAppWidgetProviderNew;
import com.kk.widget.NoScrollViewPager;
import com.kk.widget.tagview.LabelView;
import com.kk.widget.tl.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import roboguice.inject.InjectView;

public class BookDetailsActivityV2 extends R2cActivity implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, TaskWatcher {

    //启动方式1.
    public static Intent intentFromBook(Context context, Book book, String fromTag) {
        Intent intent = new Intent(context, BookDetailsActivityV2.class);
        if (book != null) {
            intent.putExtra("bookId", book.getBookID());
            intent.putExtra("bookTitle", book.getBookTitle());
        }
        intent.putExtra("debug_from", "1_" + fromTag);
        return intent;
    }

    //启动方式2.
    public static Intent intentFromBookCollected(Context context, Book book, boolean collected, String fromTag) {
        Intent intent = new Intent(context, BookDetailsActivityV2.class);
        if (book != null) {
            intent.putExtra("bookId", book.getBookID());
            intent.putExtra("bookTitle", book.getBookTitle());
        }
        intent.putExtra("debug_from", "2_" + fromTag);
        intent.putExtra("collected", collected);
        return intent;
    }

    public static Intent intentFromIds(Context context, String bookId, String bookTitle, String fromTag) {
        Intent intent = new Intent(context, BookDetailsActivityV2.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", bookTitle);
        intent.putExtra("debug_from", "3_" + fromTag);
        return intent;
    }

    /**
     * The action is what makes loadIntentData read the "isOpen" flag. The title is only a
     * placeholder until the detail loads.
     */
    public static Intent intentFromOpenBookId(Context context, String bookId, boolean autoRead, String fromTag) {
        Intent intent = new Intent(context, BookDetailsActivityV2.class);
        intent.setAction(ACTION_BOOK_ID);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", "书籍详情");
        intent.putExtra("debug_from", "4_" + fromTag);
        intent.putExtra("isOpen", autoRead);
        return intent;
    }

    public static final int REQUEST_REFRESH = 1;
    public static final int REQUEST_CHANGE_GROUP = 2;
    public static final String EXTRA_BOOK_INDEX = "book_index";
    public static final String EXTRA_BOOK_ID = "book_id";
    private final static String ACTION_BOOK_ID = "action_book_id";

    private static volatile int sCurrentIndex = -1;
    @Inject
    BookDao mBookDao;
    ShelfAction shelfAction = ShelfAction.ACTION_ADD;
    @InjectView(R.id.act_book_detail_stl_root_layout)
    LinearLayout mStlRootLayout;
    @InjectView(R.id.act_book_detail_stl)
    SlidingTabLayout mTabLayout;
    @InjectView(R.id.act_book_detail_abl)
    AppBarLayout mAppBarLayout;
    @InjectView(R.id.act_book_detail_top_layout)
    RelativeLayout mTopLayout;
    @InjectView(R.id.act_book_detail_vp)
    NoScrollViewPager mViewPager;
    @InjectView(R.id.act_book_detail_upload_tip)
    View mUploadTip;
    @InjectView(R.id.act_book_detail_upload_user_icon)
    CircleImageView mUploadUserIcon;
    @InjectView(R.id.act_book_detail_stl_root_layer_layout)
    LinearLayout mLayerRootLayout;
    @InjectView(R.id.act_book_detail_layer_stl)
    SlidingTabLayout mLayerTabLayout;
    @InjectView(R.id.act_book_detail_tag_layer_layout)
    View mLayerTagLayout;
    @InjectView(R.id.act_book_detail_layer_tag_gv)
    LabelView mLayerTagGv;
    private BookDetailVPAdapter mPagerAdapter;
    private Bitmap mBlurBitmap;
    private int mRedColor;
    private int mBlueColor;
    private int mGreenColor;
    private int mNoneColor;
    private int mCurrentColor;
    private BookAppStatus mBookApp;
    private UserInfo mAuthorInfo;
    private volatile BookDetail mBookDetailInfo;
    private String mGroupName;
    @InjectView(R.id.act_detail_layout_action_bar)
    View mActionBar;
    @InjectView(R.id.act_detail_action_bar_middle)
    TextView mTitleView;
    @InjectView(R.id.act_detail_action_bar_divider)
    View mActionBarDivider;
    @InjectView(R.id.act_book_detail_scroll_top_padding)
    View mScrollTopPadding;
    @InjectView(R.id.act_detail_blur_image)
    ImageView mBlurImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyAppWidgetProviderNew.handleIntent(getIntent());

        // The transparent status bar draws over the content, so the scroll padding and the action
        // bar are pushed down by its height.
        if (PlatformHelper.supportsStatusBarTint()) {
            int statusHeight = getStatusBarHeight();
            PlatformHelper.setStatusBarColor(getWindow(), 0);

            // adjust padding height for scroll view
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mScrollTopPadding.getLayoutParams();
            lp.height += statusHeight;
            mScrollTopPadding.setLayoutParams(lp);

            // adjust padding for action bar
            mActionBar.setPadding(0, statusHeight, 0, 0);
        }

        mBackButton.setOnClickListener(this);
        mReadingLayout.setOnClickListener(this);
        mAddShelfLayout.setOnClickListener(this);
        // The button stays disabled until the shelf state is known and updateActionButton enables
        // it.
        mAddShelfLayout.setEnabled(false);
        if (pageLoader == null) {
            pageLoader = new ShareHelper(this);
            pageLoader.setPendingReward(5);
        }
        mAuthorTv.setOnClickListener(this);
        mImageIv.setOnLongClickListener(this);

        loadIntentData();
        isWeibo = "wb".equals(ThemeManager.getInstance().getThemeName());

        final ArgbEvaluator evaluator = new ArgbEvaluator();
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            int totalScrollRange = mAppBarLayout.getTotalScrollRange();
            int topHeight = mTopLayout.getHeight();
            // The fade waits for a loaded book and a scrollable bar.
            if (book == null || totalScrollRange == 0)
                return;
            // verticalOffset is zero or negative while the bar collapses, and abs() turns it into
            // a fraction of the cover header's height. For example, an offset of -150 with
            // topHeight 300 gives 0.5, so alpha is (int)(255 * 0.5) = 127. The fraction is not
            // clamped here and goes above 1 once the scroll passes the header height.
            float percent = Math.abs(verticalOffset * 10 / 10.0f / topHeight);
            int alpha = (int) (255 * Math.min(percent, 1));
            int color = Color.argb(alpha, mRedColor, mGreenColor, mBlueColor);
            mActionBar.setBackgroundColor(color);
            mTitleView.setAlpha(percent);

            // Blends the back-arrow tint from dark grey at 0 to white at 1, so the arrow stays
            // readable as the action bar fills in with the theme colour.
            int newColor = (int) evaluator.evaluate(Math.min(percent, 1), 0xFF353C46, 0xFFFFFFFF);
            mBackButton.setColorFilter(newColor);
            if (book != null && book.isOnLineBook()) {
                // The pinned tab strip appears only after the cover, the description and the brief
                // have scrolled fully out of view. Only online books have visible tabs (see
                // setupTabs), so other books never show it.
                int layerHeight = topHeight + mDescTv.getHeight() + mBriefLayout.getHeight();
                if (Math.abs(verticalOffset) >= layerHeight) {
                    mLayerRootLayout.setVisibility(View.VISIBLE);
                } else {
                    mLayerRootLayout.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Despite the name, no dialog is shown here. This derives shelfAction from purchased, price,
     * VIP state, book type and ownership, then redraws the shelf button. It returns the button
     * label, or "" when there is no book. It is synchronized because both UI tasks and task
     * callbacks call it after changing the flags it reads.
     */
    synchronized private String showBuyDialog() {
        if (book == null) {
            return "";
        }
        BookType bookType = book.getBookType();
        boolean isNotFree = book.getBookScore() > 0;
        if (purchased) {
            if (isNotFree) {
                VipAccount vipInfo = PreferenceStore.getVipInfo();
                boolean isVip = vipInfo != null && vipInfo.getVipFreeTime() > 0;
                if (book.isVip() && isVip) {
                    shelfAction = ShelfAction.ACTION_ADDED;  //vip已经开通
                } else if (book.notBatchBuy()) {
                    shelfAction = ShelfAction.ACTION_ADDED;
                } else if (bookType == BookType.ONLINE) {
                    if (User.hasGlobalFree()) {
                        shelfAction = ShelfAction.ACTION_ADDED;
                    } else if (book.isNeedBuyAll()) {
                        if (onlineOwned) {
                            shelfAction = ShelfAction.ACTION_ADDED;  //已购买全本
                        } else {
                            shelfAction = ShelfAction.ACTION_WHOLE_DOWNLAND;
                        }
                    } else {
                        shelfAction = ShelfAction.ACTION_BATCH_DOWNLAND;
                    }
                } else {
                    if (hasEpubKey() && epubOwned) {
                        shelfAction = ShelfAction.ACTION_ADDED;
                    } else {
                        shelfAction = ShelfAction.ACTION_WHOLE_DOWNLAND;
                    }
                }
            } else {
                if (bookType == BookType.ONLINE) {
                    shelfAction = ShelfAction.ACTION_ADDED;
                } else {
                    if (bookDownloaded) {
                        shelfAction = ShelfAction.ACTION_ADDED;
                    } else if (hasEpubKey() && epubOwned) {
                        shelfAction = ShelfAction.ACTION_ADDED;
                    } else {
                        shelfAction = ShelfAction.ACTION_WHOLE_DOWNLAND;
                    }
                }
            }
        } else {
            shelfAction = ShelfAction.ACTION_ADD;
        }
        return updateActionButton();
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == mImageIv) {
            // A long-press on the cover saves the collected download log and shows it, numbered
            // from 1, for example "(1)first\n(2)second\n". Nothing happens when the log is empty,
            // but the press is still consumed.
            if (downloadLogs.size() > 0) {
                StringBuilder builder = new StringBuilder();
                int p = 1;
                for (String s : downloadLogs) {
                    builder.append("(").append(p).append(")");
                    builder.append(s).append("\n");
                    p++;
                }
                sendDownloadLog(book.getBookID(), builder.toString());
                SupperActivity.showAlertDialog(this, "下载日志", builder.toString(), "确定", null, null);
            }
            return true;
        }
        return false;
    }

    /**
     * The log is written through EVENT_SAVE_DOWNLOAD_LOG, which executeEvent handles by saving it
     * to a text file named after the book id.
     */
    private void sendDownloadLog(String bookId, String log) {
        AppEvent appEvent = new AppEvent(getLocation(), SettingService.EVENT_SAVE_DOWNLOAD_LOG);
        HashMap<String, String> extra = new HashMap<>();
        extra.put("bk_id", bookId);
        extra.put("log_msg", log);
        appEvent.setExtra(extra);
        sendEvent(appEvent);
    }

    /**
     * With autoOpen set, the reader opens directly. Field display, analytics, the task watcher and
     * the shelf check are all skipped.
     */
    private void onBookReady() {
        if (book != null) {
            if (this.autoOpen) {
                openBook(book, this, getPageFromIntent());
            } else {
                // A new book starts in the default shelf group before any group change from
                // onActivityResult.
                int gid = PreferenceStore.getDefaultBookGroupId();
                book.setGroupId(gid);
                String bookId = book.getBookID();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("title", book.getBookTitle());
                params.put("author", book.getBookAuthor());
                com.app.util.Analytics.onEventWithParams(this, bookId, params);
                com.app.util.Analytics.trackBook(this, bookId);
                refreshBookInfo();
                TaskService.addWatcher(this, this);
                AppEvent appEvent = new AppEvent(getLocation(), SettingService.EVENT_BOOK_INFO_LOADED);
                sendEvent(appEvent);
                // The watcher is keyed by book id, so download callbacks for this book reach this
                // activity.
                TaskService.addWatcher(this, this, book.getBookID());
                checkBookStatus();
            }
        }
    }

    /**
     * Cartoon books go to the cartoon reader. A download-type EPUB whose file is missing reopens
     * the detail page so it can be downloaded again. The other listed types go to the reader, and
     * any other type only shows a toast.
     */
    public static void openBook(Book book, Context context, TaggedCode sf) {
        if (book == null) {
            return;
        }
        if (book.isCartoonBook()) {
            openCartoonBook(context, book);
            return;
        }
        final BookType bookType = book.getBookType();
        if (bookType == BookType.EPUB || bookType == BookType.TXT || bookType == BookType.ONLINE || bookType == BookType.EBK2 || bookType == BookType.UMD) {
            if (book.isDownloadBook() && book.getBookType() == BookType.EPUB) {
                if (!FileUtil2.fileExist(PathUtil.getBookFilePathByName(book))) {
                    final Intent intent = intentFromIds(SupperApplication.getInstance(), book.getBookID(), book.getBookTitle(), BookDetailsActivityV2.class.getSimpleName());
                    SupperActivity.putPageFrom(sf, intent);
                    context.startActivity(intent);
                    return;
                }
            }
            Intent intent = BookReadingActivityV2.createIntentWithBook(context, book, "gotoBookReadingActivity()");
            SupperActivity.putPageFrom(sf, intent);
            context.startActivity(intent);
        } else {
            ToastUtils.show(context, bookType + "未知书籍类型");
        }
    }

    private void logDownloadEvent() {
        Map<String, Object> params = new HashMap<String, Object>();
        User ui = PreferenceStore.getUserInfo();
        if (ui != null) {
            params.put("uid", ui.getUserID());
        }
        if (book != null) {
            params.put("iid", book.getBookID());
        }
        if (params.size() == 0)
            return;
        com.app.util.Analytics.onEvent(this, "MDownLoad", params);
    }

    /**
     * Same routing as openBook. The extras JSON is attached only to the reader intent, and only
     * when extras is non-empty. The source intent is passed only when context is an Activity;
     * otherwise null is used.
     */
    public static void openBookWithExtras(
            Book book, Context context, TaggedCode sf
            , String sourceTag
            , Map<String, Object> extras
            , ArrayList<String> readingBookIds
    ) {
        if (book == null) {
            return;
        }
        String json = null;
        if (extras != null && extras.size() > 0) {
            json = JsonUtil.getGson().toJson(extras);
        }
        if (book.isCartoonBook()) {
            openCartoonBook(context, book);
            return;
        }
        final BookType bookType = book.getBookType();
        if (bookType == BookType.EPUB || bookType == BookType.TXT || bookType == BookType.ONLINE || bookType == BookType.EBK2 || bookType == BookType.UMD) {
            if (book.isDownloadBook() && book.getBookType() == BookType.EPUB) {
                if (!FileUtil2.fileExist(PathUtil.getBookFilePathByName(book))) {
                    final Intent intent = intentFromIds(SupperApplication.getInstance(), book.getBookID(), book.getBookTitle(), BookDetailsActivityV2.class.getSimpleName());
                    SupperActivity.putPageFrom(sf, intent);
                    if (StringUtils.isNotEmptyV2(sourceTag)) {
                        SupperActivity.putFromAddress(intent, sourceTag);
                    }
                    if (readingBookIds != null) {
                        SupperActivity.putPageHistory(intent, readingBookIds);
                    }
                    context.startActivity(intent);
                    return;
                }
            }
            Intent intent = BookReadingActivityV2.createIntentWithBook(context, book, "gotoBookReadingActivity2()");
            SupperActivity.putPageFrom(sf, intent);
            if (StringUtils.isNotEmptyV2(sourceTag)) {
                SupperActivity.putFromAddress(intent, sourceTag);
                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
                Intent from = null;
                if (activity != null) {
                    from = activity.getIntent();
                }
                SupperActivity.markFromPage(intent, sourceTag, from);
            }

            if (StringUtils.isNotEmptyV2(json)) {
                SupperActivity.putFromUrlParams(intent, json);
            }
            if (readingBookIds != null) {
                SupperActivity.putPageHistory(intent, readingBookIds);
            }
            context.startActivity(intent);
        } else {
            ToastUtils.show(context, bookType + "未知书籍类型-2");
        }
    }

    /**
     * Same routing as openBook. The sf and land target come from lastTarget and are skipped when
     * it is null.
     */
    public static void openBookWithCallback(Book book, Context context, final LandTarget lastTarget) {
        if (book == null) {
            return;
        }
        if (book.isCartoonBook()) {
            openCartoonBook(context, book);
            return;
        }

        final BookType bookType = book.getBookType();
        if (bookType == BookType.EPUB || bookType == BookType.TXT || bookType == BookType.ONLINE || bookType == BookType.EBK2 || bookType == BookType.UMD) {
            if (book.isDownloadBook() && book.getBookType() == BookType.EPUB) {
                if (!FileUtil2.fileExist(PathUtil.getBookFilePathByName(book))) {
                    final Intent intent = intentFromIds(SupperApplication.getInstance(), book.getBookID(), book.getBookTitle(), BookDetailsActivityV2.class.getSimpleName());
                    if (lastTarget != null) {
                        SupperActivity.putPageFrom(lastTarget.getSf(), intent);
                        SupperActivity.applyTempIntentData(lastTarget, intent);
                    }
                    context.startActivity(intent);
                    return;
                }
            }
            Intent intent = BookReadingActivityV2.createIntentWithBook(context, book, "gotoBookReadingActivity3()");
            if (lastTarget != null) {
                SupperActivity.putPageFrom(lastTarget.getSf(), intent);
                SupperActivity.applyTempIntentData(lastTarget, intent);
            }
            context.startActivity(intent);
        } else {
            ToastUtils.show(context, bookType + "未知书籍类型-3");
        }
    }

    /**
     * An empty file counts as missing.
     */
    public static boolean isBookFileExists(Book book) {
        String filePath = PathUtil.getBookFilePathByName(book);
        File f = new File(filePath);
        return f.exists() && f.length() > 0;
    }

    private void showMessageDialog(String title, String message) {
        AlertDialog dialog = DialogFactory.create(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dialog1, which) -> dismissDialog(dialog1, which));
        dialog.show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onSuccess(String taskId, Object t) {
        onBookDownloaded(taskId, (Book) t);
    }

    boolean adding = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // RESULT_OK (-1) is returned only when the book is no longer in the ACTION_ADD state and
        // the caller's name appears in debug_from. The intent builders put the caller tag after an
        // "N_" prefix, so contains() is used instead of equals().
        if (v == mBackButton) {
            String debugFrom = getIntent().getStringExtra("debug_from");
            boolean fromCollect = debugFrom != null && debugFrom.contains("BookShelfRecommendActivity");
            boolean fromSearch = debugFrom != null && debugFrom.contains("BookSearchActivity");
            if (shelfAction != ShelfAction.ACTION_ADD) {
                if (fromCollect || fromSearch) {
                    setResult(RESULT_OK);
                }

            }
            finish();
        } else if (v == mAuthorTv) { // 作者 更多
            if (book == null)
                return;
            if (uploadedByUser) {
                if (mAuthorInfo == null)
                    return;
                String userId = mAuthorInfo.getUserId();
                if (StringUtils.isNotEmptyV2(userId)) {
                    startActivity(PersonHomePageActivityNew.createIntent(this, userId));
                }
            } else {
                // Author
                startActivity(NewBookListActivity.bookDetailIntent(this, OwnerType.Author.code, book.getBookAuthor(), book.getBookAuthor()));
                logBookClick("更多作品");
            }
        } else if (v == mAddShelfLayout) {
            if (book == null || downloading) {
                Logger.e("BookDetail", "onClick book is null.");
                return;
            }
            String fn = mAddText.getText().toString();
            Analytics.addToDB(buildStatEvent(ActionType.click, fn + "_button", book.buildParamsMap()));
            // A download started from the shelf button must not open the reader when it finishes.
            // The reading button sets pendingOpen to true for the opposite case.
            pendingOpen = false;
            // purchased is set from the shelf check and from the add-to-shelf result. When it is
            // false, the button always adds the book to the shelf.
            if (purchased) {
                switch (shelfAction) {
                    case ACTION_ADDED:
                    case ACTION_ADD:
                        Logger.e("BookDetail", "onClick ACTION_ADD ACTION_ADDED");
                        break;
                    case ACTION_WHOLE_DOWNLAND:
                    case ACTION_BATCH_DOWNLAND:
                        // Cartoon books on mobile data get a confirmation tip first. Its OK button
                        // repeats the download-or-buy choice made below.
                        if (book.isCartoonBook() && NetworkUtil.isGPRS(this)) {
                            showCartoonNetTip(this);
                            return;
                        } else if (epubOwned) {
                            if (hasSdCardSpace()) {
                                startDownload();
                            } else {
                                ToastUtils.show(this, "SD卡储存空间不足");
                            }
                        } else {
                            handleBuyClick();
                        }
                        break;
                }
            } else {
                addToShelf();
                logBookClick("加入书架");
            }
        } else if (v == mReadingLayout) {
            if (book == null) return;

            String bookType = book.getBookFormat();
            // H5-format books open in the cartoon web reader regardless of download state or any
            // running download.
            if ("H5".equalsIgnoreCase(bookType)) {
                openCartoonBook(this, book);
                logBookClick("免费阅读H5");
                return;
            }

            if (downloading) {
                ToastUtils.show(this, "正在下载书籍！");
                return;
            }
            pendingOpen = true;
            logBookClick("免费阅读");
            CharSequence cs = mReadingText.getText();
            String fn = cs.toString() + "_button";
            Analytics.addToDB(buildStatEvent(ActionType.click, fn, null));
            // Online books go through the free/buy task and open when it succeeds. Other types are
            // downloaded with pendingOpen set, so onBookDownloaded opens them when the download
            // completes.
            if (!bookDownloaded && book != null) {
                if (book.getBookType() == BookType.ONLINE) {
                    buyAndOpenOnline();
                } else {
                    if (hasSdCardSpace()) {
                        startDownload();
                    } else {
                        ToastUtils.show(this, "SD卡储存空间不足");
                    }
                }
                return;
            } else if (bookDownloaded) {
                // PDFV2 books need key2 before opening. If the book object lacks it, it is taken
                // from the DB.
                if (book.getBookType() == BookType.PDFV2) {
                    if (StringUtils.isEmptyV2(book.getBookKey2())) {
                        String key = mBookDao.getBookKey2ById(book.getBookID());
                        if (StringUtils.isNotEmptyV2(key)) {
                            book.setBookKey2(key);
                        }
                    }
                }
                openBook(book, this, getPageFromIntent());
            }
        }
    }

    /**
     * Precondition: book is non-null. A result of -1 from FileUtil2 means no card was found. The
     * free amount must be at least three times bookSize / 1024. For example, a bookSize of
     * 2,048,000 requires at least 6,000.
     */
    private boolean hasSdCardSpace() {
        float availCountForSDCard = FileUtil2.getAvailCountForSDCard(PathUtil.sdRootPath);
        if (availCountForSDCard == -1) {
            ToastUtils.show(this, "未检测到SD卡");
            return false;
        }
        if (availCountForSDCard < (book.getBookSize() / 1024) * 3.0F) {
            showMessageDialog("提示", "磁盘空间不足，无法下载");
            return false;
        }
        return true;
    }

    private void logBookClick(String adp) {
        String rType = PlatformHelper.getBookTypeSuffix(book);
        logEvent("Book_Detail_Click", adp + rType);
    }

    private void logBookCardPv(String title) {
        logPageEvent("Book_Detail_Card_PV", title);
    }

    private boolean pendingOpen = false;

    /**
     * These flags are read from task callbacks and written on the UI thread, so they are volatile.
     */
    private volatile boolean bookDownloaded = false;
    private final String freeReadText = "免费阅读";
    private int chapterCount = 0;

    private volatile boolean downloading = false;

    /**
     * Does nothing without a network. Otherwise the shelf button is disabled and greyed, and shows
     * "准备下载..." until onProgressUpdate writes the percentage. Paid EPUBs also start
     * BookFreeCountTask.
     */
    private void startDownload() {
        if (!NetworkUtil.isAvailable(this)) {
            ToastUtils.show(this, "网络不可用");
            return;
        }
        downloading = true;
        BookDownloadTask.enqueueDownload(this, this, book);
        ToastUtils.show(this, "《" + book.getBookTitle() + "》" + "\n" + "已添加到下载队列");
        mAddShelfLayout.setEnabled(false);
        mAddShelfLayout.setBackgroundColor(0xFFF6F6F6);
        mAddFlagIv.setVisibility(View.GONE);
        mAddText.setText("准备下载...");
        // This branch can only be reached for books whose score was not zeroed by refreshBookInfo,
        // for example when the page opened with autoOpen.
        if (book.getBookScore() > 0) {
            if (book.getBookType() == BookType.EPUB) {
                String bookId = book.getBookID();
                runBookInfoTask(bookId);
            }
        }
        reportDownloadCount();
    }

    private void reportDownloadCount() {
        String event = "STAT_BOOK_DOWNLOAD_COUNT";
        Map params = new HashMap<>();
        params.put("channel_id", SupperApplication.getChannel());
        params.put("version_code", "" + SettingService.getVersionCode());
        // Analytics errors are swallowed so a failed report never stops the download or open flow.
        try {
            MobclickAgent.onEventValue(SupperApplication.getInstance(), event, params, 1);
        } catch (Exception e) {
        }
        logDownloadEvent();
    }

    /**
     * The reading button is disabled while the task runs and is re-enabled in onFinally, which
     * also runs after a failure.
     */
    private void buyAndOpenOnline() {
        if (book == null)
            return;
        DownloadOnLineFreeBookTask task = new DownloadOnLineFreeBookTask(this, book, "", "") {
            @Override
            protected void onSuccess(Boolean t) throws Exception {
                onBuyResult((Boolean) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                mReadingLayout.setClickable(false);
                BookDetailsActivityV2.this.showProgressDialog("处理中...");
            }

            protected void onBuyResult(Boolean result) throws Exception {
                if (result) {
                    BookDetailsActivityV2.this.refreshBookShelf();
                    if (isNeedOpen()) {
                        openBook(BookDetailsActivityV2.this.book, BookDetailsActivityV2.this, BookDetailsActivityV2.this.getPageFromIntent());
                    }
                }
            }

            @Override
            protected void onException(Exception exception) throws RuntimeException {
                // An ItemPurchaseException still opens the book. Any other failure shows a retry
                // toast.
                if (exception instanceof ItemPurchaseException) {
                    openBook(BookDetailsActivityV2.this.book, BookDetailsActivityV2.this, BookDetailsActivityV2.this.getPageFromIntent());
                } else {
                    super.onException(exception);
                    ToastUtils.show(getContext(), "打开失败，请点击重试!");
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                BookDetailsActivityV2.this.reportDownloadCount();
                BookDetailsActivityV2.this.closeProgressDialog();
                mReadingLayout.setClickable(true);
            }
        };
        // This makes isNeedOpen() return true, so a successful result opens the reader.
        task.setNeedOpen(true);
        task.execute();
    }

    /**
     * The "price" key carries the discount value, and "gold_num" carries moneys.
     */
    public static void reportBuySuccess(Context context, String userID, int moneys, float discount, String bookId) {
        String event = "buy_success";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userID);
        params.put("price", String.valueOf(discount));
        params.put("gold_num", String.valueOf(moneys));
        params.put("book_id", bookId);
        MobclickAgent.onEventValue(context, event, params, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 41394) {
            return;
        }
        if (requestCode == REQUEST_REFRESH) {
            refreshBookShelf();
        } else if (requestCode == REQUEST_CHANGE_GROUP) {
            // A toast appears only when the default group actually changed. sb stays empty
            // otherwise, which the length check below detects. The book takes the chosen group, or
            // else the new default group.
            BookGroup cur_group = (BookGroup) data.getSerializableExtra("cur_group");
            StringBuilder sb = new StringBuilder();
            BookGroup newDefault = (BookGroup) data.getSerializableExtra("new_default_group");
            int old_default_gid = data.getIntExtra("old_default_gid", 0);
            if (newDefault != null) {
                if (old_default_gid != newDefault.getGroupId()) {
                    sb.append("默认目录已变更为：");
                    sb.append(newDefault.getGroupName());
                }
            }
            if (sb.length() > 1) {
                ToastUtils.show(this, sb.toString());
            }
            if (book != null) {
                if (cur_group != null) {
                    book.setGroupId(cur_group.getGroupId());
                } else {
                    if (newDefault != null) {
                        book.setGroupId(newDefault.getGroupId());
                    }
                }
            }
        }
    }

    public static Intent intentFromBookTag(Context context, Book book, String fromTag) {
        Intent intent = new Intent(context, BookDetailsActivityV2.class);
        if (book != null) {
            intent.putExtra("bookId", book.getBookID());
            intent.putExtra("bookTitle", book.getBookTitle());
        }
        intent.putExtra("debug_from", "6_" + fromTag);
        return intent;
    }

    public static Intent intentFromSearchItem(Context context, BookInfo bookInfo, String fromTag) {
        Intent intent = new Intent(context, BookDetailsActivityV2.class);
        if (bookInfo != null) {
            intent.putExtra("bookId", bookInfo.getId());
            intent.putExtra("bookTitle", bookInfo.getTitle());
        }
        intent.putExtra("debug_from", "7_" + fromTag);
        return intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_detail;
    }

    @Override
    public int getType() {
        return 1;
    }

    private volatile Book book = null;
    private boolean autoOpen = false;
    @InjectView(R.id.act_detail_action_bar_left)
    ImageView mBackButton;
    @InjectView(R.id.act_detail_bottom_layout)
    View mBottomLayout;
    @InjectView(R.id.act_detail_bottom_layout_add_shelf)
    LinearLayout mAddShelfLayout;
    @InjectView(R.id.act_detail_bottom_layout_add_flag)
    ImageView mAddFlagIv;
    @InjectView(R.id.act_detail_bottom_layout_add_text)
    TextView mAddText;
    @InjectView(R.id.act_detail_bottom_layout_reading)
    LinearLayout mReadingLayout;
    @InjectView(R.id.act_detail_bottom_layout_reading_text)
    TextView mReadingText;
    @InjectView(R.id.act_book_detail_iv)
    ImageView mImageIv;
    @InjectView(R.id.act_book_detail_top_right_layout)
    View mTopRightLayout;
    @InjectView(R.id.act_book_detail_book_name)
    TextView mBookNameTv;
    @InjectView(R.id.act_book_detail_author)
    TextView mAuthorTv;
    @InjectView(R.id.act_book_detail_size)
    TextView mSizeTv;
    @InjectView(R.id.act_book_detail_rating_bar)
    RatingBar mRatingBar;
    @InjectView(R.id.act_book_detail_brief_layout)
    View mBriefLayout;
    @InjectView(R.id.act_book_detail_brief_text)
    BriefCommentView mBriefTv;
    @InjectView(R.id.act_book_detail_desc)
    ExpandableSpanTextView mDescTv;
    @InjectView(R.id.act_book_detail_tag_layout)
    View mTagLayout;
    @InjectView(R.id.act_book_detail_tag_gv)
    LabelView mTagGv;
    @InjectView(R.id.act_detail_off_the_shelf)
    TextView mOffShelfTv;
    @InjectView(R.id.act_book_detail_headset)
    View mMp3IconView;

    /**
     * Ids of the download tasks created for this watcher, returned by getTaskIdList().
     */
    List<String> taskIds = new ArrayList<>();

    @Override
    public List<String> getTaskIdList() {
        return taskIds;
    }

    private Bitmap coverBitmap = null, smallCoverBitmap = null;

    ShareHelper pageLoader = null;
    boolean isWeibo = false;

    private void refreshBookInfo() {
        if (book == null)
            return;
        // This zeroes the score on the shared book object. Every later getBookScore() > 0 check on
        // this book (showBuyDialog, startDownload, checkPurchaseStatus, handleBuyClick,
        // addToShelf) then takes its free branch.
        book.setBookScore(0);
        ensureBookSf();
        String authorName = book.getBookAuthor();
        mBookNameTv.setText(book.getBookTitle());
        if (uploadedByUser) {
            if (mAuthorInfo != null)
                mAuthorTv.setText(mAuthorInfo.getNickName());
        } else {
            mAuthorTv.setText(authorName);
        }
        // The size is shown in KB with one decimal, or in MB once above 1024 KB. For example,
        // bookSize 1,536,000 gives 1500 KB, which is shown as 1500 / 1024 ≈ 1.46 "MB".
        float size = book.getBookSize() * 1.0f / 1024;
        String sizeString = NumberUtil.formatNumber(size, 1) + " KB";
        if (size > 1024) {
            sizeString = NumberUtil.formatNumber(size / 1024, 1) + "MB";
        }

        boolean isMP3 = book.isMp3Book();

        User.hasGlobalFree();
        String sizeText = null;
        if (book.getBookType() == BookType.ONLINE) {

            if (book.isCartoonBook()) {
                sizeText = chapterCount + "话" + "(" + book.getWriteStatusText() + ")  ";
            } else if (book.isMp3Book()) {
                sizeText = chapterCount + "集" + "(" + book.getWriteStatusText() + ")  ";
            } else {
                int bookWords = book.getBookWords();
                String wordCountText;
                // With no word count, a random value from 10 to 49 万字 is shown (10 + nextInt(40)),
                // and it changes on every refresh.
                if (bookWords <= 0) {
                    Random r = new Random();
                    int start = 10;
                    int len = 40;
                    int v = start + r.nextInt(len);
                    wordCountText = v + " 万字";
                } else if (bookWords < 10000) {
                    wordCountText = bookWords + " 字";
                } else {
                    // Whole 万 units, truncated: 123,456 words shows as "12 万字".
                    int wds = bookWords / 10000;
                    wordCountText = wds + " 万字";
                }
                sizeText = wordCountText + " (" + book.getWriteStatusText() + ")  ";
            }
        } else {
            sizeText = sizeString + " (" + book.getBookFormat() + ")  ";
        }

        mSizeTv.setText(sizeText);
        setReadingText(isMP3 ? "免费听书" : freeReadText);
        mRatingBar.setNumStars(5);
        // The average rating is on a 0–10 scale and is halved for 5 stars; for example, 7.3
        // becomes 3.65 before rounding to one decimal. A negative rating hides the stars.
        float rating = book.getBookAverageRating() / 2f;
        rating = NumberUtil.formatNumber(rating, 1);
        if (rating < 0) {
            mRatingBar.setNumStars(0);
        } else {
            mRatingBar.setRating(rating);
        }
        String briefTxt = book.getBookIntre();

        if (StringUtils.isEmptyV2(briefTxt)) {
            mBriefLayout.setVisibility(View.GONE);
        } else {
            mBriefLayout.setVisibility(View.VISIBLE);
            mBriefTv.setText(briefTxt);
        }

        mDescTv.setText(book.getBookDesc().trim());
        mTitleView.setText(book.getBookTitle());

        updateBottomState();
    }

    /**
     * Special tags are 3 to 8 inclusive, or 101 to 199.
     */
    private boolean isSpecialBookTag() {
        if (book == null) {
            return false;
        }
        int bookTag = book.getBookTag();
        boolean special = (bookTag >= 3 && bookTag <= 8) || (bookTag > 100 && bookTag < 200);
        if (special) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBottomState();
        checkBookStatus();
        checkPurchaseStatus();
    }

    private void updateBottomState() {
        if (book == null)
            return;
        // Status 1 hides the bottom action bar and shows the notice view, with the server's
        // description when there is one. Nothing here restores the bar if the status changes.
        if (mBookApp != null && mBookApp.getBookAppStatus() == 1) {
            mBottomLayout.setVisibility(View.GONE);
            mOffShelfTv.setVisibility(View.VISIBLE);
            String offDesc = mBookApp.getBookAppStatusDesc();
            if (StringUtils.isNotEmptyV2(offDesc))
                mOffShelfTv.setText(offDesc);
        }
        if (book.isMp3Book()) {
            mMp3IconView.setVisibility(View.VISIBLE);
        } else {
            mMp3IconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the cover at a width of 120dp. A failed or null cover URL skips loading, leaving the
     * placeholder and no blur.
     */
    private void loadCover() {
        int wh = DensityUtil.dip2px(this, 120);
        String coverUrl = null;
        try {
            coverUrl = book.getGenericBookCoverURL();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (coverUrl == null) {
            return;
        }
        String imgPath = PathUtil.getBookImagePath(book);
        BitmapLoadTask task = new BitmapLoadTask(this, coverUrl, imgPath) {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                // The image view is cleared before the old bitmap is recycled, so the view never
                // tries to draw a recycled bitmap.
                if (coverBitmap != null) {
                    mImageIv.setImageBitmap(null);
                    recycleBitmap(coverBitmap);
                }
            }

            @Override
            protected void onSuccess(Bitmap t) throws Exception {
                // The blur is applied in a one-shot pre-draw pass, so the backdrop is set on the
                // next frame instead of inside the task callback.
                mBlurBitmap = BlurUtils.blurBitmap(BookDetailsActivityV2.this, 25.0F, t);
                applyBlurPreDraw();

                coverBitmap = t;
                mImageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageIv.setImageBitmap(coverBitmap);

                // EVENT_COVER_LOADED is sent only for a real bitmap. Its handler builds the
                // compressed small copy from coverBitmap.
                if (t != null) {
                    AppEvent appEvent = new AppEvent(BookDetailsActivityV2.this.getLocation(), SettingService.EVENT_COVER_LOADED);
                    BookDetailsActivityV2.this.sendEvent(appEvent);
                }
            }

            @Override
            protected void onException(Exception exception) throws RuntimeException {
                Logger.e(BookDetailsActivityV2.this.tag, "Exception:", exception);
            }
        };
        task.setImageWidth(wh);
        task.execute();
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Each new download task clears the log, so a long-press on the cover shows only the current
     * attempt.
     */
    @Override
    public void onCreated(TaskInfo task) {
        if (task != null) {
            taskIds.add(task.getId());
        }
        downloadLogs.clear();
    }

    /**
     * The book field is replaced by the task's result at once on the calling thread, before the UI
     * part runs. A file counts as downloaded only if it is a regular file longer than 10 bytes.
     * Anything shorter leaves bookDownloaded false. downloading is cleared last, so clicks stay
     * ignored until the button has been redrawn.
     */
    public void onBookDownloaded(final String taskid, final Book b) {
        book = b;
        postRunOnUi(new UITask(this, b) {
            @Override
            public void run() {
                Book b = (Book) getData();
                File f = new File(PathUtil.getBookFilePathByName(b));
                if (f.isFile() && f.length() > 10) {
                    if (book != null && book.getBookType() == BookType.PDFV2) {
                        if (StringUtils.isEmptyV2(book.getBookKey2())) {
                            String key = mBookDao.getBookKey2ById(book.getBookID());
                            if (StringUtils.isNotEmptyV2(key)) {
                                book.setBookKey2(key);
                            }
                        }
                    }
                    purchased = true;
                    bookDownloaded = true;
                    if (pendingOpen) {
                        openBook(book, BookDetailsActivityV2.this, getPageFromIntent());
                    }
                } else {
                    bookDownloaded = false;
                }
                showBuyDialog();
                refreshBookShelf();
                downloading = false;
            }
        });
    }

    /**
     * The order matters here. showBuyDialog() rewrites the button text from shelfAction, so the
     * retry label and the enabled state must be set after it, or the retry prompt would be
     * overwritten.
     */
    @Override
    public void onError(String taskid, Throwable t) {
        postRunOnUi(new UITask() {
            @Override
            public void run() {
                ToastUtils.show(BookDetailsActivityV2.this.getApplicationContext(), "下载失败，请重新下载");
                bookDownloaded = false;
                showBuyDialog();
                downloading = false;
                mAddShelfLayout.setEnabled(true);
                mAddText.setText("重新下载");
            }
        });
    }

    /**
     * A progress message with log text is only added to the log. Messages without text update the
     * percentage on the button.
     */
    @Override
    public void onProgressUpdate(String taskid, TaskInfo.Progress data) {
        postRunOnUi(new UITask(this, data) {
            @Override
            public void run() {
                TaskInfo.Progress po = (TaskInfo.Progress) getData();
                String logMsg = po.getLogMsg();
                if (StringUtils.isNotEmptyV2(logMsg)) {
                    downloadLogs.add(logMsg);
                } else {
                    int scale = po.getScale();
                    mAddText.setText("已下载" + scale + "%");
                }
            }
        });
    }

    /**
     * Filled from progress callbacks, cleared in onCreated, and read by the long-press handler.
     */
    private volatile List<String> downloadLogs = new ArrayList<>();

    @Override
    public void onCanceled(String taskid) {
        Logger.i(tag, "canceled");
        postRunOnUi(new UITask() {
            @Override
            public void run() {
                bookDownloaded = false;
                showBuyDialog();
                downloading = false;
            }
        });
    }

    @Override
    public void onStatusChanged(final String taskid, final TaskInfo task, final TaskInfo.Status newStatus, final TaskInfo.Status oldStatus) {
        Logger.d(tag, "book status changed,oldStatus=" + oldStatus.name() + " newStatus=" + newStatus.name());
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.download;
    }

    /**
     * isDisabled() reports true once onDestroy has started.
     */
    private volatile boolean destroyed = false;

    @Override
    public boolean isDisabled() {
        return destroyed;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // The cover is detached from the view before recycling, for the same reason as in
        // loadCover. pageLoader is always non-null here because onCreate creates it.
        mImageIv.setImageBitmap(null);
        recycleBitmap(coverBitmap);
        recycleBitmap(smallCoverBitmap);
        recycleBitmap(mBlurBitmap);
        pageLoader.release();
        TaskService.removeWatcher(this);
        super.onDestroy();
    }

    enum PurchaseState {
        BUIED_YES, BUIED_NO, NONE
    }

    private volatile PurchaseState purchaseState = PurchaseState.NONE;

    /**
     * Recharge success reloads user data first. A recharge purchase record is then submitted only
     * when this page is on top, the event has extras, and the book has a from-source. Missing or
     * non-numeric "_gold_" or "_money_" values end in the catch below, so no record is sent.
     */
    @Override
    public void executeEvent(AppEvent p_e) {
        super.executeEvent(p_e);
        int code = p_e.getWhat();
        if (code == SettingService.messageCodeE) {
            postRunOnUi(new UITask(this, p_e) {
                @Override
                public void run() {
                    try {
                        BookDetailsActivityV2.this.reloadUserInfo(new String[] { "1" });

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        AppEvent appEvent = (AppEvent) getData();
                        if (appEvent == null)
                            return;
                        if (!BookDetailsActivityV2.this.isTopPage(getClass().getName())) {
                            return;
                        }
                        Map extra = appEvent.getExtra();
                        if (extra == null) {
                            return;
                        }
                        Map<String, String> map = null;
                        String from;
                        if (book != null) {
                            map = book.getFromMap();
                            from = book.getFromSource();
                            if (from != null) {
                                PurchaseRecord pr = PurchaseRecord.createByRecharge3(book.getBookID(), from, map);
                                pr.setGold(Integer.parseInt((String) extra.get("_gold_")));
                                pr.setMoney(Float.parseFloat((String) extra.get("_money_")));
                                Analytics.submit(pr);
                            }
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } else if (code == SettingService.EVENT_SAVE_DOWNLOAD_LOG) {
            try {
                String m = p_e.getExtra().get("log_msg");
                String bookId = p_e.getExtra().get("bk_id");
                // CR and LF are stripped because the id becomes part of the file name.
                bookId = StringUtils.replaceTrim_R_N(bookId);
                String basePath = Environment.getExternalStorageDirectory() + "/down_log";
                FileUtil2.mkDirV2(basePath);
                FileUtil2.saveFileForText(basePath + "/" + bookId + ".txt", m);
            } catch (Exception e) {
            }

        } else if (code == SettingService.EVENT_BOOK_INFO_LOADED && book != null) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    try {
                        loadCover();
                        if (book.getBookType() == BookType.ONLINE) {
                            checkOnlineOwnership();
                        } else {
                            checkEpubOwnership();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (code == SettingService.EVENT_COVER_LOADED) {
            try {
                // Builds a compressed copy of the cover, using 32 as the compression argument.
                smallCoverBitmap = LayoutUtil.compressImage(coverBitmap, 32);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (code == SettingService.EVENT_RESET_STATUS_BAR) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {

                    PlatformHelper.setStatusBarColor(BookDetailsActivityV2.this.getWindow(), 0);

                }
            });
        }

    }

    /**
     * This decides bookDownloaded for online books. A local DB row whose primary category is "1"
     * counts as present. For a priced book, any bought chapter also counts.
     */
    private void checkOnlineOwnership() {
        if (book == null) {
            return;
        }
        boolean bk = false;
        Book local = null;
        try {
            local = mBookDao.getBook(book.getBookID());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (local != null) {
            String t = local.getPrimaryCategory();
            if ("1".equals(t)) {
                bk = true;
            }
        }
        if (book.getBookScore() > 0) {
            List<String> blied = DownloadOnLineFreeBookTask.getBuyedList(book.getBookID());
            VipAccount vipInfo = PreferenceStore.getVipInfo();
            if (blied != null && blied.size() > 0) {
                bk = true;
            } else {
                boolean isVip = vipInfo != null && vipInfo.getVipFreeTime() > 0;
                // without bought chapters the local state only counts for vip, free or globally free books
                if (!(book.isVip() && isVip || book.hasFree() || User.hasGlobalFree())) {
                    bk = false;
                }
            }
        }
        // The result travels to the UI thread in a Bundle. false does not clear downloading. It
        // only sets downloading when a task for this book is still in the poll map; otherwise
        // bookDownloaded is reset.
        Bundle bundle = new Bundle();
        bundle.putBoolean("ext", bk);
        postRunOnUi(new UITask(this, bundle) {
            @Override
            public void run() {
                if (getExtra().getBoolean("ext")) {
                    bookDownloaded = true;
                } else {
                    // bookDownloaded is left unchanged in this branch. Only the downloading flag,
                    // which blocks the buttons, is raised.
                    if (TaskService.isExistsFromPollTaskMap(book.getBookID())) {
                        downloading = true;
                    } else {
                        bookDownloaded = false;
                    }
                }
                showBuyDialog();
            }
        });
    }

    /**
     * True only when the book file exists with non-zero length and the local DB row holds a
     * non-empty key2. As a side effect, the key is copied onto the current book so the reader can
     * use it. A DB failure counts as no key.
     */
    private boolean hasEpubKey() {
        boolean bookExists = isBookFileExists(book);
        boolean k = false;
        Book local;
        try {
            local = mBookDao.getBook(book.getBookID());
            if (local != null) {
                String key = local.getBookKey2();
                if (StringUtils.isNotEmptyV2(key)) {
                    book.setBookKey2(key);
                    k = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            k = false;
        }
        return bookExists && k;
    }

    private boolean epubOwned = false, onlineOwned = false;

    private void checkEpubOwnership() {
        // This sets bookDownloaded, not epubOwned. It is true only when both the local file and a
        // stored key exist (see hasEpubKey).
        boolean bk = hasEpubKey();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ext", bk);
        postRunOnUi(new UITask(this, bundle) {
            @Override
            public void run() {
                if (getExtra().getBoolean("ext")) {
                    bookDownloaded = true;
                } else {
                    if (TaskService.isExistsFromPollTaskMap(book.getBookID())) {
                        downloading = true;
                    } else {
                        bookDownloaded = false;
                    }
                }
                showBuyDialog();
            }
        });
    }

    private void ensureBookSf() {
        if (book == null)
            return;
        if (book.getBookSF() == null) {
            TaggedCode sf = getPageFromIntent();
            book.setBookSF(sf);
        }
    }

    private void setReadingText(String text) {
        mReadingText.setText(text);
    }

    private static void setCurrentIndex(int currentIndex) {
        sCurrentIndex = currentIndex;
    }

    private void runBookInfoTask(String bookId) {
        BookFreeCountTask task = new BookFreeCountTask(this, bookId) {
        };
        task.execute();
    }


    /**
     * The listener removes itself on the first pre-draw, so the blur is set once per cover load.
     * Returning true lets that frame draw.
     */
    private void applyBlurPreDraw() {
        mImageIv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mImageIv.getViewTreeObserver().removeOnPreDrawListener(this);

                if (mBlurBitmap != null) {
                    mBlurImage.setImageBitmap(mBlurBitmap);
                }
                return true;
            }
        });
    }

    /**
     * The action-bar colour is split into channels for the scroll listener's alpha fade. Until
     * this runs, the channels are 0 and the fade is black.
     */
    private void initThemeColors() {
        int color = SkinResources.getActionBarBackground();
        mNoneColor = 0xFFFFFFFF;
        mRedColor = Color.red(color);
        mBlueColor = Color.blue(color);
        mGreenColor = Color.green(color);
    }

    private void setThemeColor(int color) {
        if (color == mCurrentColor) {
            return;
        }

        // White removes the back button's tint instead of applying it.
        if (color == mNoneColor) {
            mBackButton.setColorFilter(0);
        } else {
            mBackButton.setColorFilter(color);
        }
        mTitleView.setTextColor(color);
        mCurrentColor = color;
    }


    private void loadBookInfo(String bookId) {

        String fromTag = getIntent().getStringExtra("debug_from");
        BookInfoTask2 task = new BookInfoTask2(this, bookId, fromTag) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                handleBookDetail((BookDetail) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                BookDetailsActivityV2.this.showProgressDialog("");
            }

            // Results that arrive after the activity is destroyed are dropped before any view is
            // touched.
            protected void handleBookDetail(BookDetail bookDetail) throws Exception {
                super.onSuccess(bookDetail);
                if (bookDetail != null) {
                    if (isSelfDestoryed())
                        return;

                    mBookDetailInfo = bookDetail;
                    mBookApp = bookDetail.getBookApp();
                    book = bookDetail.getBook();
                    Analytics.addToDB(buildStatEvent(ActionType.view, PageId.page_self.name(), null).addPageHistoryMap(getBehaviorPathMap()));
                    boolean isMp3 = book != null && book.isMp3Book();
                    boolean isHunSu = book != null && book.isCartoonBook();
                    if (!isHunSu && !isMp3) {
                        final List<Category> tags = bookDetail.getTags();
                        if (tags != null && tags.size() > 0) {
                            // Old labels are removed when the page reloads for a new intent.
                            if (mTagGv.getChildCount() > 0) {
                                mTagGv.removeAllViews();
                                mLayerTagGv.removeAllViews();
                            }
                            int[] BG_COLORS = new int[]{0xFFF1F1F1, 0xFFF1F1F1, 0xFFF1F1F1};
                            mTagLayout.setVisibility(View.VISIBLE);

                            mLayerTagLayout.setVisibility(View.VISIBLE);

                            List<LabelView.Label> labels = new ArrayList<>();
                            int textSize = DensityUtil.dip2px(BookDetailsActivityV2.this, 12);
                            int radius = DensityUtil.dip2px(BookDetailsActivityV2.this, 11);
                            // At most two tags are shown. c cycles through BG_COLORS, which holds
                            // three entries that are all currently the same grey.
                            int showSize = 2;
                            int c = 0;
                            for (int i = 0; i < Math.min(showSize, tags.size()); i++, c++) {
                                if (c >= BG_COLORS.length) {
                                    c = 0;
                                }
                                Category category = tags.get(i);
                                GradientDrawable drawable = new GradientDrawable();
                                drawable.setColor(BG_COLORS[c]);
                                drawable.setCornerRadius(radius);
                                LabelView.LabelBuilder builder = LabelView.Label.builder();
                                builder.withTag(category.getId()).withText(category.getName()).withTextSize(textSize).withTextColor(0xFF999999).withBackground(drawable);
                                labels.add(builder.getLabel());

                            }
                            int marginWidth = DensityUtil.dip2px(BookDetailsActivityV2.this, 5);

                            mTagGv.setLabelHeight(DensityUtil.dip2px(
                                    BookDetailsActivityV2.this, 22));
                            mTagGv.setLabelMargin(marginWidth);
                            mTagGv.setLabelPaddingLeft(textSize);
                            mTagGv.setLabelPaddingRight(textSize);
                            mTagGv.setOnLabelClickListener(new LabelView.OnLabelClickListener() {
                                @Override
                                public void onLabelClick(View view, int position) {
                                    LabelView.Label mLabel = mTagGv.getLabels().get(position);
                                    if (mLabel == null) {
                                        return;
                                    }
                                    BookDetailsActivityV2.this.startActivity(NewBookListActivity.bookDetailIntent(BookDetailsActivityV2.this, OwnerType.Tag.code, mLabel.getTag(), mLabel.getText()));
                                    logBookClick(mLabel.getText());
                                }
                            });
                            mTagGv.setLabels(labels);

                            mLayerTagGv.setLabelHeight(DensityUtil.dip2px(
                                    BookDetailsActivityV2.this, 22));
                            mLayerTagGv.setLabelMargin(marginWidth);
                            mLayerTagGv.setLabelPaddingLeft(textSize);
                            mLayerTagGv.setLabelPaddingRight(textSize);
                            mLayerTagGv.setOnLabelClickListener(new LabelView.OnLabelClickListener() {
                                @Override
                                public void onLabelClick(View view, int position) {
                                    // Both views receive the same labels list, so mTagGv's labels
                                    // at this position are the label that was tapped.
                                    LabelView.Label mLabel = mTagGv.getLabels().get(position);
                                    if (mLabel == null) {
                                        return;
                                    }
                                    BookDetailsActivityV2.this.startActivity(NewBookListActivity.bookDetailIntent(BookDetailsActivityV2.this, OwnerType.Tag.code, mLabel.getTag(), mLabel.getText()));
                                    logBookClick(mLabel.getText());
                                }
                            });
                            mLayerTagGv.setLabels(labels);
                        } else {
                            mTagLayout.setVisibility(View.GONE);
                            mLayerTagLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mTagLayout.setVisibility(View.GONE);
                        mLayerTagLayout.setVisibility(View.GONE);
                    }
                    if (bookDetail.isUpLoad() && bookDetail.getUserInfo() != null) {
                        UserInfo userInfo = bookDetail.getUserInfo();
                        mUploadTip.setVisibility(View.VISIBLE);
                        mUploadUserIcon.setVisibility(View.VISIBLE);
                        String icon = userInfo.getIcon();
                        if (StringUtils.isNotEmptyV2(icon)) {
                            try {
                                ImageLoaderUtil.displayDefaultImage(icon, icon, mUploadUserIcon, R.drawable.ic_user_default_author);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        uploadedByUser = true;
                        mAuthorInfo = userInfo;
                    } else {
                        mUploadTip.setVisibility(View.GONE);
                        mUploadUserIcon.setVisibility(View.GONE);
                    }
                    setupTabs();

                }
            }

            @Override
            protected void onException(Exception exception) throws RuntimeException {
                super.onException(exception);
                mTagLayout.setVisibility(View.GONE);
                mLayerTagLayout.setVisibility(View.GONE);
                BookDetailsActivityV2.this.closeProgressDialog();
            }

            // Runs after either success or failure. onBookReady and the button states therefore
            // also run when no book was loaded, and they handle null.
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (isSelfDestoryed())
                    return;

                onBookReady();
                checkPurchaseStatus();
                BookDetailsActivityV2.this.closeProgressDialog();

                // The reward and collect buttons are counted only for books that are neither audio
                // nor cartoon, or when no book is known. The share button is always counted.
                if (book == null || (!book.isMp3Book() && !book.isCartoonBook())) {
                    Analytics.addToDB(buildStatEvent(ActionType.view, "打赏_button", null));
                    Analytics.addToDB(buildStatEvent(ActionType.view, "收藏_button", null));
                }
                Analytics.addToDB(buildStatEvent(ActionType.view, "分享_button", null));
                CharSequence cs = mReadingText.getText();
                String fn = cs.toString();
                Analytics.addToDB(buildStatEvent(ActionType.view, fn + "_button", null));
                String bookTitle = "《" + (book != null ? book.getBookTitle() : "书籍详情") + "》";
                logPageEvent("Book_Detail_PV", bookTitle);
            }

        };
        task.execute();
    }

    /**
     * Online books get two tabs, preview and catalog. Other books get one unlabelled page, with
     * the tab strip hidden.
     */
    private void setupTabs() {
        if (book == null) {
            mStlRootLayout.setVisibility(View.GONE);
            return;
        }

        List<String> labels = new ArrayList<>();
        if (book.isOnLineBook()) {
            mStlRootLayout.setVisibility(View.VISIBLE);
            labels.add("预读");
            labels.add("目录");
        } else {
            labels.add("");
            mStlRootLayout.setVisibility(View.GONE);
        }
        // An existing adapter's fragments are sent the new detail before a new adapter replaces
        // them.
        if (mPagerAdapter != null) {
            AppEvent event = new AppEvent(EventSource.any, SettingService.EVENT_BOOK_DETAIL_CHANGED);
            event.setData(mBookDetailInfo);
            sendEvent(event);
        }
        // The bar is expanded so the new pages start from the top.
        mAppBarLayout.setExpanded(true);
        mPagerAdapter = new BookDetailVPAdapter(getSupportFragmentManager(), labels, mBookDetailInfo);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        mLayerTabLayout.setViewPager(mViewPager);
    }

    /**
     * Params are stored as JSON only when present. The page is always the detail page, with the
     * caller's page as parent.
     */
    private StatRecord buildStatEvent(ActionType actionType, String desc, Object params) {
        StatRecord record = StatRecord.getNewInstance();
        record.setPage(PageId.xiang_qing.name());
        record.setParentPage(getPageWithParams());
        record.addParamForPage(getExtraBehaviorData());
        if (params != null) {
            record.setActionParams(JsonUtil.getGson().toJson(params));
        }
        record.setAction(actionType.name());
        record.setTarget(desc);
        return record;
    }

    /**
     * An empty id skips the network check and treats the book as not on the shelf. In both paths a
     * view stat is logged only when the shelf action differs from the last one logged.
     */
    private void checkBookStatus() {
        if (book == null) {
            return;
        }
        String bookId = book.getBookID();
        if (StringUtils.isEmptyV2(bookId)) {
            purchased = false;
            String scrubbed = showBuyDialog();
            if (lastAction == null || lastAction.name() != shelfAction.name()) {
                String target = scrubbed + "_button";
                Analytics.addToDB(buildStatEvent(ActionType.view, target, null));
                lastAction = shelfAction;
            }
            return;
        }

        BookShelfCheckTask task = new BookShelfCheckTask(this, bookId) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                handleShelfResult((Boolean) t);
            }

            protected void handleShelfResult(Boolean bought) throws Exception {
                super.onSuccess(bought);
                // This result feeds purchased, which decides whether the shelf button adds the
                // book or offers downloads.
                purchased = bought;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                String scrubbed = showBuyDialog();
                if (lastAction == null || lastAction.name() != shelfAction.name()) {
                    String target = scrubbed + "_button";
                    Analytics.addToDB(buildStatEvent(ActionType.view, target, null));
                    lastAction = shelfAction;
                }

            }
        };
        task.execute();
    }

    /**
     * The shelf button's states: add to shelf, already done, buy in batches, or download the whole
     * book.
     */
    private enum ShelfAction {
        ACTION_ADD, ACTION_ADDED, ACTION_BATCH_DOWNLAND, ACTION_WHOLE_DOWNLAND
    }

    /**
     * adding blocks a second add while one is running. On success, priced or online books go
     * through the purchase check, while free local books start downloading at once.
     */
    private void addToShelf() {
        if (adding) {
            return;
        }
        adding = true;
        ensureBookSf();
        DownloadBooksTask addTask = new DownloadBooksTask(this, book, false) {
            @Override
            protected void onSuccess(Boolean t) throws Exception {
                handleAddResult(t);
            }

            @Override
            protected void onException(Exception exception) throws RuntimeException {
                super.onException(exception);
                ToastUtils.show(BookDetailsActivityV2.this, "添加失败");
            }

            protected void handleAddResult(Boolean result) throws Exception {
                super.onSuccess(result);
                purchased = result;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                BookDetailsActivityV2.this.refreshBookShelf();
                adding = false;
                Book current = BookDetailsActivityV2.this.book;
                if (purchased && current != null) {
                    String msg = "《" + current.getBookTitle() + "》" + "已添加到" + mGroupName;
                    ToastUtils.show(BookDetailsActivityV2.this, msg);
                    if (current.getBookScore() > 0 || current.getBookType() == BookType.ONLINE) {
                        //检查购买状态
                        checkPurchaseStatus();
                    } else {
                        startDownload();
                    }
                } else {
                    ToastUtils.show(BookDetailsActivityV2.this, "添加失败");
                }
            }
        };
        addTask.execute();
    }

    /**
     * ACTION_ADDED greys out and disables the button. Every other state enables it. This also
     * restores the flag icon that startDownload hides and re-enables the reading button that
     * buyAndOpenOnline disables. The returned label becomes the stat target.
     */
    private String updateActionButton() {
        int color = 0xFF353C46;
        int resId = R.drawable.ic_bk_14;
        String text = null;
        switch (shelfAction) {
            case ACTION_ADDED:
                resId = R.drawable.ic_bk_01;
                color = 0xFFCCCCCC;
                mAddShelfLayout.setBackgroundColor(0xFFF6F6F6);
                mAddShelfLayout.setEnabled(false);
                text = "已在书架";
                break;
            case ACTION_BATCH_DOWNLAND:
                text = "批量下载";
                mAddShelfLayout.setEnabled(true);
                break;
            case ACTION_WHOLE_DOWNLAND:
                text = "全本下载";
                mAddShelfLayout.setEnabled(true);
                break;
            case ACTION_ADD:
            default:
                resId = R.drawable.ic_bk_05;
                text = "加入书架";
                mAddShelfLayout.setEnabled(true);
                break;
        }
        if (mAddFlagIv.getVisibility() == View.GONE) {
            mAddFlagIv.setVisibility(View.VISIBLE);
        }
        mAddText.setText(text);
        mAddText.setTextColor(color);
        mAddFlagIv.setColorFilter(color);
        mAddFlagIv.setImageResource(resId);
        mReadingLayout.setClickable(true);
        return text;
    }

    public static void openCartoonBook(Context context, Book book) {
        openCartoon(context, book, null);
    }

    /**
     * For H5 books, the marker is appended with "&" when the URL already has a query, so "r?id=1"
     * becomes "r?id=1&hostsdk=unshareable" and "r" becomes "r?hostsdk=unshareable". The book's URL
     * is changed in place, so each call appends again. Mobile data asks for confirmation first;
     * any other network opens directly.
     */
    public static void openCartoon(Context context, Book book, String chapterId) {
        if (context == null || book == null) {
            return;
        }
        boolean isH5 = "H5".equalsIgnoreCase(book.getBookFormat());
        if (isH5) {
            String url = book.getBookURL();
            StringBuilder bookUrl = new StringBuilder(url);
            if (url.contains("?")) {
                bookUrl.append("&");
            } else {
                bookUrl.append("?");
            }
            bookUrl.append("hostsdk=unshareable");
            book.setBookURL(bookUrl.toString());
        }

        if (NetworkUtil.isGPRS(context)) {
            showCartoonDialog(context, book, isH5, chapterId);
        } else if (NetworkUtil.isWifi(context)) {
            startCartoonReading(context, book, isH5, chapterId);
        } else {
            startCartoonReading(context, book, isH5, chapterId);
        }
    }

    /**
     * The context must be an Activity because of the cast below. AlertDialog builds its own
     * content on show(), so the custom view is installed after show() to replace it. The window is
     * then sized to the full screen over a dark backdrop.
     */
    private void showCartoonNetTip(Context context) {
        AlertDialog dialog = DialogFactory.create(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_cartoon_net_status_tip, null);
        dialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.layout_cartoon_net_status_tip, null));
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = SupperApplication.getScreenWidth();
        params.height = SupperApplication.getScreenHeight();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans_black_80)));
        dialog.getWindow().setAttributes(params);
        View cancel = contentView.findViewById(R.id.layout_cartoon_net_status_tip_cancel);
        View ok = contentView.findViewById(R.id.layout_cartoon_net_status_tip_submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (epubOwned) {
                    if (hasSdCardSpace()) {
                        startDownload();
                    } else {
                        ToastUtils.show(BookDetailsActivityV2.this, "SD卡储存空间不足");
                    }
                } else {
                    handleBuyClick();
                }
            }
        });

    }

    /**
     * Same full-screen tip as showCartoonNetTip, but confirming opens the cartoon reader.
     */
    private static void showCartoonDialog(Context context, Book book, boolean isH5, String chapterId) {
        AlertDialog dialog = DialogFactory.create(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_cartoon_net_status_tip, null);
        dialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.layout_cartoon_net_status_tip, null));
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = SupperApplication.getScreenWidth();
        params.height = SupperApplication.getScreenHeight();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans_black_80)));
        dialog.getWindow().setAttributes(params);
        View cancel = contentView.findViewById(R.id.layout_cartoon_net_status_tip_cancel);
        View ok = contentView.findViewById(R.id.layout_cartoon_net_status_tip_submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (book != null) {
                    startCartoonReading(view.getContext(), book, isH5, chapterId);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * An empty chapterId opens from the start; otherwise the given chapter opens.
     */
    private static void startCartoonReading(Context context, Book book, boolean isH5, String chapterId) {
        if (isH5) {
            if (StringUtils.isEmptyV2(chapterId)) {
                Intent intent = CartoonReadingH5Activity.createIntent(context, book);
                context.startActivity(intent);
            } else {
                Intent intent = CartoonReadingH5Activity.createIntentAtChapter(context, book, chapterId);
                context.startActivity(intent);
            }
        } else {
            if (StringUtils.isEmptyV2(chapterId)) {
                Intent intent = CartoonReadingActivity.createIntent(context, book);
                context.startActivity(intent);
            } else {
                Intent intent = CartoonReadingActivity.createIntentAtChapter(context, book, chapterId);
                context.startActivity(intent);
            }
        }
        HashMap<String, String> umMap = new HashMap<>();
        umMap.put("Cartoon_Read", "书籍详情");
        PlatformHelper.trackEventWithParams(context, "Cartoon_Read", umMap);
    }

    /**
     * Only whole-book purchases change state here. Online books are marked owned, and EPUBs are
     * marked owned and downloaded if there is space.
     */
    @Override
    protected void onBookPurchased(Book book, List<Chapter> result) {
        super.onBookPurchased(book, result);
        if (this.book == null) {
            return;
        }
        if (this.book.isNeedBuyAll()) {
            if (this.book.getBookType() == BookType.ONLINE) {
                onlineOwned = true;
                showBuyDialog();
            } else if (this.book.getBookType() == BookType.EPUB) {
                epubOwned = true;
                if (hasSdCardSpace()) {
                    startDownload();
                } else {
                    ToastUtils.show(BookDetailsActivityV2.this, "SD卡储存空间不足");
                }
            }
        }
    }

    @Override
    public int getCurrentChapterIndex() {
        return book == null ? 0 : loadReadRecord().getChapterIndex();
    }

    /**
     * Precondition: book is non-null. The index is clamped into range. With 10 chapters, 15 gives
     * index 9 and -3 gives index 0. Non-online books have no chapter list here.
     */
    @Override
    public Chapter getChapter(int index) {
        if (book.getBookType() != BookType.ONLINE)
            return null;
        if (loadedChapters == null || loadedChapters.size() == 0) {
            return null;
        }
        if (index >= loadedChapters.size()) {
            index = loadedChapters.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        BookChapter chpt = loadedChapters.get(index);
        return chpt.getBook();
    }

    @Override
    public Book getBook() {
        return book;
    }

    @Override
    public int getChapterCount() {
        return loadedChapters == null ? 0 : loadedChapters.size();
    }

    /**
     * Online books that allow batch buying need a network and a fresh chapter list. Then
     * whole-book books go to whole-book selection and the rest go to the batch dialog. A local
     * book downloads when free, goes to whole-book selection when priced and sold whole, and
     * otherwise nothing happens.
     */
    private void handleBuyClick() {
        if (book == null)
            return;
        if (book.getBookType() == BookType.ONLINE) {
            if (book.notBatchBuy()) {
                return;
            }
            if (!NetworkUtil.isAvailable(this)) {
                ToastUtils.show(this, "网络不可用");
                return;
            }
            new ChapterListTask(this, book, false) {
                @Override
                protected void onSuccess(Object t) throws Exception {
                    handleChapterList((ArrayList<BookChapter>) t);
                }

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    BookDetailsActivityV2.this.showProgressDialog("");
                }

                @Override
                protected void onException(Exception exception) throws RuntimeException {
                    super.onException(exception);
                    Logger.e("BookDetail", "handBatchWholeClick exception : " + exception.getMessage());
                }

                protected void handleChapterList(ArrayList<BookChapter> result) throws Exception {
                    super.onSuccess(result);
                    BookDetailsActivityV2.this.updateChapters(result);
                    Book current = BookDetailsActivityV2.this.book;
                    if (current.isNeedBuyAll()) {
                        BookDetailsActivityV2.this.onBookSelected(current);
                    } else {
                        BookDetailsActivityV2.this.showBatchBuyPanel();
                    }
                    showBuyDialog();
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    BookDetailsActivityV2.this.closeProgressDialog();
                }

            }.execute();

        } else {
            if (book.getBookScore() <= 0) {
                if (hasSdCardSpace()) {
                    startDownload();
                } else {
                    ToastUtils.show(BookDetailsActivityV2.this, "SD卡储存空间不足");
                }
            } else {
                if (book.isNeedBuyAll()) {
                    onBookSelected(book);
                    return;
                }
            }
        }
    }

    private Drawable createTagBackground() {
        int radius = DensityUtil.dip2px(this, 10);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFF56A0FF);
        // Pairs follow the order top-left, top-right, bottom-right, bottom-left, so only the right
        // corners are rounded.
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        return drawable;
    }

    private boolean uploadedByUser = false;
    private boolean purchased = false;

    /**
     * Finds the default group's name for the "added to" toast. An empty name, or one containing
     * the root-folder text, falls back to "书架".
     */
    private void loadGroupName() {
        new LoadBookGroupTask(this) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                handleGroups((List<BookGroup>) t);
            }

            protected void handleGroups(List<BookGroup> groups) throws Exception {
                super.onSuccess(groups);
                int defaultId = PreferenceStore.getDefaultBookGroupId();
                for (BookGroup group : groups) {
                    if (defaultId == group.getGroupId()) {
                        mGroupName = group.getGroupName();
                        break;
                    }
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (StringUtils.isEmptyV2(mGroupName) || mGroupName.contains("根目录")) {
                    mGroupName = "书架";
                }
            }

        }.execute();
    }

    /**
     * Free books, or no book, only recompute the button. Online whole-book books count as owned
     * when the bought list is non-empty. EPUB ownership comes from BookPurchaseTask. All other
     * books reset both ownership flags.
     */
    private void checkPurchaseStatus() {
        if (book == null || book.getBookScore() <= 0) {
            showBuyDialog();
            return;
        }
        if (book.getBookType() == BookType.ONLINE && book.isNeedBuyAll()) {
            new BuyedBooksTask(this, book.getBookID(), LoadMode.load_by_auto) {
                @Override
                protected void onSuccess(HashMap<String, String> t) throws Exception {
                    deliverResult((HashMap<String, String>) t);
                }

                @Override
                protected void deliverResult(HashMap<String, String> result) throws Exception {
                    super.deliverResult(result);
                    if (result != null && result.size() > 0) {
                        onlineOwned = true;
                    }
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    showBuyDialog();
                }
            }.execute();
        } else if (book.getBookType() == BookType.EPUB) {
            new BookPurchaseTask(this, book.getBookID()) {
                @Override
                protected void onSuccess(Object t) throws Exception {
                    handlePurchaseResult((Boolean) t);
                }

                protected void handlePurchaseResult(Boolean result) throws Exception {
                    if (result != null && result) {
                        epubOwned = true;
                    }
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    showBuyDialog();
                }
            }.execute();
        } else {
            epubOwned = false;
            onlineOwned = false;
            showBuyDialog();
        }

    }

    private ShelfAction lastAction = null;

    /**
     * Ignores the new intent unless a non-empty book id is resolved. Only then does it become the
     * activity intent and get reloaded through loadIntentData().
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Book tOpenBook = null;
        String bookId = null;
        try {
            String action = intent.getAction();
            if (!Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
                tOpenBook = (Book) intent.getSerializableExtra("data");
            } else {
                Logger.d(tag, "Action=Intent.ACTION_VIEW");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tOpenBook != null) {
            bookId = tOpenBook.getBookID();
        } else {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    bookId = uri.getQueryParameter("bookId");
                }
            } else {
                if (ACTION_BOOK_ID.equals(intent.getAction())) {
                    bookId = intent.getStringExtra("bookId");
                } else {
                    bookId = intent.getStringExtra("bookId");
                }
            }
        }
        if (StringUtils.isEmptyV2(bookId))
            return;
        setIntent(intent);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadIntentData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolves the book from the current intent. A serialized "data" extra wins unless the action
     * is ACTION_VIEW. ACTION_VIEW reads the "bookId" query parameter of the data URI and returns
     * early when it is missing or empty. Only ACTION_BOOK_ID reads the "isOpen" flag that makes
     * the page open the reader straight away.
     */
    private void loadIntentData() {
        Book tOpenBook = null;
        try {
            // Shows the placeholder cover while a new book loads, so the previous book's cover is
            // not left on screen.
            if (mImageIv != null)
                mImageIv.setImageResource(R.drawable.ic_bk_03);
            String action = getIntent().getAction();
            if (!Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
                tOpenBook = (Book) getIntent().getSerializableExtra("data");
            } else {
                Logger.d(tag, "Action=Intent.ACTION_VIEW");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String bookId = null;
        if (tOpenBook != null) {
            book = tOpenBook;
            bookId = tOpenBook.getBookID();
        } else {
            String action = getIntent().getAction();
            if (Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
                Uri uri = getIntent().getData();
                if (uri == null) {
                    return;
                } else {
                    bookId = uri.getQueryParameter("bookId");
                    if (StringUtils.isEmptyV2(bookId))
                        return;
                }
            } else {
                if (ACTION_BOOK_ID.equals(getIntent().getAction())) {
                    bookId = getIntent().getStringExtra("bookId");
                    autoOpen = getIntent().getBooleanExtra("isOpen", false);
                } else {
                    bookId = getIntent().getStringExtra("bookId");
                }
            }
        }
        // A full detail load needs a trimmed id of at least 30 characters. Shorter non-empty ids
        // still get theme colours and the group name, but book stays as passed in the "data"
        // extra, or null.
        if (bookId != null && bookId.trim().length() >= 30) {
            loadBookInfo(bookId);
        }
        if (StringUtils.isNotEmptyV2(bookId)) {
            initThemeColors();
            loadGroupName();
        }
        // Reset so the next shelf state logs a view stat again, even if the action is unchanged
        // from before the new intent.
        lastAction = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press goes through the back button so the same result code logic runs.
        // Repeated key events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mBackButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always includes the page name. The book id is added only once a book is known.
     */
    @Override
    public Map<String, Object> getExtraBehaviorData() {
        Map<String, Object> map = new HashMap<String, Object>();
        if (book != null) {
            map.put("book_id", book.getBookID());
        }
        map.put("page_name", "详情页");
        return map;
    }

    private class BuyRunnable implements Serializable, Runnable {
        private static final long serialVersionUID = 1L;

        @Override
        public void run() {
            VipAccount vi = PreferenceStore.getVipInfo();
            if (book.getBookScore() <= 0) { // 免费
                startDownload();
            } else if (book.isVip() && vi != null && vi.getVipFreeTime() > 0) { //vip期限内
                startDownload();
            } else if (purchaseState == PurchaseState.BUIED_YES) { //已经购买了
                startDownload();
            } else {
                startDownload();
            }
        }
    }


    /**
     * After payment, the account and buy state refresh, then the coin balance reloads quietly.
     * Only after that does the pending whole-book or batch purchase resume. Account refresh errors
     * do not stop the balance reload.
     */
    @Override
    protected int syncUserGold(String source) {
        try {
            refreshUserViews();
            checkPurchaseStatus();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        User userInfo = PreferenceStore.getUserInfo();
        if (userInfo != null) {
            new CoinBalanceTask(this, userInfo.getUserID()) {
                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    if (BookDetailsActivityV2.this.buyType == BuyType.zenben_buy) {
                        BookDetailsActivityV2.this.onBuyInfoReady(BookDetailsActivityV2.this.book, BookDetailsActivityV2.this.loadReadRecord());
                    } else if (BookDetailsActivityV2.this.buyType == BuyType.batch_buy) {
                        BookDetailsActivityV2.this.buyChapters(BookDetailsActivityV2.this.pendingBuyCount);
                    }
                }
            }.setNotify(false).execute();
        }
        return 1;
    }

    /**
     * Returns null for an empty source instead of an empty map.
     */
    private Map<String, String> buildSourceMap(String source) {
        if (StringUtils.isEmptyV2(source))
            return null;
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("source", source);
        return m;
    }


    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }
}
