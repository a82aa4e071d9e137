package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** An H5 comic opens from its detail page in the web reader; the menu's catalogue turns to a chapter. */
@RunWith(RobolectricTestRunner.class)
public class CartoonReadingTest {

    private static final String ID = "5f3a9c2e-7d41-4b8e-a6f0-000000001007";

    @Test
    public void opensTheComicPageAndTurnsChaptersFromTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        BookDetailsActivityV2 detail = Robolectric.buildActivity(BookDetailsActivityV2.class,
                BookDetailsActivityV2.intentFromIds(app, ID, "", "test")).setup().get();
        Idle.until(() -> ViewText.find(detail.getWindow().getDecorView(), "纸飞机邮局") != null, 10000);

        // On mobile data (Robolectric's default network) the reader opens once the data tip is confirmed.
        detail.findViewById(R.id.act_detail_bottom_layout_reading).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.layout_cartoon_net_status_tip_submit).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CartoonReadingH5Activity.class.getName(), open.getComponent().getClassName());

        CartoonReadingH5Activity reader = Robolectric.buildActivity(CartoonReadingH5Activity.class, open).setup().get();
        ShadowWebView web = shadowOf(reader.webView);
        String pages = System.getProperty("reader.server");
        Idle.until(() -> web.getLastLoadedUrl() != null, 10000);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(pages)
                && web.getLastLoadedUrl().endsWith("/comic/" + ID + "001.html"));

        // The finished page gets the book's script from the server injected.
        web.getWebViewClient().onPageFinished(reader.webView, web.getLastLoadedUrl());
        Idle.until(() -> web.getLastLoadedUrl().startsWith("javascript:"), 10000);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains(pages) && web.getLastLoadedUrl().contains("/comic/" + ID + ".js"));

        // The contents button opens the menu; its catalogue lists the chapters and a tap turns to one.
        reader.findViewById(R.id.cartoon_reading_content_dir).performClick();
        ListView catalogue = reader.findViewById(R.id.cartoon_reading_menu_catalog_list);
        Idle.until(() -> catalogue.getAdapter() != null && catalogue.getAdapter().getCount() == 2, 10000);
        catalogue.performItemClick(null, 1, 0);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("/comic/" + ID + "002.html"));

        // At the last chapter "next" stays put.
        reader.findViewById(R.id.cartoon_reading_content_bottom_chapter_next).performClick();
        assertEquals("已无下一章节!", ShadowToast.getTextOfLatestToast());
        assertTrue(web.getLastLoadedUrl().endsWith("002.html"));
    }
}
