/*
 * Buys the chapter named by chapterId for a book and then loads its content, as an
 * account-authenticated task whose result is the PurchaseInfo. runWithAccount calls
 * purchaseChapters, which resolves the user id, fetches the chapter list, picks one matching
 * chapter, computes the price through R2aActivity.createBuyInfo and checks the user's balance.
 * Priced chapters go through getOnlineChapterContent and are recorded as bought, free ones through
 * getChapterContent. When content arrives, the book is saved with values merged from its local
 * copy, and a Purchase_Succeed event is tracked only for the paid path. payNum, chapterIndex and
 * userId are filled by that run.
 */
package com.kk.task.online;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import app.exception.EmptyDataException;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.kk.activity.R2aActivity;
import com.kk.base.SupperActivity;
import com.zalratec.model.PurchaseInfo;
import com.zalratec.model.ContentItem2;
import com.zalratec.model.Chapter;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.zalratec.model.Book;
import com.app.util.PreferenceStore;
import com.app.util.PlatformHelper;
import com.app.db.BookDao;
import app.api.BookApi;
import app.api.ImageUrlUtil;
import app.exception.SystemException;
import app.stats.TaggedCode;
import app.util.NetworkUtil;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BuyChaptersTask extends AccountAuthenticatedTask<PurchaseInfo> {
    final Book book;
    String chapterId;

    @Inject
    BookApi purchaser;

    @Inject
    BookDao bookDb;

    private int chapterIndex = 0;
    /**
     * Price computed for the selected chapter; 0 until purchaseChapters runs or when nothing is
     * payable.
     */
    private int payNum = 0;
    private String userId = null;

    final int taskType = 1;

    private Bundle extras;

    public BuyChaptersTask(Context context, Book book, String chapterId) {
        super(context);
        this.book = book;
        this.chapterId = chapterId;
    }

    /**
     * Fills the book's source tag from the calling activity's intent only when the book has none;
     * it is called just before the paid request so the request carries that tag.
     */
    public static void fillBookSource(Book book, Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        if (book != null && context != null) {
            if (StringUtils.isEmptyV2(book.getFromSource()) && context instanceof SupperActivity) {
                TaggedCode taggedCode = ((SupperActivity) context).getPageFromIntent();
                if (taggedCode != null) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }

                    book.setBookSF(taggedCode);
                }
            }

        } else {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

        }
    }

    public int getPayNum() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.payNum;
    }

    /**
     * Returns null for free chapters, because purchaseInfo is set only on the paid path.
     */
    protected PurchaseInfo purchaseChapters(Account account) throws Exception {
        PurchaseInfo purchaseInfo = null;

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        String bookId = this.book.getBookID();
        this.userId = account.name;
        // The stored user's id replaces the account name when user info exists; the same user
        // object supplies the balance below.
        User user = PreferenceStore.getUserInfo();
        if (user != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            this.userId = user.getUserID();
        }

        List chapterList = DownloadOnLineFreeBookTask.getAndSaveChapterInfoList(bookId);

        // A null or empty chapter list fails first, before the login and network checks.
        if (chapterList != null && chapterList.size() != 0) {
            if (StringUtils.isEmptyV2(this.userId)) {
                throw new Exception("请先登录");
            } else if (!NetworkUtil.isAvailable(this.getContext())) {
                throw new EmptyDataException();
            } else {
                this.chapterIndex = 0;
                ArrayList chapterIds = new ArrayList();
                ArrayList chapters = new ArrayList();
                // Sum of getCoin over the selected chapters; it decides below whether the paid or
                // the free content call is used.
                int totalCoin = 0;
                boolean found = false;
                if (StringUtils.isNotEmptyV2(this.chapterId)) {
                    this.chapterId = this.chapterId.trim();

                    // Stops after the first chapter whose id matches ignoring case, so chapterIds
                    // and chapters hold at most one entry. Example: ids [x, y, z] with chapterId
                    // "Z" give chapterIndex 2, chapterIds [z] and totalCoin equal to z's coin.
                    for(int index = 0; index < chapterList.size(); ++index) {
                        Chapter chapter = (Chapter) chapterList.get(index);
                        if (chapter != null) {
                            if (chapter.getId().equalsIgnoreCase(this.chapterId) && !found) {
                                found = true;
                                this.chapterIndex = index;
                            }

                            if (found) {
                                if (System.currentTimeMillis() < 0L) {
                                    System.out.println(System.currentTimeMillis());
                                }

                                chapterIds.add(chapter.getId());
                                chapters.add(chapter);
                                totalCoin += chapter.getCoin();
                            }

                            if (chapterIds.size() >= 1) {
                                break;
                            }
                        }
                    }
                }

                String imageSpec = ImageUrlUtil.getImageSpec(this.getContext());
                boolean vip = this.book.isVip();
                boolean needBuyAll = this.book.isNeedBuyAll();
                String bookFormat = this.book.getBookFormat();
                // The payable amount comes from createBuyInfo and can differ from totalCoin; the
                // balance check uses payNum only.
                this.payNum = R2aActivity.createBuyInfo(chapters, totalCoin, this.book).getPayNum();
                if (this.payNum > 0) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }

                    // Balance is gold plus, when the book accepts every payment type, the coupon
                    // amount. Example: payNum 30, gold 20, coupon 15 passes only if paySupportAll
                    // is true (35), otherwise 20 fails. With no stored user the balance is 0, so
                    // any positive payNum fails.
                    int balance = 0;
                    if (user != null) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }

                        balance += (int) user.getAndroidGoldNum();
                        if (this.book.paySupportAll()) {
                            balance += user.getCoupon();
                        }
                    }

                    // Checked before any purchase request, so an insufficient balance throws
                    // without calling the purchaser.
                    if (balance < this.payNum) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }

                        throw new SystemException("余额不足");
                    }
                }

                List contentList = null;
                if (totalCoin > 0) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }

                    VipAccount vipAccount = PreferenceStore.getVipInfo();
                    // Free VIP reading applies only when the book is VIP and the stored VIP
                    // account has a positive free time.
                    boolean vipFree = vip && vipAccount != null && vipAccount.getVipFreeTime() > 0L;

                    fillBookSource(this.book, this.getContext());
                    purchaseInfo = this.purchaser.getOnlineChapterContent(this.book, this.userId, chapterIds, imageSpec, vipFree, needBuyAll);
                    // A null purchase result throws, so code after this point can rely on
                    // purchaseInfo being set on the paid path.
                    if (purchaseInfo == null) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }

                        throw new Exception("购买失败！点击重试");
                    }

                    contentList = purchaseInfo.getContentlist();
                    if (chapterIds.size() > 0) {
                        ArrayList boughtIds = new ArrayList();

                        String boughtId;
                        // Copies each requested id into boughtIds, which is then passed to
                        // addAndSaveBuyedList together with the book id.
                        for(Iterator iterator = chapterIds.iterator(); iterator.hasNext(); boughtIds.add(boughtId)) {
                            boughtId = (String) iterator.next();
                            if (System.currentTimeMillis() < 0L) {
                                System.out.println(System.currentTimeMillis());
                            }
                        }

                        DownloadOnLineFreeBookTask.addAndSaveBuyedList(boughtIds, bookId);
                    }
                } else {
                    // Free path: an empty or unmatched chapterId leaves chapterIds empty, so
                    // get(0) throws IndexOutOfBoundsException here.
                    ContentItem2 content = this.purchaser.getChapterContent(bookId, this.userId, (String) chapterIds.get(0), imageSpec, bookFormat);
                    if (content != null) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }

                        contentList = new ArrayList();
                        contentList.add(content);
                    }
                }

                // The book is saved only when some content came back, from either path.
                if (contentList != null && contentList.size() > 0) {
                    Chapter lastChapter = (Chapter) chapterList.get(chapterList.size() - 1);
                    this.book.setLastUpdateChapterOrder(lastChapter.getOrder());
                    this.book.setDownloadStatus(1);
                    long downloadTime = System.currentTimeMillis();
                    int groupId = 0;
                    // An existing local copy keeps its group, first download time and primary
                    // category; without one, group 0 and the current time are stored.
                    Book localBook = this.bookDb.getBook(this.book.getBookID());
                    if (localBook != null) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }

                        groupId = localBook.getGroupId();
                        downloadTime = localBook.getDownloadTime();
                        this.book.setPrimaryCategory(localBook.getPrimaryCategory());
                    }

                    this.book.setDownloadTime(downloadTime);
                    this.book.setGroupId(groupId);
                    this.bookDb.saveBook(this.book);
                }

                // The event fires only after a paid purchase, with the single-chapter label
                // followed by the suffix from getBookTypeSuffix.
                if (purchaseInfo != null) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }

                    StringBuilder eventParam = new StringBuilder();
                    eventParam.append("单章购买");
                    eventParam.append(PlatformHelper.getBookTypeSuffix(this.book));
                    PlatformHelper.trackEventWithParam("Purchase_Succeed", eventParam.toString());
                }

                return purchaseInfo;
            }
        } else {
            throw new Exception("获取章节信息失败");
        }
    }

    @Override
    protected PurchaseInfo runWithAccount(Account account) throws Exception {
        return this.purchaseChapters(account);
    }

    @Override
    public String getAccountName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // Null until purchaseChapters has run, since userId is assigned only there.
        return this.userId;
    }

    public Book getBook() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.book;
    }

    public String getChapterId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.chapterId;
    }

    public int getTaskType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // Returns the constant 1, the same value held in taskType.
        return 1;
    }

    public int getChapterIndex() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.chapterIndex;
    }

    @Override
    public Priority getPriority() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return Priority.NORMAL;
    }

    public Bundle getExtras() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.extras;
    }

    public void setExtras(Bundle extras) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        this.extras = extras;
    }
}
