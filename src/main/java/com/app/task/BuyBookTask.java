/*
 * Buys a whole book for the signed-in account and updates local state when the purchase succeeds.
 * runWithAccount hands the account to buyBook. buyBook returns early when a local purchase record
 * exists. Otherwise it uses the file-book endpoint for EPUB and PDFV2 books and the priced buyBook
 * call for all others. On success it sends analytics, lowers the cached user's gold by price and
 * stores a purchase record. The user loaded there stays in a field so callers can read it through
 * getUser after the task runs.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.kk.base.SupperApplication;
import com.app.db.BuyRecordDao;
import com.app.db.UserStore;
import com.zalratec.model.BfdParams;
import com.zalratec.model.Book;
import com.zalratec.model.BookPurchaseRecord;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.app.util.Analytics;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;

import app.api.BookApi;
import app.util.StringUtils;

import java.util.Map;

public class BuyBookTask extends AccountAuthenticatedTask {

    @Inject BookApi userService;
    @Inject UserStore userDao;
    @Inject
    BuyRecordDao purchaseDao;
    //为了统计记录，这里的initUser必须是以前的值，不然减后得出的值没意义。
    private User user = null;

    private Book book;

    /**
     * Gold cost sent to buyBook and subtracted from the cached gold after a successful purchase.
     */
    private int price = 0;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return buyBook(account);
    }

    public BuyBookTask(Context context, Book book, int price) {
        super(context);
        this.book = book;
        this.price = price;
    }

    protected Boolean buyBook(Account account) throws Exception {
        String uid = account.name;
        user = userDao.getUser(uid);
        int initUserGold = 0;
        // Gold before the purchase, cast to int; it is both the amount reported as pay_gold_num
        // and the base for the new balance, e.g. 100 gold and a price of 30 leave 70.
        initUserGold = (int) user.getAndroidGoldNum();
        String password = getPassword();
        String bookId = book.getBookID();
        // An existing local purchase record returns true at once, so no request, analytics or gold
        // change happens.
        if(purchaseDao.isBuyed(bookId, uid)) {
            return true;
        }
        boolean isVip = false;
        VipAccount vipInfo = PreferenceStore.getVipInfo();
        // VIP only when stored info exists and its free time is positive; the flag is used only by
        // the buyBook call.
        if(vipInfo != null && vipInfo.getVipFreeTime() > 0) {
            isVip = true;
        }

        boolean result = false;
        if(book.getBookType() == Book.BookType.EPUB || book.getBookType() ==
                Book.BookType.PDFV2) {
            Object object = userService.purchaseFileBook(user.getUserID(),
                    book.getBookID());
            // A null response is the only failure on this path; any other object counts as
            // success.
            if (object == null) {
                throw new Exception("购买失败");
            } else {
                result = true;
            }
        } else {
            result = userService.buyBook(bookId, uid, password, price, isVip,
                    book.getRequestId(), book);
        }
        if (result) {
            Map<String, Object> paramMap = BfdParams.getBfdDefaultParamMap();
            paramMap.put("uid", StringUtils.toLowerCase(account.name));
            paramMap.put("pay_gold_num", "" + initUserGold);
            if(book != null) {
                paramMap.put("book_id", book.getBookID());
                paramMap.put("book_title", book.getBookTitle());
            }
            Analytics.onEventWithLabel(SupperApplication.getInstance(), "书籍购买",
                    "BFD_BOOK_BUY_INFO", paramMap);

            user.setAndroidGoldNum(initUserGold - price);
            userDao.saveOrUpdateUser(user);
        }
        if(result) {
            PlatformHelper.trackEventWithParam("Purchase_Succeed", "整本购买" + PlatformHelper.getBookTypeSuffix(book));
            try {
                BookPurchaseRecord model = new BookPurchaseRecord();
                model.setBookId(bookId);
                model.setUserId(account.name);
                purchaseDao.saveOrUpdate(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public User getUser() {
        return user;
    }

    public String getBookId() {
        return book.getBookID();
    }

    public Book getBook() {
        return book;
    }

    public int getPrice() {
        return price;
    }

    @Override
    public AccountAuthenticatedTask.Priority getPriority() {
        return AccountAuthenticatedTask.Priority.NORMAL;
    }

}
