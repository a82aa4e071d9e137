package com.kk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.flags.BuyType;
import app.stats.TaggedCode;

import com.app.R;

import com.app.util.PreferenceStore;
import com.kk.reader.core.BookChapter;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import app.recharge.RechargeConfig;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;

import java.util.List;

/**
 * Keeps the state of a purchase in progress (what is being bought, how many chapters, the
 * chapters loaded) and the hooks the reading and buying screens fill in.
 */
public class R2bActivity extends R2aActivity implements View.OnClickListener {
    protected BuyType buyType;
    protected int pendingBuyCount;
    protected boolean advertBuyFlagAuto;
    protected List<BookChapter> loadedChapters;
    protected View overlayView;

    @Override
    protected int getContentView() {
        return R.layout.act_signle_buy;
    }

    protected void setBuyType(BuyType buyType) {
        this.buyType = buyType;
    }

    protected void updateChapters(List<BookChapter> chapters) {
        this.loadedChapters = chapters;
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
        return null;
    }

    public int getChapterCount() {
        return loadedChapters == null ? 0 : loadedChapters.size();
    }

    protected int buyChapters(int count) {
        return 0;
    }

    protected void buyChapters(String chapterId, int chapterIndex, int position) {
    }

    protected TaggedCode getPageSourceTag() {
        Book book = getBook();
        return book == null ? null : book.getBookSF();
    }

    protected void hideOverlayView() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }

    /** The VIP tip shows only to users without VIP time. */
    protected void updateVipTips(Book book, VipAccount vip, TextView tipsView) {
        boolean hasVip = vip != null && vip.getVipFreeTime() > 0;
        tipsView.setVisibility(hasVip || book == null ? View.GONE : View.VISIBLE);
    }

    /** After a purchase the user's balance is read again. */
    protected void onBookPurchased(String userId) {
        syncUserGold(userId);
    }

    protected void onBookPurchased(Book book, List<Chapter> chapters) {
        User user = PreferenceStore.getUserInfo();
        if (user != null) {
            onBookPurchased(user.getUserID());
        }
    }

    protected void onBuyFailed(String[] chapterIds) {
        setBuyType(null);
    }

    protected int syncUserGold(String userId) {
        return 0;
    }

    protected void refreshBookShelf() {
    }

    protected void onDiscountLoaded(RechargeConfig config, Bundle param) {
    }

    @Override
    public void onClick(View v) {
        if (v == overlayView) {
            hideOverlayView();
        }
    }
}
