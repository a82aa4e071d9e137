/*
 * Loads a book's chapter list, turns each chapter's content into a list of page images, and tracks
 * the reader's position. openBook must run first: it fills chapters and chapterIndexMap, which
 * nearly every other method reads. For cartoon books it also syncs purchased chapters, then loads
 * the chapter the progress record points at. loadChapterPages parses a chapter as a JSON array of
 * pages, prefetches pages at the reading position and caches the list in pageCache.
 * loadChapterAsync runs the same path on a ChapterLoadThread and posts start, loaded or error, and
 * end callbacks to the task handler. saveReadProgress and resetProgressToChapter turn positions
 * into an overall percentage saved through the record store.
 */
package app.ebook;

import com.aa.sdk.core.Logger;
import com.aa.sdk.task.SdkTask;
import com.aa.sdk.task.TaskService;
import com.google.gson.reflect.TypeToken;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.R2aActivity;
import com.kk.base.SupperApplication;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ImageDownloadTask;
import com.app.db.ReadRecordDao;
import com.zalratec.model.AppConstants;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.ContentItem2;
import com.zalratec.model.PageImage;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.app.task.ChapterDownloadTask;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.app.util.BoundedCache;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.api.BookApi;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChapterManager implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String tag = ChapterManager.class.getSimpleName();
    /**
     * Reading position shared with the caller; loadChapterList writes to it when currentChapterId
     * matches, and the prefetch in loadChapterPages reads its chapter and page index.
     */
    private final BookReadRecord progress;
    private final ReadRecordDao recordStore;
    PageLoadListener listener;
    private final Book book;
    /**
     * Replaced as a whole by loadChapterList and read from loader threads, hence volatile; null
     * until openBook has run.
     */
    private volatile List<Chapter> chapters;
    /**
     * Maps chapter id to its position in chapters; lookups unbox the Integer, so an id not in the
     * list throws NullPointerException in every method that reads this map.
     */
    private volatile Map<String, Integer> chapterIndexMap;
    /**
     * Parsed page lists keyed by chapter id, constructed with a bound of 3; both the synchronous
     * and the threaded load paths fill it.
     */
    private volatile BoundedCache<List<PageImage>> pageCache = new BoundedCache<List<PageImage>>(3);
    /**
     * When set before openBook, selects the chapter the progress record is moved to, at page 0.
     */
    private String currentChapterId;

    public ChapterManager(BookReadRecord progress, Book book, ReadRecordDao recordStore) {
        this.progress = progress;
        this.book = book;
        this.recordStore = recordStore;
        listener = new NoOpListener();
    }

    public String getCurrentChapterId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return currentChapterId;
    }

    public void setCurrentChapterId(String currentChapterId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.currentChapterId = currentChapterId;
    }

    /**
     * The chapter list must exist before purchases are synced and the current chapter is loaded.
     * Only cartoon books with a non-empty user id sync purchases: locally saved ids are registered
     * as bought, their count goes to the API, and any ids it returns are saved; an API failure is
     * only printed and the book still opens.
     */
    public void openBook() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        loadChapterList();
        if (book!=null&&book.isCartoonBook()) {//漫画要获取已购买列表
            User user = PreferenceStore.getUserInfo();
            String userId = null;
            if (user != null) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                userId = user.getUserID();
            }
            if (StringUtils.isNotEmptyV2(userId)) {
                String bookId = book.getBookID();
                List<String> chapterIds = DownloadOnLineFreeBookTask.getBuyedList(bookId);
                // A null local list becomes empty, so the count sent to the API is 0.
                if (chapterIds == null) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    chapterIds = new ArrayList<>();
                } else {
                    for (String orderChapterId : chapterIds) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }
                        BookReadingActivityV2.addBoughtBook(orderChapterId);
                    }
                }
                BookApi api = new BookApi();
                List<String> buyList = null;
                try {
                    buyList = api.getPurchasedChapterIds(bookId, userId, chapterIds.size());
                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }
                if (buyList != null && buyList.size() > 0) {
                    DownloadOnLineFreeBookTask.addAndSaveBuyedListNew(buyList, bookId);
                }
            }
        }
        loadCurrentChapter();
    }

    private Book getBook() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return book;
    }

    /**
     * Clamps the saved chapter index into the list, e.g. 12 with 10 chapters becomes 9 and -1
     * becomes 0, then loads that chapter, which fills pageCache. The prefetch inside runs only if
     * the stored index was already in range, since loadChapterPages compares against the unclamped
     * progress value.
     */
    private void loadCurrentChapter() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (chapters == null || chapters.size() == 0) {
            return;
        }
        int loadChapterIndex = progress.getChapterIndex();
        if (loadChapterIndex < 0) {
            loadChapterIndex = 0;
        } else if (loadChapterIndex >= chapters.size()) {
            loadChapterIndex = chapters.size() - 1;
        }
        List<PageImage> pages = loadChapterPages(chapters.get(loadChapterIndex).getId());
        if (book.hasDiscount()) {
        }
    }

    /**
     * Throws when the list is null or empty, so openBook stops before loading anything. With
     * duplicate ids the map keeps the last index while the progress record takes the first match,
     * because hasSetIndex blocks later matches.
     */
    private void loadChapterList() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        chapters = DownloadOnLineFreeBookTask.getAndSaveChapterInfoList(book.getBookID());
        if (chapters == null || chapters.size() == 0) {
            throw new Exception("章节列表为空");
        }
        chapterIndexMap = new HashMap<String, Integer>();
        boolean hasSetIndex = false;
        boolean containsCurrentChapter = StringUtils.isNotEmptyV2(currentChapterId);
        for (int i = 0; i < chapters.size(); i++) {
            Chapter oci = chapters.get(i);
            String temp = oci.getId();
            chapterIndexMap.put(temp, i);
            if (AppConstants.isDebugModel()) {
                Logger.d(tag, "oci.id=" + oci.getId() + "oci.name=" + oci.getName() + ",oci.coin=" + oci.getCoin());
            }
            if (containsCurrentChapter && !hasSetIndex && currentChapterId.equals(temp)) {
                progress.setChapterIndex(i);
                progress.setPageIndex(0);
                progress.setShowableIndex(0);
                hasSetIndex = true;
            }
        }
    }

    /**
     * Returns the cached list when present. Otherwise it fetches the chapter content, which must
     * be a JSON array (a leading "[" after trimming); anything else, null content or an empty
     * array returns null and caches nothing. chapterId must be in chapterIndexMap.
     */
    public List<PageImage> loadChapterPages(String chapterId) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (pageCache != null && pageCache.containsKey(chapterId)) {
            return pageCache.get(chapterId);
        }
        int idx = chapterIndexMap.get(chapterId);
        Chapter online = chapters.get(idx);

        ContentItem2 content = DownloadOnLineFreeBookTask.getAndSaveChapterContentStr(online, book, idx, null);
        if (content == null) {
            return null;
        }
        String cts = content.getContent();
        List<PageImage> imgs = null;
        if (StringUtils.isNotEmptyV2(cts) && cts.trim().startsWith("[")) {
            imgs = JsonUtil.getGson().fromJson(cts, new TypeToken<List<PageImage>>() {
            }.getType());
        }
        if (imgs != null && imgs.size() > 0) {
            int size = imgs.size();
            int addedCount = 0;
            // Stamps each page with its chapter, its position and the chapter's page count, which
            // isFirstPage, isLastPage and saveReadProgress read back later.
            for (int i = 0; i < size; i++) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                PageImage pi = imgs.get(i);
                pi.setChapterIndex(idx);
                pi.setPageIndex(i);
                pi.setPageSize(size);
            }

            // Stays empty when no user is stored; passed on to the background download.
            String chapUserId = "";
            User u = PreferenceStore.getUserInfo();
            if (u != null) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                chapUserId = u.getUserID();
            }
            // Only the chapter at the saved reading position is prefetched, and this call blocks
            // until that prefetch is done.
            if (idx == progress.getChapterIndex()) {
                //下载前面的方便显示
                ExecutorService fixedThreadPool = Executors.newFixedThreadPool(TaskService.getCorePoolSize() + 1);
                // Prefetches at most 5 pages from the clamped page index. Example: 8 pages with
                // saved page 6 gives start 6, 2 remaining, count min(2, 5) = 2, so pages 6 and 7
                // are submitted; with saved page 0, pages 0 to 4 go out.
                int need_download_count = Math.min(5, size);
                int start_offset = progress.getPageIndex();
                if (start_offset < 0) {
                    start_offset = 0;
                } else if (start_offset >= size) {
                    start_offset = size - 1;
                }
                int tmp_need = size - start_offset;
                need_download_count = Math.min(tmp_need, need_download_count);
                // Each ImageDownloadTask receives this latch; await below returns only once its
                // count reaches zero.
                CountDownLatch countDownLatch = new CountDownLatch(need_download_count);
                for (int i = start_offset; i < size; i++) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    PageImage pi = imgs.get(i);
                    fixedThreadPool.submit(new ImageDownloadTask(pi.getUrl(), book.getBookID(), countDownLatch));
                    addedCount++;
                    if (addedCount >= need_download_count) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }
                        break;
                    }
                }
                try {
                    //有可能没这么多，所以需要判断一下。
                    if (addedCount == need_download_count) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }
                        countDownLatch.await();
                    } else {
                        Logger.e(tag, "addedCount=" + addedCount + ",need_download_count=" + need_download_count);
                    }
                    // The pool is created per call and shut down after the wait; an exception from
                    // await skips the shutdown and is only printed.
                    fixedThreadPool.shutdown();
                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }
            }
            // Pages not prefetched here go to a background chapter download; for any chapter other
            // than the current one addedCount is 0, so the whole chapter is enqueued.
            if (addedCount < size) {
                //还有未下载的图片，交给后台下载任务
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                ChapterDownloadTask.enqueueDownload(
                        SupperApplication.getDefaultMessageSender(), null, online, chapUserId, getBook(), false);
            }
            // Only non-empty page lists are cached, so a chapter that parsed to nothing is fetched
            // again on the next call.
            pageCache.put(chapterId, imgs);
            return imgs;
        }
        return null;
    }

    /**
     * Uses the listener argument, not the field set in the constructor. On a cache hit the
     * listener runs on the caller's thread with no start or end callback, and an empty cached list
     * is reported as an error; otherwise loading runs on a new ChapterLoadThread.
     */
    public void loadChapterAsync(final String chapterId, PageLoadListener listener) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (pageCache.containsKey(chapterId)) {
            List<PageImage> images = pageCache.get(chapterId);
            if (listener != null) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                int chapterIndex = chapterIndexMap.get(chapterId);
                if (images == null || images.size() <= 0) {
                    listener.onChapterError(chapterId, chapterIndex, new Exception("lst is empty"));
                } else {
                    listener.onChapterLoaded(chapterId, chapterIndex, images);
                }
            }
        } else {
            Thread thread = new ChapterLoadThread(chapterId, listener);
            thread.start();
        }
    }

    /**
     * True only for page 0 of chapter 0.
     */
    public boolean isFirstPage(PageImage image) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        int chapterIndex = image.getChapterIndex();
        int pageIndex = image.getPageIndex();
        return chapterIndex == 0 && pageIndex == 0;
    }

    /**
     * Needs the last chapter's pages in pageCache; if they are not cached this returns false even
     * on its final page. Example: last chapter cached with 12 pages, page index 11 gives true, 10
     * gives false.
     */
    public boolean isLastPage(PageImage image) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        int chapterIndex = image.getChapterIndex();
        int pageIndex = image.getPageIndex();
        if (chapterIndex == (chapters.size() - 1)) {
            Chapter chapter = chapters.get(chapterIndex);
            String chapterId = chapter.getId();
            if (pageCache.containsKey(chapterId)) {
                if (pageIndex == pageCache.get(chapterId).size() - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isInLastChapter(PageImage image) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        int chapterIndex = image.getChapterIndex();
        return isLastChapter(chapterIndex);
    }

    /**
     * The chapter's id must be in chapterIndexMap, or unboxing throws.
     */
    public boolean isLastChapter(Chapter chapter) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return isLastChapter(chapterIndexMap.get(chapter.getId()));
    }

    public boolean isLastChapter(int chapterIndex) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return (chapterIndex == (chapters.size() - 1));
    }

    public boolean isInFirstChapter(PageImage image) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        int chapterIndex = image.getChapterIndex();
        return isFirstChapter(chapterIndex);
    }

    public boolean isFirstChapter(Chapter chapter) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        int chapterIndex = getChapterIndex(chapter);
        return isFirstChapter(chapterIndex);
    }

    public boolean isFirstChapter(int chapterIndex) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return chapterIndex == 0;
    }

    /**
     * Returns a DownloadOnLineFreeBookTask status; any exception, including an index outside the
     * list, gives STATUS_EXCEPTION. With no chapter list it separates a missing network from other
     * failures.
     */
    public int checkChapterStatus(int chapterIndex) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        try {
            if (chapters == null || chapters.size() == 0) {
                if (!NetworkUtil.isAvailable(SupperApplication.getInstance())) {
                    return DownloadOnLineFreeBookTask.STATUS_NOT_CONNECTION_INTERNET;
                }
                return DownloadOnLineFreeBookTask.STATUS_EXCEPTION;
            }
            Chapter chapter = chapters.get(chapterIndex);

            // Chapters with no coin price, or already stored locally as a file longer than 10
            // bytes, count as readable without payment.
            if (chapter.getCoin() <= 0) {
                return DownloadOnLineFreeBookTask.STATUS_OK;
            }
            //本地已有章节文件
            String sdPath = PathUtil.getOnlineBookFile(getBook().getBookID(), chapter.getId());
            File smallPicFile = new File(sdPath);
            if (smallPicFile.exists() && smallPicFile.length() > 10) {
                return DownloadOnLineFreeBookTask.STATUS_OK;
            }
            // The price is chosen in this order: VIP book with VIP free time left, book-level free
            // period, global free, book discount price, else the single-chapter purchase price.
            // Only a positive price is checked with canAutoDownload, whose non-OK status is
            // returned as is.
            String tmpLogCoinInfo;
            int tmpLogCoin = 0;
            VipAccount vipAccount = PreferenceStore.getVipInfo();
            if (getBook().isVip() && vipAccount != null && vipAccount.getVipFreeTime() > 0) {
                tmpLogCoinInfo = "VIP";
                tmpLogCoin = 0;
            } else if (getBook().hasFree()) {
                tmpLogCoinInfo = "限免";
                tmpLogCoin = 0;
            } else if (User.hasGlobalFree()) {
                tmpLogCoinInfo = User.getTextOnGlobalFree();
                tmpLogCoin = 0;
            } else {
                if (getBook().hasDiscount()) {
                    tmpLogCoin = getBook().getDiscountGoldNum();
                    tmpLogCoinInfo = "" + getBook().getDiscountGoldNum() + "分一章";
                } else {
                    tmpLogCoin = R2aActivity.createSingleBuyInfo(chapter, chapter.getCoin(), book).getPayNum();
                    tmpLogCoinInfo = "" + tmpLogCoin + "金币";
                }
            }
            Logger.d(tag, "getAndSaveChapterContentStr(),tmpLogCoinInfo=" + tmpLogCoinInfo);
            if (tmpLogCoin > 0) {
                int state = DownloadOnLineFreeBookTask.canAutoDownload(chapter, getBook(), tmpLogCoin);
                Logger.d(tag, "getAndSaveChapterContentStr(),state=" + state);
                if (state != DownloadOnLineFreeBookTask.STATUS_OK) {
                    return state;
                }
            }
            return DownloadOnLineFreeBookTask.STATUS_OK;
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
            return DownloadOnLineFreeBookTask.STATUS_EXCEPTION;
        }
    }

    /**
     * Fills the record returned by progress.duplicate() with the page's chapter and page index;
     * forward is stored as 1 and backward as 2. Failures are printed and shown as a toast.
     */
    public void saveReadProgress(PageImage current, int showableIndex, boolean forward) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        try {
            BookReadRecord pt = progress.duplicate();
            pt.setChapterIndex(current.getChapterIndex());
            pt.setPageIndex(current.getPageIndex());
            pt.assignShowableIndex(showableIndex);
            pt.assignIndexOfShowable(forward ? 1 : 2);
            int total = chapters.size();
            //章节起点进度加上本章内按页数折算的进度
            float chapterProgress = pt.getChapterIndex() * 100f / total;
            float step = (pt.getChapterIndex() + 1) * 100f / total - chapterProgress;
            chapterProgress = chapterProgress + step * (current.getPageIndex() + 1) / current.getPageSize();
            pt.setProgressOfAll(chapterProgress);
            if (recordStore != null) {
                recordStore.saveReadRecord(pt);
            }
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
            ToastUtils.show(SupperApplication.getInstance(), "阅读进度保存失败");
        }
    }

    /**
     * Ratio of widthDipRound to the screen width scaled by total / defaultWidth from scaleWidth.
     */
    public static float widthRatio(int widthDipRound, int defaultWidth, int total) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return 1f * widthDipRound / scaleWidth(defaultWidth, total);
    }

    /**
     * Rounds screenWidth * total / defaultWidth, e.g. screen 1080, total 750, default 375 gives
     * 2160; computed in float, so defaultWidth 0 yields Integer.MAX_VALUE instead of throwing.
     */
    public static int scaleWidth(int defaultWidth, int total) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return Math.round(SupperApplication.getScreenWidth() * total * 1f / defaultWidth);
    }

    /**
     * Vertical counterpart of widthRatio, dividing by scaleHeight.
     */
    public static float heightRatio(int heightDipRound, int defaultHeight, int total) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return 1f * heightDipRound / scaleHeight(defaultHeight, total);
    }


    /**
     * Rounds screenHeight * total / defaultHeight, in float as in scaleWidth.
     */
    public static int scaleHeight(int defaultHeight, int total) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return Math.round(SupperApplication.getScreenHeight() * total * 1f / defaultHeight);
    }

    /**
     * Saves the chosen chapter with page and showable index 0 and sets progress to the end of that
     * chapter: chapter 4 of 10 gives (4 + 1) * 100 / 10 = 50. Failures get the same toast as
     * saveReadProgress.
     */
    public void resetProgressToChapter(Chapter chapter, int pageIndex) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        try {
            int chapterIndex = getChapterIndex(chapter);
            BookReadRecord pt = progress.duplicate();
            pt.setChapterIndex(chapterIndex);
            pt.assignShowableIndex(0);
            pt.setPageIndex(0);
            int total = chapters.size();
            float currentProgress = (pt.getChapterIndex() + 1) * 100f / total;
            pt.setProgressOfAll(currentProgress);
            if (recordStore != null) {
                recordStore.saveReadRecord(pt);
            }
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
            ToastUtils.show(SupperApplication.getInstance(), "阅读进度保存失败");
        }
    }

    public BookReadRecord getReadingProgress() {
        return progress;
    }

    public Chapter getChapter(int index) {
        return chapters.get(index);
    }

    /**
     * A null chapter or an unloaded list yields 0, the same as the first chapter; an id missing
     * from the map throws when unboxed.
     */
    public int getChapterIndex(Chapter current) {
        if (current == null || chapters == null) {
            return 0;
        }
        return chapterIndexMap.get(current.getId());
    }

    public int getChapterIndex(String chapterId) {
        if (chapterId == null || chapters == null) {
            return 0;
        }
        return chapterIndexMap.get(chapterId);
    }

    public List<PageImage> getCachedPages(String chapterId) {
        return pageCache.get(chapterId);
    }

    /**
     * Returns null when the chapter at the saved index is not in pageCache; the index is not
     * clamped here.
     */
    public List<PageImage> getCurrentPages() {
        int chapterIndex = progress.getChapterIndex();
        String chapterId = chapters.get(chapterIndex).getId();
        return getCachedPages(chapterId);
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public int getChapterCount() {
        return chapters.size();
    }

    /**
     * Callbacks for one chapter load; the threaded path posts them to the task handler as start,
     * then loaded or error, then end.
     */
    public interface PageLoadListener {
        void onChapterStart(String chapterId);

        void onChapterError(String chapterId, int chapterIndex, Throwable e);

        void onChapterLoaded(String chapterId, int chapterIndex, List<PageImage> images);

        void onChapterEnd(String chapterId);
    }

    /**
     * Default listener assigned in the constructor.
     */
    public class NoOpListener implements PageLoadListener {
        @Override
        public void onChapterStart(String chapterId) {
            //no op
        }

        @Override
        public void onChapterError(String chapterId, int chapterIndex, Throwable e) {
            //no op
        }

        @Override
        public void onChapterLoaded(String chapterId, int chapterIndex, List<PageImage> images) {
            //no op
        }

        @Override
        public void onChapterEnd(String chapterId) {
            //no op
        }
    }

    /**
     * Each notifier wraps one callback so it can be posted to the task handler, and skips a null
     * listener.
     */
    private static class ChapterEndNotifier implements Runnable {
        private String chapterId;
        PageLoadListener listener;

        public ChapterEndNotifier(String chapterId, PageLoadListener listener) {
            this.chapterId = chapterId;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onChapterEnd(chapterId);
            }
        }
    }

    private static class ChapterErrorNotifier implements Runnable {
        Exception error;
        PageLoadListener listener;
        private String chapterId;
        private int index;

        public ChapterErrorNotifier(String chapterId, PageLoadListener listener, int index, Exception error) {
            this.chapterId = chapterId;
            this.listener = listener;
            this.index = index;
            this.error = error;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onChapterError(chapterId, index, error);
            }
        }
    }

    private static class ChapterLoadedNotifier implements Runnable {
        List<PageImage> chapters;
        PageLoadListener listener;
        private String chapterId;
        private int index;

        public ChapterLoadedNotifier(String chapterId, PageLoadListener listener, int index, List<PageImage> chapters) {
            this.chapterId = chapterId;
            this.listener = listener;
            this.index = index;
            this.chapters = chapters;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onChapterLoaded(chapterId, index, chapters);
            }
        }
    }

    private static class ChapterStartNotifier implements Runnable {
        PageLoadListener listener;
        private String chapterId;

        public ChapterStartNotifier(String chapterId, PageLoadListener listener) {
            this.chapterId = chapterId;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onChapterStart(chapterId);
            }
        }
    }

    /**
     * Loads one chapter off the calling thread and reports through the listener it was given.
     */
    public class ChapterLoadThread extends Thread {
        PageLoadListener listener;
        private String chapterId;

        public ChapterLoadThread(String chapterId, PageLoadListener listener) {
            this.chapterId = chapterId;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Start is posted before any work and end is posted in finally, so every run delivers
            // both.
            SdkTask.getTaskHandler().post(new ChapterStartNotifier(chapterId, listener));
            // Stays -1 in the error callback when the id is not in chapterIndexMap, because the
            // unboxing throws before index is assigned.
            int index = -1;
            try {
                index = chapterIndexMap.get(chapterId);
                List<PageImage> lst = loadChapterPages(chapterId);
                // A null or empty page list posts neither loaded nor error, only start and end.
                if (lst != null && lst.size() > 0) {
                    pageCache.put(chapterId, lst);
                    SdkTask.getTaskHandler().post(new ChapterLoadedNotifier(chapterId, listener, index, lst));
                }
            } catch (Exception e) {
                SdkTask.getTaskHandler().post(new ChapterErrorNotifier(chapterId, listener, index, e));
            } finally {
                SdkTask.getTaskHandler().post(new ChapterEndNotifier(chapterId, listener));
            }
        }
    }
}
