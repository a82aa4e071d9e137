/*
 * Shows a purchase screen for a paid book chapter and, once a chapter can be read, returns its
 * index to the caller through setResult under "start_chapter_id_index". onCreate reads the Book
 * and Chapter that createIntent put in the intent, restores the per-book auto-buy flag, then
 * starts two background loads: the bought-chapter map read from file, and the chapter list, which
 * builds a SignleBuyViewNew inside contentView. That view calls back into the BuyActionListener
 * and ChapterCallback methods here: single buys run buyChapter then purchaseChapter, ad-supported
 * reads run loadChapter, and multi-chapter buys run batchBuy. Each path ends in finishWithResult
 * or, when the balance is too low, in a recharge dialog. The static autoBuy flag is shared by
 * every instance and is exposed through isAutoBuy.
 */
package com.kk.activity;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.exception.SystemException;
import app.flags.BuyType;
import app.flags.LoadMode;

import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.Logger;
import com.aa.sdk.core.UITask;
import com.app.R;
import com.kk.base.SupperApplication;
import com.kk.core.signlebuy.BuyActionListener;
import com.kk.core.signlebuy.ChapterCallback;
import com.kk.core.wdiget.SimpleReaderView;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.CouponItem;
import com.zalratec.model.PayInfo;
import com.zalratec.model.PurchaseInfo;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.kk.pay.signle.SignleBuyViewNew;
import com.kk.service.SettingService;
import com.app.task.CheckAccountIsFormalUserTask;
import com.app.task.ChapterDownloadTask;
import com.app.task.CoinBalanceTask;
import com.app.task.FetchChapterListTask;
import com.app.task.PurchaseChaptersTask;
import com.kk.task.online.BuyChapterForAdvTask;
import com.kk.task.online.BuyChaptersTask;
import com.kk.task.online.BuyedBooksTask;
import com.app.util.PathUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;

import dialog.DismissListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.stats.Analytics;
import app.stats.PurchaseRecord;
import app.stats.TaggedCode;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import pub.devrel.easypermissions.EasyPermissions;

import roboguice.inject.InjectView;

public class SignlePurchaseActivity extends R2bActivity implements
        View.OnClickListener, BuyActionListener, ChapterCallback {
    @InjectView(R.id.act_signle_buy_content_view)
    ViewGroup contentView;
    @InjectView(R.id.act_signle_buy_left_iv)
    View backButton;
    /**
     * The button that started the current single or ad-supported buy; the buy tasks disable it
     * while they run and enable it again when they finish, so repeated taps cannot start a second
     * task.
     */
    View clickedView;

    /**
     * Static, so one value is shared by every instance of this screen and by any caller of
     * isAutoBuy; onCreate sets it from the stored flag for the book, and onAutoBuyChanged sets it
     * from the toggle.
     */
    private volatile static boolean autoBuy;
    /**
     * Null until the chapter list has loaded, so every use outside the loader is checked for null
     * or wrapped in a try block.
     */
    SignleBuyViewNew curView = null;
    private volatile Book book = null;
    private volatile Chapter chapter = null;
    private final int unsetIndex = -1;
    /**
     * Filled only by a chapter list load that succeeds with at least one item; before that it
     * stays null, which indexOfChapter, getChapterCount and batchBuy all allow for.
     */
    private List<Chapter> chapterList = null;
    /**
     * Index into chapterList of the chapter that was opened; it stays 0 when no paid chapter with
     * that id is found.
     */
    private int selectedIndex = 0;
    /**
     * Request code passed to startActivityForResult in onBatchBuyClick and matched again in
     * onActivityResult.
     */
    final int requestCode = 2;
    private String freeReadTip = "免费读书，需要开启下列权限";
    private final int permissionRequestCode = 6568;
    /**
     * Chapter ids that have already sent a "Read_Single_PV" event, so each chapter reports that
     * event at most once while this screen is open; only the keys are read.
     */
    Map<String, String> viewedChapters = new HashMap<String, String>();
    /**
     * Maps the ids of chapters already bought to values that are never read here; it stays null
     * until loadBuyedMap delivers a result, and onChapterChanged treats null as "nothing bought".
     */
    HashMap<String, String> buyedMap = null;
    // counts finished loads of the chapter list and the bought map; the buy view is refreshed once both are done
    private final AtomicInteger pendingLoads = new AtomicInteger(0);

    @Override
    protected int getContentView() {
        return R.layout.act_signle_buy;
    }

    /**
     * The "bk" and "chapter" keys must match the ones onCreate reads; both objects travel as
     * Serializable extras.
     */
    public static Intent createIntent(Context context, Book book, Chapter chapter) {
        Intent intent = new Intent(context, SignlePurchaseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bk", book);
        bundle.putSerializable("chapter", chapter);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Runs before super.onCreate, so the immersive flags are set on the decor view before the
        // base class builds the screen.
        setupStatusBar();
        super.onCreate(bundle);
        this.setDisableSwipe();
        initViews();
        PlatformHelper.trackEventWithParam("Read_Single_PV", "文字");
        Bundle bundle1 = this.getIntent().getExtras();
        if (bundle1 != null) {
            book = (Book) bundle1.getSerializable("bk");
            chapter = (Chapter) bundle1.getSerializable("chapter");
        }
        // A missing book ends the screen at once, because every later step reads book.getBookID().
        if (book == null) {
            finish();
        } else {
            TaggedCode taggedCode = getPageFromIntent();
            if (taggedCode != null) {
                book.setBookSF(taggedCode);
            }
            backButton.setOnClickListener(this);
            Analytics.addToDB(buildStatRecord(ActionType.view, null, PageId.page_self.name()).addParamForPage(getBehaviorPathMap()));

            // Without a stored flag file for this book, auto-buy is on by default; with one, the
            // stored value wins.
            if (FileUtil2.fileExist(PathUtil.getBuyFlagAutoPath(book.getBookID()))) {
                autoBuy = PathUtil.isBuyFlagAuto(book.getBookID());
            } else {
                autoBuy = true;
            }
            // Same flag levels as setupStatusBar, but applied to the global view, and API 14
            // to 15 also gets hide-navigation.
            if (isNavBarSupported(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int i = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        i |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                    }
                    this.getGlobalView().setSystemUiVisibility(i);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    this.getGlobalView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
            // Both loads run at the same time; pendingLoads counts how many have finished, and the
            // bought-map load is the one that checks whether both are done.
            loadBuyedMap();
            loadChapterList();
        }
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    public static boolean isAutoBuy() {
        return autoBuy;
    }

    /**
     * Loads the book's chapters, picks the opened chapter as the selected index, and places a new
     * buy view at the bottom of contentView, padded down by the status bar height because
     * isStatusBarTranslucent returns true.
     */
    private void loadChapterList() {
        new FetchChapterListTask(this, book.getBookID()) {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                SignlePurchaseActivity.this.showProgressDialog("加载中...");
            }

            @Override
            protected void onSuccess(List<Chapter> t) throws Exception {
                super.onSuccess(t);
                List<Chapter> list = t;
                // An empty or null list leaves chapterList null and builds no view; onFinally
                // still closes the dialog and increments the counter.
                if (list == null || list.size() == 0)
                    return;
                SignlePurchaseActivity.this.chapterList = list;
                SignlePurchaseActivity.this.selectedIndex = 0;
                // Only a chapter that costs coins and matches the opened id case-insensitively is
                // selected; for example, if the opened id belongs to a free chapter, selectedIndex
                // stays 0.
                for (int i = 0; i < list.size(); i++) {
                    Chapter chapter2 = list.get(i);
                    if (chapter2.getCoin() > 0 && chapter2.getId().equalsIgnoreCase(SignlePurchaseActivity.this.chapter.getId())) {
                        SignlePurchaseActivity.this.selectedIndex = i;
                        break;
                    }
                }
                SignlePurchaseActivity.this.curView = new SignleBuyViewNew(SignlePurchaseActivity.this,
                        SignlePurchaseActivity.this.chapterList, SignlePurchaseActivity.this.book,
                        SignlePurchaseActivity.this.selectedIndex, SignlePurchaseActivity.this, SignlePurchaseActivity.this);
                LinearLayout outerLayout = new LinearLayout(SignlePurchaseActivity.this);
                outerLayout.addView(SignlePurchaseActivity.this.curView);
                if (SignlePurchaseActivity.this.isStatusBarTranslucent()) {
                    outerLayout.setPadding(0, SignlePurchaseActivity.this.getStatusBarHeight(), 0, 0);
                }
                // Added at index 0, so the buy view sits beneath any views already present in
                // contentView from the layout.
                SignlePurchaseActivity.this.contentView
                        .addView(outerLayout, 0, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                SignlePurchaseActivity.this.reportBuyItemStats();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                SignlePurchaseActivity.this.closeProgressDialog();
                // Counts this load as finished whether it succeeded or failed; unlike
                // loadBuyedMap, this callback does not call notifyBuyedIfReady.
                SignlePurchaseActivity.this.pendingLoads.incrementAndGet();
            }
        }
                .execute();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Once the buy view exists, it receives every touch on the activity, and its result
        // replaces the default handling.
        if (curView != null) {
            return this.curView.onTouchEvent(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            this.finish();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, responseCode, returnedIntent);
        // Both branches forward the chapter index chosen on the launched screen to this screen's
        // caller and then close; any other result code leaves this screen open.
        if (responseCode == RESULT_OK) {
            if (requestCode == 41393) {
                Intent intent = new Intent();
                intent.putExtra("start_chapter_id_index", returnedIntent.getIntExtra("start_chapter_id_index", 0));
                this.setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == this.requestCode) {
                Intent intent = new Intent();
                // This branch reads the index through getExtras(), while the branch above uses
                // getIntExtra on the intent directly.
                intent.putExtra("start_chapter_id_index", returnedIntent.getExtras().getInt("start_chapter_id_index", 0));
                this.setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        String str = this.getIntent().getStringExtra("from_class");
        // The fade transition is used only when the caller passed a "from_class" value that starts
        // with SimpleReaderView's class name followed by "_"; any other caller gets the default
        // animation.
        if (StringUtils.isNotEmptyV2(str) && str.startsWith(SimpleReaderView.class.getName() + "_")) {
            this.overridePendingTransition(R.anim.alpha_in_long, R.anim.alpha_out_long);
        }
    }

    /**
     * Checks the network, then checks the local balance, then buys. The balance is gold (cast to
     * int) plus coupons. With gold 30 and coupon 5, the balance is 35, so a 40-coin chapter
     * records pendingChapterId and opens the recharge dialog with no request sent; a 35-coin
     * chapter goes on to purchaseChapter.
     */
    private void buyChapter(Chapter chapter) {
        final PayInfo payInfo = PayInfo.getInstance(book, chapter.getCoin());
        final String chapterID = chapter.getId();
        final String payDesc = payInfo.getPayDesc();
        final int needPayCoin = payInfo.getNeedPayCoin();
        Logger.d("buyChapter", "BuyChapterTask.run()," + payDesc);
        if (!NetworkUtil.isAvailable(this)) {
            this.showNetWorkDialog("提示", "网络已断开,请设置网络");
            return;
        }
        // A price of zero or less skips the balance check entirely and goes straight to the
        // purchase request.
        if (needPayCoin > 0) {
            User user = PreferenceStore.getUserInfo();
            int ownedCoin = 0;
            if (user != null) {
                ownedCoin = (int) user.getAndroidGoldNum() + user.getCoupon();
            }
            if (ownedCoin < needPayCoin) {
                pendingChapterId = chapterID;
                this.setBuyType(BuyType.signle_buy);
                this.setNeedPayCoin(needPayCoin, 1);
                this.showRechargeDialog();
                return;
            } else {
                this.updateBuyState(false, false);
            }
        } else {
            this.updateBuyState(false, false);
        }
        this.purchaseChapter(chapterID);
    }

    /**
     * A null or empty chapterID skips the record in BookReadingActivityV2, which is how
     * loadChapter returns an index without marking the chapter as bought.
     */
    private void finishWithResult(String chapterID, int chapterIndex) {
        if (StringUtils.isNotEmptyV2(chapterID)) {
            BookReadingActivityV2.addBoughtBook(chapterID);
        }
        Intent intent = new Intent();
        intent.putExtra("start_chapter_id_index", chapterIndex);
        this.setResult(RESULT_OK, intent);
        ToastUtils.show(this.getApplicationContext(), "购买成功!");
        this.updateBuyState(false, false);
        this.finish();
    }

    /**
     * Sends the purchase request for one chapter; a non-null PurchaseInfo saves the auto-buy flag
     * for the book and closes the screen with that chapter's index.
     */
    private void purchaseChapter(String chapterId) {
        new BuyChaptersTask(this, book, chapterId) {
            @Override
            protected void onSuccess(PurchaseInfo t) throws Exception {
                PurchaseInfo purchaseInfo = (PurchaseInfo) t;
                this.onChapterPurchased(purchaseInfo);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                SignlePurchaseActivity.this.showProgressDialog("处理中...");
                if (SignlePurchaseActivity.this.clickedView != null) {
                    SignlePurchaseActivity.this.clickedView.setEnabled(false);
                }
            }

            protected void onChapterPurchased(PurchaseInfo result) throws Exception {
                if (result == null)
                    return;
                PathUtil.setBuyFlagAuto(SignlePurchaseActivity.this.book.getBookID(), SignlePurchaseActivity.isAutoBuy());
                SignlePurchaseActivity.this.finishWithResult(this.getChapterId(), this.getChapterIndex());
            }

            @Override
            protected void onException(Exception ex) throws RuntimeException {
                // A cancelled operation is dropped silently, with no toast or dialog.
                if (ex instanceof OperationCanceledException) {
                    return;
                }
                // A SystemException is not shown as an error; it reopens the recharge dialog with
                // the task's pay amount for this chapter.
                if (ex instanceof SystemException) {
                    SignlePurchaseActivity.this.pendingChapterId = this.getChapterId();
                    SignlePurchaseActivity.this.setBuyType(BuyType.signle_buy);
                    SignlePurchaseActivity.this.setNeedPayCoin(this.getPayNum(), 1);
                    SignlePurchaseActivity.this.showRechargeDialog();
                } else {
                    super.onException(ex);
                }
            }

            // Runs after both success and failure, so the clicked button is always enabled again
            // and the dialog is always closed.
            @Override
            protected void onFinally() throws RuntimeException {
                if (SignlePurchaseActivity.this.clickedView != null) {
                    SignlePurchaseActivity.this.clickedView.setEnabled(true);
                }
                SignlePurchaseActivity.this.closeProgressDialog();
            }

        }
                .execute();
    }

    /**
     * Opens the batch purchase screen with requestCode; its result arrives in onActivityResult,
     * which forwards the chosen index.
     */
    @Override
    public void onBatchBuyClick(Chapter arg0) {
        int index = indexOfChapter(arg0);
        Intent intent = OpenVipActivity.newSingleBuyChapterIntent(this, index, "单章购买");

        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBatchDownloadClick(Chapter arg0) {
        // 批量下载
        showBatchBuyPanel();
    }

    @Override
    public void onBuyClick(View view, Chapter chapter, Bundle bundle) {
        this.clickedView = view;
        this.buyChapter(chapter);
    }

    /**
     * Stores the tapped item with setBatchBuyItem so that syncUserGold can rerun the same batch
     * after a balance refresh.
     */
    @Override
    public void onPreviewClick(View view, CouponItem item) {
        if (item == null)
            return;
        if (!NetworkUtil.isAvailable(this)) {
            ToastUtils.show(this, "网络已断开,请设置网络");
            return;
        }
        setBatchBuyItem(item);
        this.batchBuy(item.getCount(), item.getStartIndex());
    }

    @Override
    public void onReadBuyClick(View view, Chapter chapter, Bundle bundle) {
        Analytics.addToDB(buildStatRecord(ActionType.click, null, "免费阅读（有广告）_button"));

        // When the needed permissions are granted, the chapter loads at once. Otherwise an
        // explanation dialog appears, and the system permission request runs only after that
        // dialog is dismissed. Granting the permissions does not start loadChapter here.
        if (BuyChapterForAdvTask.checkPermissions()) {
            this.loadChapter(chapter.getId());
        } else {
            final String str2 = this.freeReadTip + GuideActivityV2.buildPermissionRationale(this);
            showAlertDialog(this, "提示", str2, "ok", new DismissListener.DismissCallback() {

                @Override
                public void onDismiss(Context arg0, Bundle arg1) {
                    EasyPermissions.requestPermissions(SignlePurchaseActivity.this, str2, R.string.perm_action_accept, R.string.perm_action_cancel, permissionRequestCode,
                            GuideActivityV2.requiredPermissions);
                }

            }, null);
        }
    }

    /**
     * Unlocks one chapter through the ad-supported task. On success it closes with the chapter
     * index but passes a null id, so the chapter is not added to the bought records.
     */
    private void loadChapter(String chapterId) {
        new BuyChapterForAdvTask(this, book, chapterId) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                PurchaseInfo purchaseInfo = (PurchaseInfo) t;
                this.onChapterBought(purchaseInfo);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                SignlePurchaseActivity.this.showProgressDialog("处理中...");
                if (SignlePurchaseActivity.this.clickedView != null) {
                    SignlePurchaseActivity.this.clickedView.setEnabled(false);
                }
            }

            // The PurchaseInfo passed in is not checked, so any success closes the screen.
            protected void onChapterBought(PurchaseInfo result) throws Exception {
                ToastUtils.show(SupperApplication.getInstance(), "章节加载成功...");
                SignlePurchaseActivity.this.finishWithResult(null, this.getChapterIndex());
            }

            @Override
            protected void onException(Exception ex) throws RuntimeException {
                if (ex instanceof OperationCanceledException) {
                    return;
                }
                if (ex instanceof SystemException) {
                    SignlePurchaseActivity.this.pendingChapterId = this.getChapterId();
                    SignlePurchaseActivity.this.setBuyType(BuyType.signle_buy);
                    SignlePurchaseActivity.this.setNeedPayCoin(this.getPayNum(), 1);
                    SignlePurchaseActivity.this.showRechargeDialog();

                } else {
                    super.onException(ex);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (SignlePurchaseActivity.this.clickedView != null) {
                    SignlePurchaseActivity.this.clickedView.setEnabled(true);
                }
                SignlePurchaseActivity.this.closeProgressDialog();
            }

        }
                .execute();
    }

    /**
     * The new gold value is not used; the callback only starts the activity that
     * R1Activity.createIntent builds, passing this class name.
     */
    @Override
    public void onGoldChanged(int gold) {
        Intent intent = R1Activity.createIntent(this, this.getClass().getName());

        this.startActivity(intent);
    }

    @Override
    public void onAutoBuyChanged(boolean isChecked) {
        // Updates the shared static flag and saves it under this book's id, so the next onCreate
        // for the same book reads it back.
        autoBuy = isChecked;
        PathUtil.setBuyFlagAuto(book.getBookID(), isChecked);
    }

    @Override
    public void onVipClick() {
        // Looks up an invite id for the current account and opens the share page with it; no
        // failure handling is added here.
        new CheckAccountIsFormalUserTask(this) {
            @Override
            protected void onSuccess(String t) throws Exception {
                super.onSuccess(t);
                String rechargeInviteId = (String) t;
                SignlePurchaseActivity.this.startActivity(TaskCenterInvitationShareActivityV2.createIntent(getContext(), rechargeInviteId));
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewedChapters.clear();
    }

    /**
     * Writes each stat record of the buy items the view reports. Any exception is printed and
     * ignored, including the one thrown when curView is still null before the list has loaded.
     */
    private void reportBuyItemStats() {
        try {
            List<StatRecord> list = curView.getCurView().getBuyItemViewStatRecordList();
            for (StatRecord record : list) {
                Analytics.addToDB(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChapterChanged(Chapter chapter) {
        // Closes early with the chapter's index when the chapter needs no purchase. That is the
        // case when it is free, when it falls within the book's free range, when a file larger
        // than 10 bytes already holds it, or when buyedMap lists it. Otherwise the buy view stays
        // open on that chapter.
        if (chapter != null && book != null) {
            reportPageView();
            if (!viewedChapters.containsKey(chapter.getId())) {
                PlatformHelper.trackEventWithParam("Read_Single_PV", "文字");
                viewedChapters.put(chapter.getId(), "-");
            }
            if (chapter.getCoin() <= 0) {
                this.finishWithIndex(this.indexOfChapter(chapter));
            } else {
                reportBuyItemStats();
                // A discounted book with tag 6 is free up to its free chapter count; for example,
                // with getFreeChaperNum() of 20, chapter index 20 closes the screen and index 21
                // continues to the download checks.
                if (book.hasYouHui() && book.getBookTag() == 6 && chapter.getChapterIndex() <= book.getFreeChaperNum()) {
                    this.finishWithIndex(this.indexOfChapter(chapter));
                    return;
                }
                File file = new File(PathUtil.getOnlineBookFile(book.getBookID(), chapter.getId()));
                boolean downloaded = false;
                // A file of 10 bytes or less is treated as not downloaded, so the reader is not
                // sent an empty or broken chapter file.
                if (file.exists() && file.isFile() && file.length() > 10) {
                    downloaded = true;
                }

                boolean purchased = buyedMap != null && buyedMap.containsKey(chapter.getId());

                if (downloaded || purchased) {
                    this.finishWithIndex(this.indexOfChapter(chapter));
                }
            }
        }
    }

    private void finishWithIndex(int index) {

        Intent intent = new Intent();
        intent.putExtra("start_chapter_id_index", index);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Matches ids case-insensitively; a null chapter, a list that has not loaded, or an id that is
     * not found all return 0, the first chapter.
     */
    private int indexOfChapter(Chapter chapter) {
        if (chapter == null || chapterList == null) {
            return 0;
        } else {
            for (int i = 0; i < chapterList.size(); i++) {
                final Chapter item = chapterList.get(i);
                if (item.getId().equalsIgnoreCase(chapter.getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    public HashMap<String, String> getBuyedMap() {

        return buyedMap;
    }

    /**
     * Reads the bought-chapter map from the local file, not the network. Its onFinally is the only
     * place that calls notifyBuyedIfReady, and it does so only after the chapter list load has
     * also counted itself.
     */
    private void loadBuyedMap() {
        new BuyedBooksTask(this, book.getBookID(), LoadMode.load_by_file) {
            @Override
            protected void onSuccess(HashMap<String, String> t) throws Exception {
                deliverResult((HashMap<String, String>) t);
            }

            @Override
            protected void deliverResult(HashMap<String, String> result) throws Exception {
                super.deliverResult(result);
                SignlePurchaseActivity.this.buyedMap = result;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                SignlePurchaseActivity.this.pendingLoads.incrementAndGet();
                if (SignlePurchaseActivity.this.pendingLoads.get() >= 2) {
                    SignlePurchaseActivity.this.notifyBuyedIfReady();
                }
            }

        }
                .execute();
    }

    /**
     * Refreshes the view's bought state only when both loads have finished and the view exists,
     * then resets the counter to 0 so that a later pair of loads starts counting again.
     */
    private void notifyBuyedIfReady() {
        if (curView != null && pendingLoads.get() >= 2) {
            curView.notifyBuyedMapChanged();
        }
        if (pendingLoads.get() >= 2) {
            pendingLoads.set(0);
        }
    }

    @Override
    public void executeEvent(AppEvent ae) {
        super.executeEvent(ae);
        // Runs on the UI thread. It reloads user info first, then records a recharge stat when the
        // event carries "_gold_". Both "_gold_" and "_money_" must hold numeric strings; a parse
        // failure is caught and printed but also skips the setupStatusBar call that follows in the
        // same try block.
        if (ae.getWhat() == SettingService.messageCodeE) {
            this.postRunOnUi(new UITask(this, ae) {

                @Override
                public void run() {
                    try {
                        String[] arr = new String[]{"1"};
                        SignlePurchaseActivity.this.reloadUserInfo(arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        final AppEvent event = (AppEvent) this.getData();
                        // The click guard keyed by the task's class name stops the same recharge
                        // event from being recorded more than once.
                        if (event != null && SignlePurchaseActivity.this.acquireClickGuard(getClass().getName())) {
                            final Map extra = event.getExtra();
                            if (extra != null && extra.containsKey("_gold_")) {
                                final Book book = SignlePurchaseActivity.this.getBook();
                                if (book != null) {
                                    final Map<String, String> map = book.getFromMap();
                                    final String fromSource = book.getFromSource();
                                    final PurchaseRecord record = PurchaseRecord.createByRecharge3(SignlePurchaseActivity.this.getBook().getBookID(), fromSource, map);
                                    record.setGold(Integer.parseInt((String) extra.get("_gold_")));
                                    record.setMoney(Float
                                            .parseFloat((String) extra.get("_money_")));
                                    Analytics.submit(record);
                                }
                            }
                        }
                        SignlePurchaseActivity.this.setupStatusBar();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * Starts the batch at the chapter that was opened, the same index getCurrentChapterIndex
     * reports.
     */
    @Override
    protected int buyChapters(int count) {
        return this.batchBuy(count, this.getCurrentChapterIndex());
    }

    /**
     * Needs a loaded chapter list and a startIndex inside it, or chapterList.get throws. The
     * method returns how many chapters it acted on, and 0 when nothing was bought or a recharge is
     * needed.
     */
    @Override
    protected int batchBuy(int count, int startIndex) {

        if (this.chapterList == null || this.chapterList.size() == 0) {
            ToastUtils.show(this, "onLineChapterInfoList is empty");
            return 0;
        }
        if (count == 0) {
            ToastUtils.show(this, "请选择章节");
            return 0;
        }
        setBuyType(BuyType.batch_buy);
        final String chapterId = this.chapterList.get(startIndex).getId();
        final List<Chapter> list = new ArrayList<Chapter>();
        final List<Chapter> freeList = new ArrayList<Chapter>();
        final int limit = this.chapterList.size();
        int needCoin = 0;
        // Walks forward from startIndex. Free chapters and chapters allowed by ads go into
        // freeList without counting toward count. Paid chapters go into list and add to needCoin
        // until count is reached. For example, with startIndex 3, count 2 and prices 0, 5
        // (ad-allowed), 5 and 8, freeList holds chapters 3 and 4, list holds 5 and 6, and needCoin
        // is 13.
        for (int i = startIndex; i < limit; i++) {
            final Chapter chapter2 = this.chapterList.get(i);
            if (chapter2.getCoin() <= 0) {
                freeList.add(chapter2);
            } else {
                if (BookReadingActivityV2.isAdAllowed(chapter2.getId())) {
                    freeList.add(chapter2);
                    continue;
                }
                list.add(chapter2);
                needCoin += chapter2.getCoin();
                if (list.size() >= count) {
                    break;
                }
            }
        }

        // A book with score 0 never buys anything: only the free or ad-allowed chapters are queued
        // for download, and their number is returned.
        if (getBook().getBookScore() == 0) {
            if (freeList.size() > 0) {
                final User user = PreferenceStore.getUserInfo();
                String userID = "";
                if (user != null) {
                    userID = user.getUserID();
                }
                for (Chapter item : freeList) {
                    ChapterDownloadTask.enqueueDownload(this, null, item, userID, this.getBook());
                }
                ToastUtils.show(this, "已加入到下载列表!");
            }
            return freeList.size();
        }

        // The amount charged comes from calculatePayNum, not from needCoin directly; needCoin is
        // still passed on to showBatchRecharge.
        final int selected = list.size();
        int payNum = calculatePayNum(list, needCoin, this.getBook());
        if (selected > 0) {
            User user3 = PreferenceStore.getUserInfo();
            int ownedGold = 0;
            int luckyGold = 0;
            if (user3 != null) {
                ownedGold = (int) user3.getAndroidGoldNum();
                luckyGold = user3.getCoupon();
            }
            boolean vipFree = false;
            VipAccount vip = PreferenceStore.getVipInfo();
            // An active VIP free time on a VIP book skips the balance check, and the purchase
            // request is sent even when coins fall short.
            if (this.getBook().isVip() && vip != null && vip.getVipFreeTime() > 0) {
                vipFree = true;
            }
            // When the balance is too low, the batch panel is hidden and the batch recharge dialog
            // opens instead, and 0 is returned without sending a request.
            if (!vipFree && ownedGold + luckyGold < payNum) {
                this.setNeedPayCoin(payNum, 2);
                if (batchBuyPanel.getVisibility() == View.VISIBLE) {
                    this.hideBatchBuyPanel();
                }

                showBatchRecharge(list, needCoin, this.getBook());
                return 0;
            }
            new PurchaseChaptersTask(this, book, list, payNum) {
                @Override
                protected void onSuccess(Boolean t) throws Exception {
                    onChaptersPurchased((Boolean) t);
                }

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    SignlePurchaseActivity.this.showProgressDialog("处理中...");
                }

                protected void onChaptersPurchased(Boolean state) throws Exception {
                    // Calls the superclass success handling here, because the overridden onSuccess
                    // above does not call super itself.
                    super.onSuccess(state);
                    if (!state)
                        return;
                    PathUtil.setBuyFlagAuto(SignlePurchaseActivity.this.book.getBookID(),
                            SignlePurchaseActivity.isAutoBuy());
                    final User user = PreferenceStore.getUserInfo();
                    String userID = "";
                    if (user != null) {
                        userID = user.getUserID();
                    }
                    // Every purchased chapter is queued for download through the application's
                    // default message sender rather than through this activity.
                    for (Chapter item : this.getChapters()) {
                        ChapterDownloadTask.enqueueDownload(
                                BaseApplication.getDefaultMessageSender(), null, item,
                                userID, this.getBook());
                    }
                    String msg = "购买成功!";
                    if (this.isVipFree()) {
                        msg = "下载成功";
                    }
                    SignlePurchaseActivity.this.refreshUserViews();

                    SignlePurchaseActivity.this.hideBatchBuyPanel();
                    ToastUtils.show(SupperApplication.getInstance(), msg);
                    PathUtil.setBuyFlagAuto(SignlePurchaseActivity.this.book.getBookID(),
                            SignlePurchaseActivity.isAutoBuy());

                    // 统计自动购买
                    String desc = "关闭";
                    if (SignlePurchaseActivity.isAutoBuy()) {
                        desc = "开启";
                    }

                    Analytics.addToDB(SignlePurchaseActivity.this.buildStatRecord(ActionType.purchase, null, "自动购买_button").addParamForAction("autoBuy", desc));

                    Analytics.addToDB(SignlePurchaseActivity.this.buildStatRecord(ActionType.purchase, null, "金币消耗").addParamForAction("gold", getPaidCoins()));

                    PlatformHelper.trackEventWithParam("Read_Single_Auto", desc);
                    PlatformHelper.trackEventWithParam("Read_Single_Purchase", "" + getPaidCoins());
                    // Closes with the first chapter of the batch, chapterId from the startIndex
                    // position, even when that chapter was free and not part of the purchase.
                    SignlePurchaseActivity.this.finishWithResult(chapterId, startIndex);
                }

                @Override
                protected void onException(Exception ex) throws RuntimeException {
                    // A SystemException reopens the batch recharge dialog for the same chapters
                    // instead of reporting an error.
                    if (ex instanceof SystemException) {
                        SignlePurchaseActivity.this.setNeedPayCoin(this.getStartIndex(), 2);
                        SignlePurchaseActivity.this.showBatchRecharge(this.getChapters(), this.getStartIndex(), SignlePurchaseActivity.this.getBook());
                    } else {
                        super.onException(ex);
                    }
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    SignlePurchaseActivity.this.closeProgressDialog();
                }

            }
                    .execute();
        }

        return selected;
    }

    @Override
    public int getCurrentChapterIndex() {
        return this.selectedIndex;
    }

    /**
     * Reads chapterList directly, so the caller must wait until the list has loaded and pass an
     * index within getChapterCount().
     */
    @Override
    public Chapter getChapter(int index) {
        return this.chapterList.get(index);
    }

    @Override
    public Book getBook() {
        return this.book;
    }

    @Override
    public int getChapterCount() {
        return this.chapterList != null ? this.chapterList.size() : 0;
    }

    /**
     * Every record is tagged with the signle_buy_new page, this screen's parent page and the book
     * id. The optional data is stored as JSON action parameters.
     */
    public StatRecord buildStatRecord(ActionType action, Object data, String buttonId) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(PageId.signle_buy_new.name());
        statRecord.setParentPage(this.getPageWithParams());
        Map<String, Object> pageEx = this.getExtraBehaviorData();
        statRecord.addParamForPage(pageEx);

        if (data != null) {
            final String dataStr = JsonUtil.getGson().toJson(data);
            statRecord.setActionParams(dataStr);
        }
        statRecord.setAction(action.name());
        statRecord.setTarget(buttonId);

        return statRecord;
    }

    @Override
    public Map<String, Object> getExtraBehaviorData() {
        Map<String, Object> param = new HashMap<>();
        if (book != null) {
            param.put("book_id", book.getBookID());
        }
        return param;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setupStatusBar();
    }

    /**
     * On KitKat and later this sets full immersive flags. On Jelly Bean it only hides the
     * navigation bar. Below Jelly Bean uiOptions stays 0, which clears the flags. It runs again on
     * restart and after each recharge event, so the layout is restored after returning from
     * another screen.
     */
    @Override
    protected void setupStatusBar() {

        if (isNavBarSupported(this)) {
            try {
                int uiOptions = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the same kind of record as buildStatRecord, but for the free-reading banner page,
     * with the target fixed to "BANNER_button".
     */
    private final StatRecord buildPageStat(ActionType action, Object data) {
        StatRecord statRecord = StatRecord.getNewInstance();

        statRecord.setPage(PageId.mfyd_banner_advert.name());
        statRecord.setParentPage(this.getPageWithParams());
        Map<String, Object> pageEx = this.getExtraBehaviorData();
        statRecord.addParamForPage(pageEx);

        if (data != null) {
            final String dataStr = JsonUtil.getGson().toJson(data);
            statRecord.setActionParams(dataStr);
        }
        statRecord.setAction(action.name());
        statRecord.setTarget("BANNER_button");

        return statRecord;
    }

    private void reportPageView() {
        Analytics.addToDB(buildStatRecord(ActionType.view, null, "页面"));
    }

    /**
     * After the retry bar hides, pushes the stored gold and coupon counts and the bought map into
     * the buy view, if the view has been built.
     */
    @Override
    protected void hideBottomRetry() {
        super.hideBottomRetry();
        User user = PreferenceStore.getUserInfo();
        if (user != null) {
            if (this.curView != null) {
                this.curView.updateGoldNumberForBuyView((int) user.getAndroidGoldNum(), user.getCoupon());
            }
        }
        if (this.curView != null) {
            try {
                this.curView.notifyBuyedMapChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Hides the batch panel and refreshes the balance from the server after a delay. When the task
     * finishes, it reruns batchBuy for the item stored by onPreviewClick, if any. With no
     * logged-in user nothing is fetched, and the method returns 1 in either case.
     */
    @Override
    protected int syncUserGold(String from) {
        hideBatchBuyPanel();

        final User user = PreferenceStore.getUserInfo();
        if (user != null) {
            CoinBalanceTask task = new CoinBalanceTask(this, user.getUserID()) {

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    SignlePurchaseActivity.this.showProgressDialog("");
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    SignlePurchaseActivity.this.closeProgressDialog();
                    if (SignlePurchaseActivity.this.batchBuyItem != null)
                        SignlePurchaseActivity.this.batchBuy(SignlePurchaseActivity.this.batchBuyItem.getCount(),
                                SignlePurchaseActivity.this.batchBuyItem.getStartIndex());
                }

            };
            task.enableDelay().execute();
        }
        return 1;
    }

}
