/*
 * Buys a book's chapters for the signed-in account and returns the outcome as a Boolean task
 * result. The constructor copies the book's id, format, vip flag, discount and buy-all flag.
 * purchase then checks the network, totals the chapter coins, gets the payable amount from
 * R2aActivity.createBuyInfo and checks the stored balance. It then calls getOnlineChapterContent
 * for a positive total or getChapterContent otherwise. paidCoins, vipFree and chapterIndex are
 * left in fields for reading after the run, and setChapterId must be called before the run for
 * chapterIndex to be looked up.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.BookApi;
import app.api.ImageUrlUtil;
import app.exception.EmptyDataException;
import app.exception.SystemException;
import app.util.NetworkUtil;
import app.util.StringUtils;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.kk.activity.R2aActivity;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.ContentItem2;
import com.zalratec.model.PurchaseInfo;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.kk.task.online.BuyChaptersTask;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class PurchaseChaptersTask extends AccountAuthenticatedTask<Boolean> {

    @Inject
    BookApi bookService;
    String bookId = null;
    final boolean isVip;
    final boolean hasDiscount;

    /**
     * Taken from the book only when hasDiscount is true, otherwise 0.
     */
    final int discountGoldNum;

    List<Chapter> chapters;
    /**
     * volatile, so a value written by setStartIndex on one thread is seen by getStartIndex on
     * another. purchase itself never reads it.
     */
    private volatile int startIndex;
    private final String bookFormat;
    private final boolean needBuyAll;
    private final Book book;
    /**
     * Recomputed on each purchase that has chapters: true only for a vip book whose stored
     * VipAccount has positive vip free time.
     */
    private boolean vipFree = false;//是否vip免费用户

    /**
     * First set to the payable amount from createBuyInfo. On the zero-total branch it is replaced
     * by the coins the returned content item reports as used.
     */
    int paidCoins = 0;

    /**
     * Optional. After a successful purchase, its position in a freshly loaded chapter list,
     * matched ignoring case, is stored in chapterIndex. chapterIndex stays at its previous value,
     * initially 0, when the id is unset or not found.
     */
    private String chapterId;
    private int chapterIndex = 0;

    /**
     * b must be non-null because its getters are read immediately.
     */
    public PurchaseChaptersTask(Context context, Book b, List<Chapter> chapters,
                                int startIndex) {
        super(context);
        this.book = b;
        this.bookId = b.getBookID();
        this.bookFormat = b.getBookFormat();
        this.isVip = b.isVip();
        this.hasDiscount = b.hasDiscount();
        if (hasDiscount) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            discountGoldNum = b.getDiscountGoldNum();
        } else {
            discountGoldNum = 0;
        }
        this.chapters = chapters;
        this.startIndex = startIndex;
        this.needBuyAll = b.isNeedBuyAll();
    }

    public boolean isVipFree() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return vipFree;
    }

    /**
     * 购买章节
     */
    public Boolean purchase(Account account) throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // A null or empty chapter list returns null rather than false, so callers can see three
        // outcomes: null, false and true.
        if (chapters != null && chapters.size() != 0) {
            // Without a network connection an EmptyDataException is thrown before anything is
            // computed or requested.
            if (!NetworkUtil.isAvailable(getContext())) {
                throw new EmptyDataException();
            }
            List<String> ids = new ArrayList<String>();
            int needGoldNum = 0;
            int totalGoldNum = 0;
            // ids keeps chapter order, and totalGoldNum sums the per-chapter coins. For example,
            // coins of 5, 5 and 10 give 20.
            for (Chapter chapter : chapters) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                ids.add(chapter.getId());
                totalGoldNum += chapter.getCoin();
            }
            // Buy-all books ignore the chapter sum and use the book score times 100, truncated, so
            // a score of 3.5 gives 350.
            if (book.isNeedBuyAll()) {
                totalGoldNum = (int) (book.getBookScore() * 100);
            }
            String userName = account.name;
            // When user info is stored, its user id replaces the account name in the requests.
            User info = PreferenceStore.getUserInfo();
            if (info != null) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                userName = info.getUserID();
            }
            String sign = ImageUrlUtil.getSign(getContext());
            // The payable amount comes from createBuyInfo, built from the chapters, the total and
            // the book. It is recorded in paidCoins before any server call.
            int coin = R2aActivity.createBuyInfo(chapters,
                    totalGoldNum, book).getPayNum(); // 实付

            paidCoins = coin;
            VipAccount vipAccount = PreferenceStore.getVipInfo();
            vipFree = isVip && vipAccount != null && vipAccount.getVipFreeTime() > 0;

            // Books marked notBatchBuy reject more than one chapter with an exception whose
            // message includes the book tag.
            if (book.notBatchBuy() && ids.size() > 1) {
                throw new Exception("优惠类型：" + book.getBookTag()+ "不支持批量下载或购买");
            }
            // The balance check runs only when the payable amount is positive. Android gold plus
            // coupon must cover coin: 80 gold plus 30 coupon makes 110, which passes for 100. With
            // no stored user the balance counts as 0, so any positive coin throws SystemException.
            if (coin > 0) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                if (info != null) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    needGoldNum = (int) info.getAndroidGoldNum() + info.getCoupon();
                }
                if (needGoldNum < coin) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    throw new SystemException("余额不足");
                }
            }
            List<ContentItem2> items = null;
            // A positive total goes through getOnlineChapterContent. A total of zero or less
            // requests only the first id's content through the else branch.
            if (totalGoldNum > 0) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                boolean hasVip = isVip && vipAccount != null && vipAccount.getVipFreeTime() > 0;
                BuyChaptersTask.fillBookSource(book, getContext());
                PurchaseInfo purchaseInfo = bookService.getOnlineChapterContent(book,userName,ids,sign,hasVip,needBuyAll);
                // A null purchase response throws before anything is tracked or recorded as
                // bought.
                if (purchaseInfo == null) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    throw new Exception("购买失败！点击重试");
                }
                items = purchaseInfo.getContentlist();
                if (ids.size() > 0) {
                    String event = "Purchase_Succeed";
                    StringBuilder param = new StringBuilder();
                    if (needBuyAll) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        param.append("全本购买");
                    } else if (ids.size() == 10 || ids.size() == 40 || ids.size() == 100) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        param.append("后").append(ids.size()).append("章");
                    } else {
                        // Integer division buckets the count into hundreds: 37 chapters give
                        // 0-100, and 250 give 200-300.
                        int sectionIndex = ids.size() / 100;
                        int start = sectionIndex * 100;
                        int end = start + 100;
                        param.append("自定义").append("(").append(start).append("-")
                                .append(end).append(")");
                    }
                    param.append(PlatformHelper.getBookTypeSuffix(book));
                    PlatformHelper.trackEventWithParam(event, param.toString());
                    // After the event is tracked, the requested ids are recorded as bought for
                    // this book.
                    DownloadOnLineFreeBookTask
                            .addAndSaveBuyedList( ids,bookId);

                }
            } else {
                // Only ids.get(0) is requested, even when several chapters were passed. A null
                // item leaves items null, and the result is false.
                ContentItem2 contentItem = bookService.getChapterContent(bookId, userName, ids.get(0), sign, bookFormat);
                if (contentItem!=null) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // paidCoins becomes the amount the server reports as used, truncated to int.
                    paidCoins = (int) contentItem.getSelfUsedCoin();
                    items = new ArrayList<>();
                    items.add(contentItem);
                }
            }
            boolean success = false;
            // Success requires at least one content item. A null or empty list returns false
            // without looking up chapterIndex.
            if (items != null && items.size() > 0) {
                if (StringUtils.isNotEmptyV2(chapterId)) {
                    // This local list shadows the chapters field. chapterIndex is a position in
                    // this loaded list, not in the purchased subset.
                    List<Chapter> chapters = DownloadOnLineFreeBookTask
                            .getAndSaveChapterInfoList(bookId);
                    if (chapters != null && chapters.size() > 0) {
                        for (int k = 0; k < chapters.size(); k++) {
                            Chapter chapter = chapters.get(k);
                            if (chapterId.equalsIgnoreCase(chapter.getId())) {
                                chapterIndex = k;
                                break;
                            }
                        }
                    }
                }
                success = true;
            }
            return success;
        } else {
            return null;
        }
    }


    @Override
    public Boolean runWithAccount(Account account) throws Exception {
        return purchase(account);
    }

    @Override
    public AccountAuthenticatedTask.Priority getPriority() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return AccountAuthenticatedTask.Priority.NORMAL;
    }

    public List<Chapter> getChapters() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return chapters;
    }

    public int getStartIndex() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return startIndex;
    }

    public int getPaidCoins() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return paidCoins;
    }

    public String getBookId() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return bookId;
    }

    public Book getBook() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return book;
    }

    public void setChapterId(String chapterId) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.chapterId = chapterId;
    }

    public int getChapterIndex() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return chapterIndex;
    }

    public void setStartIndex(int startIndex) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.startIndex = startIndex;
    }

}
