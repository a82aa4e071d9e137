/*
 * Turns a book's chapters into drawn pages and moves a reading cursor through them. loadChapter
 * builds each chapter's paragraph list once, through getChapterContent and createShowableList2,
 * and caches it by chapter index. buildPage fills one screen from a (chapter, showable, offset)
 * start with Paint.breakText and records where it stopped, and draw renders the result into a
 * full-screen bitmap. Forward moves start from the end of the page just built; backward moves
 * rebuild pages from the chapter's start until one reaches the cursor, and moveTo sets the cursor
 * before the final build. Bookmarks sit in one static list shared by all loaders and guarded by
 * class-level synchronization.
 */
package app.ebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.aa.sdk.core.Logger;
import com.app.R;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.Page;
import com.kk.reader.core.PaintHelper;
import com.kk.reader.core.ReaderStyle;
import com.kk.reader.core.ThemeManager;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.zalratec.model.Book;
import com.zalratec.model.FontTheme;
import com.zalratec.model.PagePositionRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the book loaders: keeps each chapter's showable list (paragraph items made by
 * createShowableList2), lays the text out into pages for the reader style and screen, and draws
 * each page into a bitmap. The cursor is the start of the page fetched last.
 */
public abstract class PageLoader implements PageSource {
    protected static final String TAG = "PageLoader";
    protected final String logTag = getClass().getSimpleName();
    private static final String PUNCTUATION = "，。、；：？！”’）》」』…";
    /**
     * Shared by every loader and touched only inside the static synchronized methods, so all
     * access locks on the class.
     */
    private static final List<PagePositionRecord> marks = new ArrayList<>();
    /**
     * Goes up on every buildPage, including pages built only to find where a page ends, and
     * becomes the page number; resetPageCounter sets it back to zero.
     */
    private static int pageCounter = 0;
    /**
     * Count of live bitmaps kept by logBitmap: plus one for each create report, minus one for each
     * recycle report. It is only logged.
     */
    private static int bitmapCount = 0;
    /** The page colour ReaderView gives night mode. */
    private static final int NIGHT_BACKGROUND = -15132391;

    private final Context context;
    /**
     * Kept exactly as passed in; the cursor is a copy, so moving between pages never changes this
     * record.
     */
    private final BookReadRecord lastReadRecord;
    protected ReaderStyle style;
    protected BookReadRecord cursor;
    protected Book book;
    protected List<BookChapter> chapters;
    /**
     * Maps a chapter index to its showable list. loadChapter fills it when cache is true; release
     * and a script switch in setConfig empty it.
     */
    private final Map<Integer, ArrayList<PageItem>> showables = new HashMap<>();
    private Paint paint;
    private Paint titlePaint;
    private int width;
    private int height;
    /**
     * lastPage, endShowableIndex and chapterEnd describe the page built most recently. Because
     * moveTo builds last, after a navigation call they describe the page that was returned.
     */
    private PagePositionRecord lastPage;
    private int endShowableIndex = 0;
    private boolean chapterEnd = false;

    public PageLoader(Context context, ReaderStyle style, BookReadRecord record, Book book) {
        this.context = context;
        this.style = style;
        this.book = book;
        this.lastReadRecord = record;
        // A copy, so moving the cursor leaves the caller's record untouched; without a record, a
        // new one is made from the book's id.
        this.cursor = record != null ? record.copy() : BookReadRecord.createForBook(book.getBookID());
        onLayoutChanged();
    }

    public static void resetPageCounter() {
        pageCounter = 0;
    }

    public static void logBitmap(Bitmap bitmap, boolean created, String from) {
        bitmapCount += created ? 1 : -1;
        Logger.d(TAG, (created ? "create " : "recycle ") + bitmap + " from " + from + ", live=" + bitmapCount);
    }

    public static synchronized void clearMarks() {
        marks.clear();
    }

    public static synchronized void addMark(PagePositionRecord mark) {
        if (mark != null) {
            marks.add(mark);
        }
    }

    public static synchronized void addMarks(List<PagePositionRecord> list) {
        marks.addAll(list);
    }

    public static synchronized void removeMark(String rid) {
        // Walks backwards so that removing an entry does not shift the entries still to visit.
        // Every mark with that rid is removed, and a null rid removes none.
        for (int i = marks.size() - 1; i >= 0; i--) {
            if (rid != null && rid.equals(marks.get(i).getRid())) {
                marks.remove(i);
            }
        }
    }

    /** Width share of a closing punctuation mark that is blank, so a line may end past the edge. */
    public static float getPunctuationWidth(char c) {
        return PUNCTUATION.indexOf(c) >= 0 ? 0.5f : 0f;
    }

    public Context getContext() {
        return context;
    }

    public Book getBook() {
        return book;
    }

    public ReaderStyle getSettings() {
        return style;
    }

    @Override
    public void setConfig(ReaderStyle config) {
        if (style != null && config != null && style.isLanguageSimple() != config.isLanguageSimple()) {
            showables.clear(); // chapters were converted to the old script when they loaded
        }
        this.style = config;
        onLayoutChanged();
    }

    /** Screen size or style changed: paints and line breaks are computed again. */
    public void onLayoutChanged() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        paint = PaintHelper.createReaderPaint(style, context);
        // The title paint is a bold copy of the body paint at 1.3 times its size, so it follows
        // every style change applied here.
        titlePaint = new Paint(paint);
        titlePaint.setTextSize(paint.getTextSize() * 1.3f);
        titlePaint.setFakeBoldText(true);
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    public List<BookChapter> getChapters() {
        return chapters;
    }

    public int getChapterCount() {
        return chapters == null ? 0 : chapters.size();
    }

    public BookChapter getChapter(int index) {
        if (chapters == null || index < 0 || index >= chapters.size()) {
            return null;
        }
        return chapters.get(index);
    }

    public String getChapterId(int index) {
        BookChapter chapter = getChapter(index);
        return chapter == null ? null : chapter.getChapterId();
    }

    public String getChapterTitle(int index) {
        BookChapter chapter = getChapter(index);
        return chapter == null ? EMPTY_TITLE : chapter.getBookTitle();
    }

    public String getCurrentChapterTitle() {
        return getChapterTitle(cursor.getChapterIndex());
    }

    @Override
    public BookReadRecord getBookInfo() {
        return cursor;
    }

    public BookReadRecord n() {
        return cursor;
    }

    public BookReadRecord getLastReadRecord() {
        return lastReadRecord;
    }

    public PagePositionRecord getLastPageInfo() {
        return lastPage;
    }

    public int getStartShowableIndex() {
        return cursor.getShowableIndex();
    }

    public int getStartIndexOfShowable() {
        return cursor.getIndexOfShowable();
    }

    public int getEndShowableIndex() {
        return endShowableIndex;
    }

    public void restoreCursor(BookReadRecord record) {
        if (record != null) {
            cursor = record.copy();
        }
    }

    public void restoreState(PagePositionRecord ppr) {
        if (ppr == null) {
            return;
        }
        cursor.setChapterIndex(ppr.getChapterIndex());
        cursor.setShowableIndex(ppr.getPageStartShowableIndex());
        cursor.setIndexOfShowable(ppr.getPageStartIndexOfShowable());
    }

    /** True at the first page of the book. */
    @Override
    public boolean isLoaded() {
        return cursor.getChapterIndex() <= 0 && getStartShowableIndex() <= 0 && getStartIndexOfShowable() <= 0;
    }

    /** True when the cursor is in the last chapter. */
    @Override
    public boolean isEmpty() {
        // With no chapters the bound is -1, so any cursor index from -1 up counts as the last
        // chapter.
        return cursor.getChapterIndex() >= getChapterCount() - 1;
    }

    /** True when the cursor is in the first chapter. */
    @Override
    public boolean isCoverReady() {
        return cursor.getChapterIndex() <= 0;
    }

    @Override
    public boolean isChapterEnd() {
        return chapterEnd;
    }

    /**
     * Always STATUS_OK here. buildPage locks a page whose chapter reports any other status, so an
     * override decides which chapters are locked.
     */
    public int getLoadStatus(int chapterIndex) {
        return DownloadOnLineFreeBookTask.STATUS_OK;
    }

    public boolean hasAdConfig(Book book, BookChapter chapter) {
        return false;
    }

    @Override
    public void release() {
        showables.clear();
    }

    protected void addParagraph(ArrayList<PageItem> list, String text) {
        addParagraphWithType(list, text, PageItem.FLAG_BOOK_CONTENT);
    }

    protected void addParagraphWithType(ArrayList<PageItem> list, String text, int type) {
        String content = style.isLanguageSimple() ? text : PaintHelper.toTraditional(text);
        list.add(new TextLine(content).setCt(type));
    }

    protected boolean hasAdItem(ArrayList<PageItem> list) {
        for (PageItem item : list) {
            // A list counts as holding an ad when any item is a reward tip or carries either
            // advert content type.
            if (item instanceof RewardTipItem || item.getContentType() == PageItem.TPYE_ADVERT || item.getContentType() == PageItem.TPYE_ADVERT_SMALL) {
                return true;
            }
        }
        return false;
    }

    /** Loads and caches a chapter's showable list; indexes outside the book are ignored. */
    protected synchronized ArrayList<PageItem> loadChapter(boolean cache, int chapterIndex) throws Exception {
        return loadChapter(cache, chapterIndex, "");
    }

    protected synchronized ArrayList<PageItem> loadChapter(boolean cache, int chapterIndex, String from) throws Exception {
        // An out-of-range index returns null; buildPage turns that into IndexOutOfBoundsException,
        // and getPages passes it on.
        if (chapterIndex < 0 || chapterIndex >= getChapterCount()) {
            return null;
        }
        ArrayList<PageItem> list = showables.get(chapterIndex);
        if (list != null) {
            return list;
        }
        Logger.d(logTag, "loadChapter(" + chapterIndex + ")," + from);
        list = createShowableList2(getChapterContent(chapterIndex), chapterIndex);
        // Each item is given its position in the list and its chapter. buildPage copies these onto
        // the lines it cuts, and selections and marks compare against them.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setShowableIndex(i);
            list.get(i).setChapterIndex(chapterIndex);
        }
        // With cache false, the list is built again on every call and never stored.
        if (cache) {
            showables.put(chapterIndex, list);
        }
        return list;
    }

    public ArrayList<PageItem> getPages(int chapterIndex) {
        try {
            return loadChapter(true, chapterIndex);
        } catch (Exception e) {
            Logger.e(logTag, "getPages", e);
            return null;
        }
    }

    public ArrayList<PageItem> getCurrentPages() {
        return getPages(cursor.getChapterIndex());
    }

    /** Sets the comment count shown by the chapter's reward/discussion tip. */
    public void appendRewardLabel(int chapterIndex, int count, int adCount) {
        // Only a cached chapter is updated. buildPage appends the count to the tip as "(count)"
        // the next time it lays the tip out, and only when the count is above zero.
        ArrayList<PageItem> list = showables.get(chapterIndex);
        if (list == null) {
            return;
        }
        for (PageItem item : list) {
            if (item instanceof RewardTipItem) {
                ((RewardTipItem) item).setIndex(count);
            }
        }
    }

    /** The page at the cursor. */
    @Override
    public Page getPrevPage() throws Exception {
        return buildPage(cursor.getChapterIndex(), cursor.getShowableIndex(), cursor.getIndexOfShowable());
    }

    /** The page after the one at the cursor; the cursor moves to it. */
    @Override
    public Page getCurrentPage() throws Exception {
        // The page at the cursor is built only to learn where it ends; that end becomes the start
        // of the page returned.
        Page page = getPrevPage();
        PagePositionRecord sel = page.getSelection();
        int ci = sel.getChapterIndex();
        ArrayList<PageItem> list = loadChapter(true, ci);
        int si = sel.getEndShowableIndex();
        int off = sel.getEndIndexOfShowable();
        // Past the chapter's last showable, the next page starts the following chapter. For
        // example, a page ending at showable 10 of a 10-item chapter 3 leads to chapter 4 at (0,
        // 0). In the last chapter the result is null.
        if (list == null || si >= list.size()) {
            if (ci + 1 >= getChapterCount()) {
                return null;
            }
            ci++;
            si = 0;
            off = 0;
        }
        return moveTo(ci, si, off);
    }

    /** The page before the one at the cursor; the cursor moves to it. */
    @Override
    public Page getNextPage() throws Exception {
        int ci = cursor.getChapterIndex();
        int si = cursor.getShowableIndex();
        int off = cursor.getIndexOfShowable();
        // At a chapter's start, the page before is the last page of the previous chapter, so the
        // target becomes that chapter's end (its item count, offset 0). Before chapter 0 the
        // result is null.
        if (si <= 0 && off <= 0) {
            if (ci <= 0) {
                return null;
            }
            ci--;
            ArrayList<PageItem> list = loadChapter(true, ci);
            si = list == null ? 0 : list.size();
            off = 0;
        }
        // Walk the chapter's pages from its start until the page that reaches the old start.
        int ps = 0, po = 0;
        // Each step builds and draws a whole page, so the walk costs one bitmap and one
        // pageCounter step for every page before the target.
        while (true) {
            Page page = buildPage(ci, ps, po);
            PagePositionRecord sel = page.getSelection();
            int es = sel.getEndShowableIndex(), eo = sel.getEndIndexOfShowable();
            // A page is the one before the target when its end reaches the target. With pages
            // ending at (3,0), (7,20) and (12,0) and the cursor at (7,20), the page starting at
            // (3,0) is returned. The last test stops the walk when a page ends where it started.
            if (es > si || (es == si && eo >= off) || (es == ps && eo == po)) {
                return moveTo(ci, ps, po);
            }
            ps = es;
            po = eo;
        }
    }

    /** The page holding the given position; the cursor moves to that page's start. */
    public Page getPageInfoAt(BookReadRecord record, boolean exact) throws Exception {
        int ci = record.getChapterIndex();
        // Negative positions are treated as the chapter's start.
        int si = Math.max(record.getShowableIndex(), 0);
        int off = Math.max(record.getIndexOfShowable(), 0);
        int ps = 0, po = 0;
        while (true) {
            PagePositionRecord sel = buildPage(ci, ps, po).getSelection();
            int es = sel.getEndShowableIndex(), eo = sel.getEndIndexOfShowable();
            // The test is strict (eo > off), so a page that ends exactly at the position is passed
            // over and the page that starts there is taken. With exact false, the first test
            // returns a page laid out from the position itself rather than from a page boundary.
            if (es > si || (es == si && eo > off) || (es == ps && eo == po) || !exact) {
                return moveTo(ci, exact ? ps : si, exact ? po : off);
            }
            ps = es;
            po = eo;
        }
    }

    private Page moveTo(int ci, int si, int off) throws Exception {
        // The cursor holds the page's start, so the next forward or backward move measures from
        // here.
        cursor.setChapterIndex(ci);
        cursor.setShowableIndex(si);
        cursor.setIndexOfShowable(off);
        return buildPage(ci, si, off);
    }

    /** Lays out one page from (chapter, showable, offset) and draws it. */
    private Page buildPage(int ci, int si, int off) throws Exception {
        ArrayList<PageItem> list = loadChapter(true, ci);
        if (list == null) {
            throw new IndexOutOfBoundsException("chapter " + ci + " of " + getChapterCount());
        }
        float lineRate = style.getLineSpaceRate() - 9f;
        float left = style.getPaddingLeft();
        float textWidth = width - left - style.getPaddingRight();
        float bottom = height - style.getPaddingBottom();
        // The first line's top leaves room for the small chapter title, which draw places at
        // paddingTop plus 0.6 of the text size.
        float y = style.getPaddingTop() + paint.getTextSize() * 1.5f;
        Page page = new Page();
        ArrayList<PageItem> lines = new ArrayList<>();
        // A start past the list's end is clamped, giving an empty page that ends at the chapter's
        // end; the start recorded in the selection keeps the values passed in.
        int s = Math.min(si, list.size()), o = off;
        while (s < list.size()) {
            PageItem item = list.get(s);
            String text = item.getContent() == null ? "" : item.getContent();
            Paint p = item.getCt() == PageItem.FLAG_BOOK_TITLE_TYPE ? titlePaint : paint;
            float lineHeight = PaintHelper.getScaledFontHeight(PaintHelper.getSafeFontMetrics(p), lineRate);
            if (item instanceof RewardTipItem) {
                // For a reward tip, offsets count in this decorated text, not in the stored
                // content.
                text = item.getContent().replace("#", "  |  ") + (((RewardTipItem) item).getIndex() > 0 ? "(" + ((RewardTipItem) item).getIndex() + ")" : "");
            }
            // An empty item, or an offset at the end of an item, is skipped without taking any
            // space.
            if (o >= text.length()) {
                s++;
                o = 0;
                continue;
            }
            // A line that would cross the bottom ends the page. The first line is the exception:
            // it is placed even when it overflows, so every page moves forward.
            if (y + lineHeight > bottom && !lines.isEmpty()) {
                break;
            }
            int n = Math.max(1, p.breakText(text, o, text.length(), true, textWidth, null));
            // Text stays text; TextContentItem (type 2) is what the reader treats as a picture.
            PageItem line = item instanceof TextContentItem ? new TextContentItem(text.substring(o, o + n)) : new TextLine(text.substring(o, o + n));
            line.setCt(item.getCt());
            line.setChapterIndex(ci);
            line.setShowableIndex(s);
            line.setStartIndexOfShowable(o);
            line.setEndIndexOfShowable(o + n);
            line.setRawStartY(y);
            line.setRowEndY(y + lineHeight);
            lines.add(line);
            y += lineHeight;
            o += n;
            // After a paragraph's last line, the next paragraph starts after an extra gap of 0.3
            // of a line.
            if (o >= text.length()) {
                s++;
                o = 0;
                y += lineHeight * 0.3f;
            }
        }
        pageCounter++;
        PagePositionRecord sel = new PagePositionRecord();
        sel.setBookId(book.getBookID());
        sel.setChapterIndex(ci);
        sel.setChapterTitle(getChapterTitle(ci));
        sel.setStartShowableIndex(si);
        sel.setStartIndexOfShowable(off);
        sel.setPageStartShowableIndex(si);
        sel.setPageStartIndexOfShowable(off);
        sel.setEndShowableIndex(s);
        sel.setEndIndexOfShowable(o);
        BookReadRecord layout = cursor.copy();
        layout.setChapterIndex(ci);
        layout.setShowableIndex(si);
        layout.setIndexOfShowable(off);
        // Progress is the share of items finished by the page's end: ending at item 6 of 12 gives
        // 50. An empty chapter counts as 100.
        layout.setProgressOfChapter(list.isEmpty() ? 100f : 100f * s / list.size());
        page.setContents(lines);
        page.setLeftMargin(style.getPaddingLeft());
        page.setRightMargin(style.getPaddingRight());
        page.setTopMargin(style.getPaddingTop());
        page.setLineSpacing(PaintHelper.getScaledFontHeight(PaintHelper.getSafeFontMetrics(paint), lineRate));
        page.setFontSize(style.getFontSize());
        page.setSelection(sel);
        page.setLayout(layout);
        page.setPageNumber(pageCounter);
        page.setChapterTitle(getChapterTitle(ci));
        page.setFooter(getChapterTitle(ci));
        page.setBookTitle(book.getBookTitle());
        // Only the book's very first page is marked visible.
        page.setVisible(ci <= 0 && si <= 0 && off <= 0);
        // The book's last page is locked too: the reader answers "next" on it with its end message.
        page.setLocked(getLoadStatus(ci) != DownloadOnLineFreeBookTask.STATUS_OK || (ci >= getChapterCount() - 1 && s >= list.size()));
        page.setFull(s >= list.size());
        page.setLoaded(true);
        page.setHighlighted(hasMark(sel));
        chapterEnd = s >= list.size();
        endShowableIndex = s;
        lastPage = sel;
        page.setImage(draw(page));
        return page;
    }

    private static synchronized boolean hasMark(PagePositionRecord sel) {
        // A mark matches by its starting showable alone, which must lie between the page's first
        // and last showable inclusive. Offsets are not compared, so a mark in a paragraph split
        // over two pages matches both pages.
        for (PagePositionRecord mark : marks) {
            if (mark.getChapterIndex() == sel.getChapterIndex()
                    && mark.getStartShowableIndex() >= sel.getStartShowableIndex()
                    && mark.getStartShowableIndex() <= sel.getEndShowableIndex()) {
                return true;
            }
        }
        return false;
    }

    private Bitmap draw(Page page) {
        // At least 1x1, because createBitmap rejects a zero size; each bitmap made here is counted
        // through logBitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.RGB_565);
        logBitmap(bitmap, true, logTag);
        Canvas canvas = new Canvas(bitmap);
        FontTheme theme = ThemeManager.getThemeById(style.getThemeId());
        // Night mode paints the page with the reader's night colours instead of the theme's.
        boolean night = ReaderStyle.isNightMode();
        canvas.drawColor(night ? NIGHT_BACKGROUND : theme.getBgColor());
        // These are copies, so night recolouring never changes the loader's own paints.
        Paint body = new Paint(paint);
        Paint title = new Paint(titlePaint);
        if (night) {
            int color = context.getResources().getColor(R.color.col_7b7f82);
            body.setColor(color);
            title.setColor(color);
        }
        Paint small = new Paint(body);
        small.setTextSize(paint.getTextSize() * 0.6f);
        canvas.drawText(page.getChapterTitle() == null ? EMPTY_TITLE : page.getChapterTitle(),
                style.getPaddingLeft(), style.getPaddingTop() + small.getTextSize(), small);
        for (PageItem line : page.getContents()) {
            Paint p = line.getCt() == PageItem.FLAG_BOOK_TITLE_TYPE ? title : body;
            // Each baseline sits at the line's row bottom minus the paint's descent, so descenders
            // end at the row's edge. Every line starts at the left padding.
            canvas.drawText(line.getContent(), style.getPaddingLeft(), line.getRowEndY() - p.descent(), p);
        }
        return bitmap;
    }

    /** A line of text (TPYE_TXT): the reader lets text be selected, pictures not. */
    static class TextLine extends PageItem {
        TextLine(String text) {
            this.content = text;
        }

        @Override
        public int getContentType() {
            return TPYE_TXT;
        }
    }
}
