/*
 * Opens the batch download screen for one book as a logged-in guest, with the required permissions
 * granted and a TaskService created for the queued work. The book and its full chapter list are
 * fetched through BookApi first, so the expected chapter count and the file paths come from the
 * same data the screen shows. The test then chooses three chapters, starts the download, and
 * checks which chapter files PathUtil's paths point to afterwards.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aa.sdk.task.TaskService;
import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.util.PathUtil;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.api.BookApi;

/** The chapters come in one group; chosen chapters are queued and the free ones written to their files; the unpaid one fails. */
@RunWith(RobolectricTestRunner.class)
public class BatchDownloadTest {

    private static final String ID = "5f3a9c2e-7d41-4b8e-a6f0-000000001006";

    @Test
    public void chosenChaptersAreQueuedAndOnlyTheFreeOnesWritten() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions);
        Robolectric.buildService(TaskService.class).create();
        Book book = new BookApi().getBookDetail(ID, null).getBook();
        List<Chapter> chapters = new BookApi().getAllChapters(ID);

        BatchDownloadActivity page = Robolectric.buildActivity(BatchDownloadActivity.class,
                BatchDownloadActivity.createIntentByIndex(app, book, 0)).setup().get();
        ExpandableListView list = page.findViewById(R.id.act_batch_download_expand_lv);
        // The list stays hidden until the chapters have loaded, so visibility is the signal to go
        // on.
        Idle.until(() -> list.getVisibility() == View.VISIBLE, 15000);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // All chapters sit under group 0, one child per chapter.
        assertEquals(chapters.size(), list.getExpandableListAdapter().getChildrenCount(0));

        // Every chapter counts as ad-unlocked (BookReadingActivityV2.isAdAllowed), the locked one too: nothing is
        // bought, all are queued; the server refuses the unpaid chapter, so only the free ones are written.
        page.onChildClick(list, null, 0, 2, 0);
        // Once chapter 2 is chosen the button reads as a download rather than a purchase, since
        // nothing is charged.
        assertEquals("立即下载", ((TextView) page.findViewById(R.id.act_signle_buy_buy_btn)).getText().toString());
        page.onChildClick(list, null, 0, 0, 0);
        page.onChildClick(list, null, 0, 1, 0);
        // The click closes the screen at once; the downloads carry on after it has finished.
        page.findViewById(R.id.act_signle_buy_buy_btn).performClick();
        assertTrue(page.isFinishing());
        File first = new File(PathUtil.getOnlineBookFile(ID, chapters.get(0).getId()));
        File second = new File(PathUtil.getOnlineBookFile(ID, chapters.get(1).getId()));
        // More than 10 bytes counts as a chapter written with content; the wait also needs the
        // failure toast that the refused chapter produces.
        Idle.until(() -> first.length() > 10 && second.length() > 10 && "章节下载失败".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // The third chosen chapter, the unpaid one, leaves no file behind.
        assertFalse(new File(PathUtil.getOnlineBookFile(ID, chapters.get(2).getId())).exists());
    }
}
