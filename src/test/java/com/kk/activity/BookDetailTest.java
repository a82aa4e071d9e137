/*
 * Covers BookDetailsActivityV2 and the BriefCommentView it shows. The screen cases log in the
 * guest, open a book by id, and wait through ViewText for the server's text. They then check the
 * layout by window positions, the shelf through the BookDao from RoboGuice, a new intent for
 * another book, an error toast, and the read button's hand-off to BookReadingActivityV2. The brief
 * cases run with native graphics so line breaks use real font metrics, and they compare heights
 * after new text or after a second measure.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.app.Guest;
import com.app.Idle;
import com.app.NativeGraphics;
import com.app.R;
import com.app.ViewText;
import com.app.db.BookDao;
import com.kk.reader.core.Page;
import com.kk.widget.BriefCommentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

/** The detail screen shows the book from the server with its preview, puts it on the shelf and opens the reader. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    @Test
    public void showsTheBookAndAddsItToTheShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions); // the preview loads a free chapter
        String id = "5f3a9c2e-7d41-4b8e-a6f0-000000001003";
        ActivityController<BookDetailsActivityV2> detail = Robolectric.buildActivity(BookDetailsActivityV2.class,
                BookDetailsActivityV2.intentFromIds(app, id, "", "test")).setup();
        BookDetailsActivityV2 page = detail.get();
        // The title is the first sign that the book's data has arrived; the layout checks below
        // wait on it.
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), "第七号列车") != null, 10000);
        // Under the one shown tab strip the pager shows the preview of the first chapter, above the bottom bar.
        Idle.until(() -> ViewText.shows(page, "一共四十二位乘客"), 10000);
        View tabs = page.findViewById(R.id.act_book_detail_stl), pager = page.findViewById(R.id.act_book_detail_vp);
        View preview = ViewText.find(pager, "一共四十二位乘客"), bottom = page.findViewById(R.id.act_detail_bottom_layout);
        assertTrue(tabs.isShown() && tabs.getHeight() > 0 && preview.isShown() && preview.getHeight() > 0 && bottom.isShown());
        // The second tab strip, the one used when the page is scrolled, must be hidden, so only
        // one strip shows.
        assertFalse(page.findViewById(R.id.act_book_detail_layer_stl).isShown());
        // The preview starts no higher than the bottom edge of the tab strip and above the bottom
        // bar's top, so neither of them covers it.
        assertTrue(top(preview) >= top(tabs) + tabs.getHeight() && top(preview) < top(bottom));
        Rect seen = new Rect();
        // The pager's visible part ends at or above the bottom bar, and the bar's bottom edge lies
        // exactly at y 1920 in the window.
        assertTrue(pager.getGlobalVisibleRect(seen) && seen.bottom <= top(bottom) && top(bottom) + bottom.getHeight() == 1920);
        // The related books draw their rows; the 目录 tab lists the chapters.
        RecyclerView related = page.findViewById(R.id.act_book_detail_related_lv);
        Idle.until(() -> ViewText.shows(page, "") && related.getChildCount() > 0, 10000);
        assertTrue(related.isShown() && related.getChildAt(0).getHeight() > 0);
        ((ViewPager) pager).setCurrentItem(1, false);
        Idle.until(() -> ViewText.shows(page, "第二章 十三号座位"), 10000);

        BookDao dao = RoboGuice.getInjector(app).getInstance(BookDao.class);
        page.findViewById(R.id.act_detail_bottom_layout_add_shelf).performClick();
        // An exception from the DAO counts as not yet, so the poll keeps going until the book row
        // exists.
        Idle.until(() -> {
            try {
                return dao.getBook(id) != null;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        assertEquals("第七号列车", dao.getBook(id).getBookTitle());

        // Handed another book, the open page's preview and catalogue show that book.
        detail.newIntent(BookDetailsActivityV2.intentFromIds(app, "5f3a9c2e-7d41-4b8e-a6f0-000000001001", "", "test"));
        // Both the new book's preview text and one of its chapter titles must appear, so the same
        // activity has reloaded both tabs for the new intent.
        Idle.until(() -> ViewText.shows(page, "大雪下了三天三夜") && ViewText.shows(page, "第二章 第一把剑"), 10000);
    }

    @Test
    public void unknownBookGetsTheServersMessageInChinese() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        Robolectric.buildActivity(BookDetailsActivityV2.class,
                BookDetailsActivityV2.intentFromIds(app, "5f3a9c2e-7d41-4b8e-a6f0-000000009999", "", "test")).setup();
        // The toast must match the server's message exactly.
        Idle.until(() -> "书籍不存在".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** A brief set again with a longer text is laid out again, tall enough for all its lines. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the brief breaks its lines with real font metrics
    public void aLongerBriefGrowsTheView() throws Exception {
        NativeGraphics.ready();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BriefCommentView brief = new BriefCommentView(host);
        host.setContentView(brief, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        brief.setText("好书");
        shadowOf(Looper.getMainLooper()).idle();
        // Height after a short text and an idle main looper is the one-line baseline.
        int oneLine = brief.getHeight();
        brief.setText("山下小河慢慢流过田野，风吹动岸边的草。".repeat(10));
        shadowOf(Looper.getMainLooper()).idle();
        // Ten copies of the sentence must take more than three baseline heights; oneLine > 0 rules
        // out a view that was never laid out.
        assertTrue(oneLine > 0 && brief.getHeight() > 3 * oneLine);
    }

    /** A brief's first measure already leaves the icon its room on the first line, as the drawing does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBriefsFirstMeasureCountsTheIcon() throws Exception {
        NativeGraphics.ready();
        // The same fixed 1048 px width and unbounded height are used for both measures of every
        // text.
        int width = View.MeasureSpec.makeMeasureSpec(1048, View.MeasureSpec.EXACTLY);
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Lengths 1 to 119 walk the text through several line breaks, so some lengths fall just
        // where the icon's room moves a character to the next line.
        for (int n = 1; n < 120; n++) {
            BriefCommentView brief = new BriefCommentView(RuntimeEnvironment.getApplication());
            brief.setText("山".repeat(n));
            brief.measure(width, any);
            int first = brief.getMeasuredHeight();
            // forceLayout drops the cached measurement, so the second measure is computed afresh;
            // the two heights must match for each length.
            brief.forceLayout();
            brief.measure(width, any);
            assertEquals("length " + n, brief.getMeasuredHeight(), first);
        }
    }

    /**
     * Y position of the view in its window, used to compare views stacked on the page.
     */
    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the reader lays out pages with real font metrics
    public void readButtonOpensTheReaderOnTheFirstChapter() throws Exception {
        NativeGraphics.ready();
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions);
        String id = "5f3a9c2e-7d41-4b8e-a6f0-000000001003";
        BookDetailsActivityV2 page = Robolectric.buildActivity(BookDetailsActivityV2.class,
                BookDetailsActivityV2.intentFromIds(app, id, "", "test")).setup().get();
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), "第七号列车") != null, 10000);

        page.findViewById(R.id.act_detail_bottom_layout_reading).performClick();
        // The reader is started asynchronously after the click, so the test waits for the recorded
        // intent.
        Idle.until(() -> shadowOf(page).peekNextStartedActivity() != null, 10000);
        Intent read = shadowOf(page).getNextStartedActivity();
        assertEquals(BookReadingActivityV2.class.getName(), read.getComponent().getClassName());
        BookReadingActivityV2 reader = Robolectric.buildActivity(BookReadingActivityV2.class, read).setup().get();
        // shownPage waits until the reader has laid out a page.
        Page first = BookReadingTest.shownPage(reader);
        assertEquals(0, first.getSelection().getChapterIndex());
        assertTrue(BookReadingTest.text(first), BookReadingTest.text(first).contains("一共四十二位乘客"));

        // Night mode switched in the reader: the detail keeps its see-through status bar over the cover.
        reader.bottomMenuNight.performClick();
        // A status bar color of 0 is fully transparent; the second click then switches night mode
        // back off.
        Idle.until(() -> page.getWindow().getStatusBarColor() == 0, 5000);
        reader.bottomMenuNight.performClick();
    }
}
