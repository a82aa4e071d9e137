package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.db.BookDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

/** Book download from a web page's protocol://downloadbook link: the online book is put on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {

    @Test
    public void downloadLinkPutsBookOnShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        WebViewActivityV2 page = Robolectric.buildActivity(WebViewActivityV2.class,
                WebViewActivityV2.createIntent(app, "书单", "https://act.app.example/bag", false)).setup().get();
        WebView web = page.findViewById(R.id.act_webview_wv);
        // True means the client handled the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "protocol://downloadbook?jsondata=[\"5f3a9c2e-7d41-4b8e-a6f0-000000001004\"]"));

        BookDao books = RoboGuice.getInjector(app).getInstance(BookDao.class);
        Idle.until(() -> {
            try {
                return books.getBook("5f3a9c2e-7d41-4b8e-a6f0-000000001004") != null && ShadowToast.getTextOfLatestToast() != null;
            } catch (Exception e) {
                // A DAO exception fails the test at once instead of being retried.
                throw new AssertionError(e);
            }
        }, 15000);
        assertEquals("星海拾光", books.getBook("5f3a9c2e-7d41-4b8e-a6f0-000000001004").getBookTitle());
        assertEquals("下载成功：1/1", ShadowToast.getTextOfLatestToast());
    }
}
