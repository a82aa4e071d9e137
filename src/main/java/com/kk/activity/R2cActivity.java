/*
 * Whole-book purchase dialog layered on R2bActivity. updateBuyInfo works out the shown price from
 * the book's score, discount tag, VIP state and the global-free flag. It then fills the dialog
 * views and slides the dialog in. Tapping the buy button sets the buy type to zenben_buy and hands
 * the current book and its read record to onBuyInfoReady. buyBook runs a BuyBookTask and routes
 * the outcome to onBookPurchased or onBuyFailed. dialogContentHeight is measured on the first show
 * and reused as the slide distance by both the show and hide animations.
 */
package com.kk.activity;

import android.accounts.OperationCanceledException;
import android.animation.Animator;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.exception.SystemException;
import app.flags.BuyType;

import com.google.inject.Inject;
import com.app.R;
import com.kk.reader.core.BookReadRecord;
import com.kk.core.signlebuy.BuyView;
import com.app.db.ReadRecordDao;
import com.zalratec.model.Book;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.app.task.BuyBookTask;
import com.app.util.PreferenceStore;
import com.app.util.ViewAnimations;

import java.util.Locale;

import app.util.ToastUtils;

import roboguice.inject.InjectView;

public class R2cActivity extends R2bActivity {
    @Inject
    protected ReadRecordDao database;


    /**
     * Empty here; the buy-button click calls it with the current book and the record from
     * loadReadRecord.
     */
    protected void onBuyInfoReady(Book book, BookReadRecord record) {

    }

    protected void onBookSelected(Book book) {
    }

    /**
     * Looks up the stored record by the current book's id. A lookup that throws is printed and
     * treated like a missing record, and a missing record is replaced by
     * BookReadRecord.createForBook.
     */
    protected BookReadRecord loadReadRecord() {

        BookReadRecord record = null;
        String bookId = getCurrentBook().getBookID();
        try {
            record = database.getReadRecord(bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (record == null) {
            record = BookReadRecord.createForBook(bookId);
        }

        // A negative chapter index, for example -1, is clamped to 0, so callers get an index of at
        // least 0.
        if (record.getChapterIndex() < 0) {
            record.setChapterIndex(0);
        }

        return record;
    }


    @InjectView(R.id.widget_buy_view_open_vip_tips_2c)
    private TextView vipTipsView;


    @InjectView(R.id.act_signle_buy_buy_count_2)
    TextView buyCountView;
    @InjectView(R.id.act_signle_buy_buy_price_2)
    TextView buyPriceView;
    @InjectView(R.id.act_signle_buy_buy_price_2_unit)
    TextView buyPriceUnitView;
    @InjectView(R.id.act_signle_buy_buy_price_new_2)
    TextView buyPriceNewView;

    @InjectView(R.id.act_signle_buy_buy_free_gold_num_2)
    TextView freeGoldNumView;
    @InjectView(R.id.act_signle_buy_buy_btn_2)
    Button buyButton;

    @InjectView(R.id.act_signle_buy_include_child_buy_dialog)
    View buyDialogView;
    @InjectView(R.id.act_signle_buy_include_child_buy_dialog_content)
    View buyDialogContentView;

    /**
     * Zero means the dialog content has not been measured yet; updateBuyInfo fills it in once and
     * hideBuyDialog and showBuyDialog use it as the slide distance.
     */
    int dialogContentHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The backdrop, the dialog body, the buy button and the VIP tip all route their clicks to
        // onClick below.
        buyDialogView.setOnClickListener(this);
        buyDialogContentView.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        vipTipsView.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The VIP tip builds a label from a fixed prefix plus a suffix for cartoon or audio books
        // and opens OpenVipActivity for a result. It hides the dialog and returns before the other
        // branches run.
        if (vipTipsView == v) {
            Book book = getCurrentBook();
            String extra = "";
            if (book != null) {
                if (book.isCartoonBook()) {
                    extra = "_漫画";
                }else if (book.isMp3Book()){
                    extra = "_音频";
                }
            }


            String originName = "整本购买" + extra;
            startActivityForResult(OpenVipActivity.newSingleBuyIntent(this,originName), 41394);
            hideBuyDialog();
            return;
        }

        // A tap on the dialog body is deliberately ignored, whereas a tap on buyDialogView closes
        // the dialog.
        if (buyDialogContentView == v) {//不响应

        } else if (buyButton == v) {
            setBuyType(BuyType.zenben_buy);
            onBuyInfoReady(getCurrentBook(), loadReadRecord());

        } else if (buyDialogView == v) {
            hideBuyDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press first closes a visible batch panel, then a visible buy dialog, and
        // consumes the event; only when neither is showing does the superclass handle it.
        if (batchBuyPanel != null && batchBuyPanel.getVisibility() == View.VISIBLE) {
            hideBatchBuyPanel();
            return true;
        }

        if (buyDialogView != null && buyDialogView.getVisibility() == View.VISIBLE) {
            hideBuyDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // 设置购买数据
    protected void updateBuyInfo(Book book) {
        // The base price in gold is the book score times 100, rounded; for example, a score of
        // 1.99 gives 199.
        final int originPrice = Math.round(book.getBookScore() * 100);
        int price = originPrice;
        VipAccount info0 = PreferenceStore.getVipInfo();
        boolean hasVip = info0 != null && (info0.getVipFreeTime() > 0);
        // Discounted books: the global-free flag forces a price of 0. Otherwise tag 7 takes the
        // preferential gold number, tag 8 uses ceil(score × discount), and tag 4 uses ceil(score ×
        // 100) with a further 20% off for VIP. For example, 199 becomes ceil(159.2) = 160. Any
        // other tag keeps originPrice.
        if (book.hasYouHui()) {//打折
            int youHuiType = book.getBookTag();
            if (User.hasGlobalFree()) {
                price = 0;
            } else {
                // 非全场免费的情况
                if (youHuiType == 7) {
                    price = book.getPreferentialBookGoldNum();
                } else if (youHuiType == 8) {
                    price = (int) Math.ceil(book.getBookScore() * book.getDiscount());
                } else if (youHuiType == 4) {
                    price = (int) Math.ceil(book.getBookScore() * 100);

                    if (hasVip) {
                        price = (int) Math.ceil(price * 0.8f);
                    }
                }
            }

        } else {//正常情况下

            // Undiscounted books: a VIP user pays 0 for VIP books and round(origin × 0.8) for
            // others, for example 199 → 159. Non-VIP users pay originPrice.
            if (hasVip) {
                if (book.isVip()) {//没有折扣的VIP书籍
                    price = 0;
                } else {
                    price = Math.round(originPrice * 0.8f);
                }
            }

        }
        int coupon = 0;
        int gold = 0;
        User info = PreferenceStore.getUserInfo();
        if (info !=null){
            gold = (int) info.getAndroidGoldNum();
            coupon = info.getCoupon();
        }
        // Gold plus coupons covering the price only changes the button label; nothing here blocks
        // the purchase.
        boolean enough = (gold + coupon) >= price;
        String text;
        if (enough){
            text = "立即购买";
        }else{
            text = "余额不足,充值并购买";
        }
        buyButton.setText(text);
        buyCountView.setText("购买：《" + book.getBookTitle() + "》");

        updateVipTips(getCurrentBook(), info0, vipTipsView);
        // When a discount applied, the original price is shown struck through next to the new
        // price; otherwise both original-price views are removed from the layout.
        if (originPrice == price) {//无折扣的情况
            buyPriceView.setVisibility(View.GONE);
            buyPriceUnitView.setVisibility(View.GONE);
        } else {
            buyPriceView.setVisibility(View.VISIBLE);
            buyPriceUnitView.setVisibility(View.VISIBLE);
            Paint paint = buyPriceView.getPaint();
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            buyPriceView.setText("" + originPrice);
        }

        buyPriceNewView.setText(String.format(Locale.getDefault(), "%d金币", price));
        BuyView.setStyleText(hasVip, buyPriceNewView, book);
        freeGoldNumView.setText(String.format(Locale.getDefault(), "余额：%d 金币 + %d 代金券", gold, coupon));
        buyDialogView.setVisibility(View.VISIBLE);


        // Opening the buy dialog closes the batch-buy panel so only one of the two is showing.
        if (batchBuyPanel.getVisibility() == View.VISIBLE) {
            hideBatchBuyPanel();
        }

        // On the first show the body is made INVISIBLE, which keeps it in layout unlike GONE. The
        // posted runnable runs after layout, so getHeight returns the real height before the
        // slide-in starts.
        if (dialogContentHeight == 0) {
            buyDialogContentView.setVisibility(View.INVISIBLE);
            buyDialogContentView.post(new Runnable() {
                @Override
                public void run() {
                    buyDialogContentView.setVisibility(View.VISIBLE);
                    dialogContentHeight = buyDialogContentView.getHeight();
                    showBuyDialog();
                }
            });
        } else {
            showBuyDialog();
        }
    }

    /**
     * Runs when the slide-out ends and sets the backdrop INVISIBLE. Because of this, the VISIBLE
     * check in hideBuyDialog fails on later calls and the back-key handling passes through.
     */
    Animator.AnimatorListener dialogAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            buyDialogView.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Only animates when the backdrop is visible, so repeated calls while hidden do nothing.
     */
    public final void hideBuyDialog() {
        if (buyDialogView.getVisibility() == View.VISIBLE) {
            ViewAnimations.fadeOut(buyDialogView, null);
            ViewAnimations.slideOutVertical(buyDialogContentView, dialogContentHeight, dialogAnimatorListener);
        }
    }

    private void showBuyDialog() {
        ViewAnimations.fadeIn(buyDialogView, null);
        ViewAnimations.slideInVertical(buyDialogContentView, dialogContentHeight, null);
    }

    /**
     * A null current book only shows a toast and returns. Otherwise the task's Boolean result goes
     * to handleBuyResult.
     */
    protected void buyBook(int price) {
        final Book book = getCurrentBook();
        if (book == null){
            ToastUtils.show(this,"book is null");
            return;
        }
        new BuyBookTask(this, book, price) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleBuyResult((Boolean) result);
            }

            // False shows a failure toast. True shows success, reports the user id, task price,
            // book score and book id, then calls onBookPurchased with a null second argument.
            protected void handleBuyResult(Boolean result) throws Exception {
                if (!result) {
                    ToastUtils.show(getContext(), "购买失败");
                    return;
                }
                ToastUtils.show(getContext(), "购买成功");
                String userId = getUser().getUserID();
                BookDetailsActivityV2.reportBuySuccess(R2cActivity.this.getApplicationContext(), userId, getPrice(), getBook().getBookScore(), getBookId());
                R2cActivity.this.onBookPurchased(getBook(), null);
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                // A cancelled operation ends silently. A SystemException calls onBuyFailed with an
                // empty array, and every other exception goes to the task's default handler.
                if(e instanceof OperationCanceledException){
                    return;
                }
                 if( e instanceof SystemException){
                         R2cActivity.this.onBuyFailed(new String[0]);
                 }else{
                     super.onException(e);
                 }
            }
        }.execute();
    }
}
