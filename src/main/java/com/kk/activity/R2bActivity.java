package com.kk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import app.recharge.RechargeConfig;
import app.stats.TaggedCode;
import app.ui.holder.ToggleState2;

import com.app.R;
import com.app.task.DownloadBooksTask;
import com.app.task.LoadPayTypeTask;
import com.app.util.PreferenceStore;
import com.kk.adapter.BatchBuyItemAdapter;
import com.kk.reader.core.BookChapter;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.CouponItem;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;

import java.util.List;

/**
 * Keeps the state of a chapter purchase in progress (how many chapters, the chapter waiting for
 * a recharge, the chapters loaded), the batch panel that offers the next chapters in bulk, and
 * the hooks the reading and buying screens fill in.
 */
public class R2bActivity extends R2aActivity implements AdapterView.OnItemClickListener {
    private static final int[] BATCH_COUNTS = {10, 50, 100};

    protected int pendingBuyCount;
    protected boolean advertBuyFlagAuto;
    protected List<BookChapter> loadedChapters;
    /** The chapter whose purchase waits for a recharge. */
    protected String pendingChapterId;
    /** The batch panel; built by {@link #initViews}. */
    protected View batchBuyPanel;
    protected CouponItem batchBuyItem;
    private GridView batchGrid;
    private BatchBuyItemAdapter batchAdapter;
    private String openingBookId;

    @Override
    protected int getContentView() {
        return R.layout.act_signle_buy;
    }

    /** Builds the batch panel at the bottom of the screen, hidden. */
    protected void initViews() {
        batchAdapter = new BatchBuyItemAdapter(this);
        batchGrid = new GridView(this);
        batchGrid.setNumColumns(BATCH_COUNTS.length);
        batchGrid.setBackgroundColor(Color.WHITE);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        batchGrid.setPadding(pad, pad, pad, pad);
        batchGrid.setAdapter(batchAdapter);
        batchGrid.setOnItemClickListener(this);
        batchGrid.setVisibility(View.GONE);
        addContentView(batchGrid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        batchBuyPanel = batchGrid;
    }

    /** Offers the next 10, 50 and 100 chapters from the current one, as far as the book goes. */
    protected void showBatchBuyPanel() {
        if (batchBuyPanel == null) {
            initViews();
        }
        int start = Math.max(getCurrentChapterIndex(), 0);
        int left = getChapterCount() - start;
        Book book = getBook();
        String unit = book == null ? "章" : book.getUnit1();
        batchAdapter.clearItems();
        for (int count : BATCH_COUNTS) {
            int n = Math.min(count, left);
            if (n > 0 && (batchAdapter.getCount() == 0 || n == count)) {
                batchAdapter.addItem(new CouponItem("后" + n + unit, n, start), new ToggleState2());
            }
        }
        batchAdapter.notifyDataSetChanged();
        updateBuyState(false, false);
        batchBuyPanel.setVisibility(View.VISIBLE);
    }

    protected void hideBatchBuyPanel() {
        if (batchBuyPanel != null) {
            batchBuyPanel.setVisibility(View.GONE);
        }
    }

    /** The buy view opened the batch download screen, which takes over from the batch offer. */
    public void onStartBatchDownload() {
        hideBatchBuyPanel();
    }

    protected void setBatchBuyItem(CouponItem item) {
        this.batchBuyItem = item;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == batchGrid) {
            CouponItem item = batchAdapter.getItem(position).getData();
            setBatchBuyItem(item);
            batchBuy(item.getCount(), item.getStartIndex());
        }
    }

    protected void updateChapters(List<BookChapter> chapters) {
        this.loadedChapters = chapters;
    }

    /** A book is being opened: chapters loaded for another book no longer apply. */
    protected void onBookOpening(Book book) {
        String bookId = book == null ? null : book.getBookID();
        if (bookId == null || !bookId.equals(openingBookId)) {
            loadedChapters = null;
        }
        openingBookId = bookId;
    }

    public Book getBook() {
        return (Book) getIntent().getSerializableExtra("book");
    }

    public Book getCurrentBook() {
        return getBook();
    }

    public int getCurrentChapterIndex() {
        return 0;
    }

    public Chapter getChapter(int index) {
        return loadedChapters == null ? null : loadedChapters.get(index).getBook();
    }

    public int getChapterCount() {
        return loadedChapters == null ? 0 : loadedChapters.size();
    }

    /** Buys the next count chapters from the current one; returns how many were sent to purchase. */
    protected int buyChapters(int count) {
        return 0;
    }

    protected int batchBuy(int count, int startIndex) {
        pendingBuyCount = count;
        return buyChapters(count);
    }

    protected void buyChapters(String chapterId, int chapterIndex, int position) {
    }

    protected TaggedCode getPageSourceTag() {
        Book book = getBook();
        return book == null ? null : book.getBookSF();
    }

    /** The VIP tip shows only to users without VIP time. */
    protected void updateVipTips(Book book, VipAccount vip, TextView tipsView) {
        boolean hasVip = vip != null && vip.getVipFreeTime() > 0;
        tipsView.setVisibility(hasVip || book == null ? View.GONE : View.VISIBLE);
    }

    /** After a purchase the user's balance is read again. */
    protected void onBookPurchased(String userId) {
        loadUserInfo(userId);
    }

    /** Records the bought chapters (none for a whole book), then reads the balance again. */
    protected void onBookPurchased(Book book, List<Chapter> chapters) {
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                BookReadingActivityV2.addBoughtBook(chapter.getId());
            }
        }
        User user = PreferenceStore.getUserInfo();
        if (user != null) {
            onBookPurchased(user.getUserID());
        }
    }

    /** The balance was short: the user is offered a recharge; the buy type stays for the resume. */
    protected void onBuyFailed(String[] chapterIds) {
        showRechargeDialog();
    }

    protected void refreshBookShelf() {
        sendBookShelfRefresh();
    }

    /** Puts the current book on the shelf, then leaves the screen when asked. */
    protected void updateShelfState(final boolean finishAfter) {
        Book book = getCurrentBook();
        if (book == null) {
            if (finishAfter) {
                finish();
            }
            return;
        }
        new DownloadBooksTask(this, book, false) {
            @Override
            protected void onSuccess(Boolean added) throws Exception {
                super.onSuccess(added);
                if (Boolean.TRUE.equals(added)) {
                    refreshBookShelf();
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (finishAfter) {
                    finish();
                }
            }
        }.execute();
    }

    /** Loads the recharge offers; {@link #onDiscountLoaded} gets them with the given param. */
    protected void loadDiscount(final Bundle param) {
        new LoadPayTypeTask(this) {
            @Override
            protected void onSuccess(Object config) throws Exception {
                super.onSuccess(config);
                onDiscountLoaded((RechargeConfig) config, getBundle());
            }
        }.setBundle(param).execute();
    }

    protected void onDiscountLoaded(RechargeConfig config, Bundle param) {
    }
}
