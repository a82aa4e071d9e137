package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** In-app web page: loaded with the user's parameters; a protocol:// link and the page's host_sdk bridge open native screens. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityV2Test {

    @Test
    public void loadsWithUserAndRoutesLinksAndBridge() {
        Application app = RuntimeEnvironment.getApplication();
        User guest = Guest.login(app);
        WebViewActivityV2 page = Robolectric.buildActivity(WebViewActivityV2.class,
                WebViewActivityV2.createIntent(app, "活动", "https://act.app.example/event?x=1", false)).setup().get();
        WebView web = page.findViewById(R.id.act_webview_wv);
        Uri loaded = Uri.parse(page.url); // the address given to loadUrl
        // The caller's own query parameter survives, while uid is added from the signed-in guest.
        assertEquals("1", loaded.getQueryParameter("x"));
        assertEquals(guest.getUserID(), loaded.getQueryParameter("uid"));

        // A true return means the WebView does not load the link itself. The jsondata JSON carries
        // the book id the native detail screen is opened with.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "protocol://openbook?jsondata={\"bookid\":\"5f3a9c2e-7d41-4b8e-a6f0-000000001002\"}"));
        // The page starts the detail through the application context, so the intent is read from
        // the application's queue.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailsActivityV2.class.getName(), detail.getComponent().getClassName());

        // The bridge rides on a JS prompt whose message is a JSON call naming the object, the
        // method and its arguments. Here that is searchBook with the keyword 咖啡, given an empty
        // default value and a fresh prompt result.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, loaded.toString(),
                "{\"obj\":\"android_hostsdk\",\"method\":\"searchBook\",\"args\":[\"咖啡\"]}", "", ShadowJsPromptResult.newInstance());
        // This short wait runs before the started-activity queue is read.
        Idle.forMs(200);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(BookSearchActivityV2.class.getName(), search.getComponent().getClassName());
        // The isH5 extra marks that the search screen was opened from a web page.
        assertTrue(search.getBooleanExtra("isH5", false));
    }

    @Test
    public void anUncloseablePageLeavesLaterPagesCloseable() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        WebViewActivityV2 locked = Robolectric.buildActivity(WebViewActivityV2.class,
                WebViewActivityV2.createIntent(app, "活动", "https://act.app.example/event?hostsdk=uncloseable", false)).setup().get();
        // onKeyDown is called directly, so the activity's own back handling is exercised without
        // dispatching through the window.
        locked.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The hostsdk=uncloseable parameter in the address keeps the back key from finishing this
        // page.
        assertFalse(locked.isFinishing());

        WebViewActivityV2 page = Robolectric.buildActivity(WebViewActivityV2.class,
                WebViewActivityV2.createIntent(app, "活动", "https://act.app.example/event?x=1", false)).setup().get();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A page built later with an ordinary address still finishes on back, so the lock belongs
        // to the earlier page alone.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLongPressedImageIsSavedWithTheWritePermission() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        // The permission is granted before the page is built, so saving can go ahead without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewActivityV2 page = Robolectric.buildActivity(WebViewActivityV2.class,
                WebViewActivityV2.createIntent(app, "活动", "https://act.app.example/event?x=1", false)).setup().get();
        WebView web = page.findViewById(R.id.act_webview_wv);
        // The hit-test result makes the long press land on an image whose address is built from
        // the reader.server system property.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                System.getProperty("reader.server") + "/www.reader.example/covers/poster.png"));
        // The long click opens a popup window, and the test takes its save button from the latest
        // popup the application saw.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_popup_web_long_click_save_iv).performClick();
        // The image is fetched and saved; the toast names its file.
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("图片已保存至"), 10000);
    }
}
