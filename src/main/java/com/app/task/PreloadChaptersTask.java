/*
 * Decides whether a book counts as paid from its stored primary category. On an available
 * connection that is not GPRS, it also picks the uncached chapters to preload. cacheChapters
 * returns only the paid flag; the chosen chapters are left in pendingChapters for the caller to
 * read through getPendingChapters after the run. The flag is computed once per instance and kept
 * in the volatile checked and paid fields.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;
import com.app.db.BookDao;
import com.zalratec.model.AppConfig;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.VipAccount;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import app.util.NetworkUtil;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreloadChaptersTask extends BaseRoboAsyncTask {
    /**
     * Stays null when cacheChapters returns before the selection loop, for example when there is
     * no network, the link is GPRS or the limit is zero.
     */
    private List<Chapter> pendingChapters = null;
    @Inject
    BookDao bookDao;
    private Book book;

    @Override
    public Object run() throws Exception {
        return cacheChapters();
    }

    public PreloadChaptersTask(Context ctx, Book book) {
        super(ctx);
        this.book = book;
    }

    protected boolean loadPrimaryFlag() {
        Book book2 = null;
        try {
            book2 = bookDao.getBook(book.getBookID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (book2 == null) {
            checked = true;
            paid = false;
            return false;
        } else {
            // Any category other than "0" after StringUtils.replaceTrim_R_N counts as paid, so a
            // stored "1" gives true. SaveBookListTask and SyncBooksTask set "1". A missing book or
            // a failed lookup gives false.
            boolean flag = !"0".equals(StringUtils.replaceTrim_R_N(book2.getPrimaryCategory()));
            checked = true;
            paid = flag;
            return flag;
        }
    }

    volatile boolean checked = false;
    volatile boolean paid = false;

    public Boolean cacheChapters() throws Exception {
        boolean result = false;
        if (checked) {
            result = paid;
        } else {
            result = loadPrimaryFlag();
        }
        {
            try {
                List<Chapter> list = DownloadOnLineFreeBookTask.getAndSaveChapterInfoList(book.getBookID());
                if (list == null || list.size() == 0) {
                    return result;

                }
                boolean ok = NetworkUtil.isAvailable(SupperApplication.getInstance());
                if (!ok) {
                    return result;
                }
                ok = NetworkUtil.isGPRS(SupperApplication.getInstance());
                if (ok) {
                    return result;

                }

                AppConfig config = PreferenceStore.getUmengConfig();
                // The Wi-Fi limit applies on Wi-Fi and the 3G limit on any other connection that
                // is not GPRS. A limit of 0 ends the run with nothing selected.
                int preload_chapter_count = config.getChapterCacheByWifi();
                int chapterCacheBy3g = config.getChapterCacheBy3g();
                if (!NetworkUtil.isWifi(SupperApplication.getInstance())) {
                    preload_chapter_count = chapterCacheBy3g;
                }

                if (preload_chapter_count == 0) {
                    return result;
                }
                pendingChapters = new ArrayList<Chapter>();
                boolean vipFree = isVipFree();

                // collect uncached chapters until the limit or the first paid chapter
                for (Chapter ch : list) {
                    // Cached chapters are skipped without counting toward the limit or stopping
                    // the loop.
                    boolean flag = isChapterCached(ch);
                    if (flag) {
                        continue;
                    }
                    if (ch.getCoin() <= 0 || vipFree) {
                        pendingChapters.add(ch);
                    }

                    int total = pendingChapters.size();
                    if (total >= preload_chapter_count) {
                        break;
                    }

                    // The first uncached paid chapter ends the scan. With a limit of 3 and
                    // uncached chapters free, free, paid, free, only the first two are taken. With
                    // VIP free time the paid one is taken too, and then the scan stops.
                    if (ch.getCoin() > 0) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    protected boolean isOpened() {
        return false;
    }

    private boolean isVipFree() {
        long vipFreeTime = 0;
        if (book != null && book.isVip()) {
            VipAccount vip = PreferenceStore.getVipInfo();
            if (vip != null) {
                vipFreeTime = vip.getVipFreeTime();
            }
        }
        // Any positive free time counts, because it is not compared with the current time. A book
        // that is not VIP never qualifies.
        return vipFreeTime > 0;
    }

    private boolean isChapterCached(Chapter ch) {
        String path = PathUtil.getOnlineBookFile(book.getBookID(), ch.getId());

        File file = new File(path);
        // Files of 10 bytes or less count as not cached and are selected again.
        return file.exists() && file.isFile() && file.length() > 10;
    }

    public List<Chapter> getPendingChapters() {
        return pendingChapters;
    }
}
