package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.db.ReadRecordDao;
import com.kk.widget.PreTextView;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.api.BookApi;

/** Single-chapter purchase: buying a locked chapter with no balance offers the recharge screen instead. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPurchaseTest {

    /** The shown chapter's preview, once its text is in. */
    private static PreTextView preview(View view) {
        if (view instanceof PreTextView && view.isShown() && ((PreTextView) view).getText().contains("卖花的阿姨")) {
            return (PreTextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PreTextView found = preview(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void lockedChapterWithoutBalanceLeadsToRecharge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        List<Chapter> chapters = new BookApi().getAllChapters("5f3a9c2e-7d41-4b8e-a6f0-000000001006");
        Chapter locked = chapters.get(2);
        assertTrue(locked.getCoin() > 0);
        Book book = new BookApi().getBookDetail("5f3a9c2e-7d41-4b8e-a6f0-000000001006", null).getBook();

        SignlePurchaseActivity buy = Robolectric.buildActivity(SignlePurchaseActivity.class,
                SignlePurchaseActivity.createIntent(app, book, locked)).setup().get();
        Idle.until(() -> buy.findViewById(R.id.widget_buy_view_chapter_btn_v2_new) != null, 15000);
        // The page shows the chapter, its price, the balance and the buy button, each at its whole width.
        for (String text : new String[] {"第三章", "20金币", "余额：0", "购买"}) {
            assertTrue(text, ViewText.shows(buy, text));
            TextView shown = ViewText.find(buy.getWindow().getDecorView(), text);
            assertTrue(text, shown.getWidth() >= shown.getPaint().measureText(shown.getText().toString()));
        }
        // Under them, the chapter's preview shows its paragraphs each on a line of its own.
        Idle.until(() -> preview(buy.getWindow().getDecorView()) != null, 15000);
        PreTextView preview = preview(buy.getWindow().getDecorView());
        assertTrue(ViewText.shows(buy, "余额：0") && preview.isShown() && preview.getHeight() > 0);
        assertFalse(preview.getText(), preview.getText().contains("##p#"));
        assertTrue(preview.getText(), preview.getText().contains("一个故事。\n") && preview.getText().contains("自己的那一道。\n"));
        // The buy views report a tap on a chapter's buy button through BuyActionListener.onBuyClick.
        buy.onBuyClick(null, locked, null);
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.getWindow().getDecorView().findViewById(R.id.dialog_ok);
        assertNotNull(ok);
        ok.performClick();
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !R1Activity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("recharge screen not started", next);
        assertEquals(R1Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void lockedChapterFromTheCatalogueOpensThePurchasePageAfterAReaderClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions);
        // ReadBookTask saves the catalogue's chapter through ReadRecordDao.getReadRecordDao(), which keeps the
        // first DAO made in the JVM; this application's database is the one the reader reads.
        ReflectionHelpers.setStaticField(ReadRecordDao.class, "rrDao", null);
        String id = "5f3a9c2e-7d41-4b8e-a6f0-000000001006";
        List<Chapter> chapters = new BookApi().getAllChapters(id);
        // 目录 → 第一章 reads, then back.
        ActivityController<BookReadingActivityV2> first = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentByBookIdAndChapter(app, id, false, chapters.get(0).getId(), 0)).setup();
        BookReadingTest.shownPage(first.get());
        first.pause().stop().destroy();
        // 目录 → 第三章, which must be bought: its purchase page opens.
        BookReadingActivityV2 reader = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentByBookIdAndChapter(app, id, false, chapters.get(2).getId(), 2)).setup().get();
        Idle.until(() -> shadowOf(reader).peekNextStartedActivityForResult() != null, 20000);
        assertEquals(SignlePurchaseActivity.class.getName(),
                shadowOf(reader).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
