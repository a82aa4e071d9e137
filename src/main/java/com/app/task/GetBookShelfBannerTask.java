/*
 * Loads bookshelf banners and, in the same pass, finds the server's timed-offer books that are
 * also on the local shelf. loadBanners fetches banners only when
 * PreferenceStore.isShelfBannerNotToday allows, and sums their weights. It then intersects the
 * server's timed book list with the shelf and stores the matches in a static cache that every
 * instance shares. The static helpers read that cache under its own lock, while getBannerState,
 * getBannerText and getWeightSum report what the last run found.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.app.util.PreferenceStore;
import com.google.inject.Inject;
import com.zalratec.model.Book;
import com.zalratec.model.BannerItem;
import app.ad.BookList;
import com.zalratec.model.User;
import com.app.db.BookDao;
import com.app.db.BuyRecordDao;
import app.api.BookApi;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetBookShelfBannerTask extends BaseRoboAsyncTask {
    @Inject
    BookApi bookApi;
    @Inject
    BuyRecordDao buyRecordDao;
    @Inject
    BookDao bookDao;
    /**
     * Takes the values 0, 1 or 2: one point for a non-empty banner list and one for a prompt text,
     * so banners plus text gives 2.
     */
    private volatile int bannerState = 0;
    private volatile String bannerText = null;
    /**
     * Sum of the weights of the fetched banners, e.g. weights 3 and 5 give 8.
     */
    private int weightSum;

    /**
     * Keyed by book id. It is replaced as a whole on each loadBanners and is guarded by
     * synchronizing on the map itself.
     */
    private static final LinkedHashMap<String, Book> bookCache = new LinkedHashMap<>();

    public GetBookShelfBannerTask(Context context) {
        super(context);
    }

    public int getWeightSum() {
        return weightSum;
    }

    @Override
    protected Object run() throws Exception {
        return loadBanners();
    }

    protected List<BannerItem> loadBanners() throws Exception {
        List<BannerItem> bannerItems = null;
        try {
            // Fetch errors are printed and leave the list null, so the rest of the load still
            // runs.
            if (PreferenceStore.isShelfBannerNotToday())
                bannerItems = bookApi.getBookshelfBanners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        boolean feasible = false;
        if (bannerItems != null && bannerItems.size() > 0) {
            for (BannerItem item : bannerItems) {
                weightSum += item.getWeight();
            }
            feasible = true;
        }

        BookList keywordList = null;
        try {
            // With global free access no timed book list is fetched, and the cache ends up empty.
            if (!User.hasGlobalFree())
                keywordList = bookApi.getHomeTimeBooks();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Map<String, Book> interMap = new HashMap<>();
        if (keywordList != null && keywordList.getBooks() != null && keywordList.getBooks().size() > 0) {
            List<Book> books = bookDao.getBookList(-1, null);
            if (books != null && books.size() > 0) {
                List<Book> buyBooks = keywordList.getBooks();
                long now = System.currentTimeMillis();
                Map<String, Book> interNow = new HashMap<>();
                for (Book book : buyBooks) {
                    book.setTempInfoIsFull(0);
                    // Books already bought that must be bought whole are left out. Other books are
                    // kept only while their end date has not passed.
                    if (isPurchased(book) && book.isNeedBuyAll()) {
                        //nothing
                    } else {
                        String bookId = book.getBookID();
                        //not expire
                        if (book.getMillisByEndDate() >= now)
                            interNow.put(bookId, book);
                    }
                }
                String promptStr = null;
                // Walks the shelf rather than the server list. The cache therefore holds shelf
                // books that the server also offers, and the prompt comes from the first such
                // shelf book.
                for (Book book : books) {
                    String bookId = book.getBookID();
                    if (!interNow.containsKey(bookId))
                        continue;

                    if (StringUtils.isEmptyV2(promptStr)) {
                        promptStr = StringUtils.replaceTrim_R_N(book.getBookTitle());
                        // Titles over 8 characters become the first 7 characters plus "...". For
                        // example, a 10-character title shows 7 characters and the dots, while an
                        // 8-character title stays whole.
                        if (promptStr.length() > 8) {
                            promptStr = promptStr.substring(0, 7) + "...";
                        }
                    }
                    interMap.put(bookId, interNow.get(bookId));
                }
                // The text is set only while the daily banner check allows it; otherwise the value
                // from an earlier run is not cleared.
                if (StringUtils.isNotEmptyV2(promptStr) && PreferenceStore.isShelfBannerNotToday()) {
                    bannerText = promptStr;
                }
            }
        }

        // Cleared even when nothing matched, so books from an earlier load do not linger.
        synchronized (bookCache) {
            bookCache.clear();
            if (interMap.size() > 0)
                bookCache.putAll(interMap);
        }

        bannerState = feasible ? 1 : 0;

        if (StringUtils.isNotEmptyV2(bannerText))
            bannerState += 1;

        return bannerItems;
    }

    private boolean isPurchased(Book book) {
        String bookId = book.getBookID();
        // Online books count as bought when their bought list is non-empty, and any error counts
        // as not bought.
        if(book.getBookType()== Book.BookType.ONLINE){
            try{
               List<String> list= DownloadOnLineFreeBookTask.getBuyedList(bookId);
               if(list==null) return false;
                if(list.size()<=0) return false;
                return true;
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return false;
        }

        User user = PreferenceStore.getUserInfo();
        // Without a stored user, the purchase record is looked up with an empty user id.
        String userId = user != null ? user.getUserID() : "";
        boolean buyed = buyRecordDao.isBuyed(bookId, userId);
        if (!buyed) return false;

        return true;
    }

    public int getBannerState() {
        return bannerState;
    }

    public String getBannerText() {
        return bannerText;
    }

    public static List<Book> getCachedBooks() {
        synchronized (bookCache) {
            if (bookCache.size() == 0) return new ArrayList<>();
            return new ArrayList<>(bookCache.values());
        }
    }

    public static void removeCachedBook(String bookId) {
        synchronized (bookCache) {
            if (bookCache.size() == 0) return;
            if (bookCache.containsKey(bookId)) {
                bookCache.remove(bookId);
            }
        }
    }

    /**
     * Returns null when global free is on, the book is not cached, or its end time has passed.
     * Otherwise it returns "限免" for book tag 3 and "优惠" for any other tag.
     */
    public static String getBannerTag(String bookId) {
        if (User.hasGlobalFree())
            return null;

        String bannerTag = null;
        Book book;
        synchronized (bookCache) {
            book = bookCache.get(bookId);
        }
        if (book != null) {
            long endTime = book.getMillisByEndDate();
            if (System.currentTimeMillis() < endTime) {
                bannerTag = book.getBookTag() == 3 ? "限免" : "优惠";
            }
        }
        return bannerTag;
    }

    public static boolean isCached(String bookId) {
        synchronized (bookCache) {
            return bookCache.containsKey(bookId);
        }
    }

    public static int getCachedCount() {
        synchronized (bookCache) {
            return bookCache.size();
        }
    }
}
