/*
 * Opens a generated book in the reader through ReaderNotesTest's helpers and selects text on a
 * line. The dictionary action must start the translation screen, whose web view loads the chosen
 * site's lookup URL for the selected character. The site popup then switches dictionaries, and
 * refresh must reload the newly chosen site.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.app.NativeGraphics;
import com.app.R;
import com.app.ViewText;

import app.api.ImageUrlUtil;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The online dictionary: a word selected in the reader is looked up on the chosen site, through the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void nativeGraphics() throws Exception {
        NativeGraphics.ready();
    }

    @After
    public void closeReader() {
        // Closes the readers opened through ReaderNotesTest's helpers, so none carries over to the
        // next test.
        new ReaderNotesTest().closeReaders();
    }

    @Test
    public void aSelectedWordIsLookedUpOnTheChosenSite() throws Exception {
        BookReadingActivityV2 reader = ReaderNotesTest.open(app, ReaderNotesTest.importBook(app, "dict.txt"));
        // The looked-up word is the fourth character of the second content line on the shown page,
        // the line that is selected next.
        String word = BookReadingTest.shownPage(reader).getContents().get(1).getContent().substring(3, 4);
        ReaderNotesTest.selectOnLine(reader, 1).findViewById(R.id.popup_book_reading_action_dict).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(TranslationActivityV2.class.getName(), intent.getComponent().getClassName());

        TranslationActivityV2 dict = Robolectric.buildActivity(TranslationActivityV2.class, intent).setup().get();
        WebView web = dict.findViewById(R.id.act_translation_web);
        // The lookup URL is the backend's host prefix, then the site's query path, then the word.
        assertEquals(ImageUrlUtil.getHostPrefix() + "dict.baidu.com/s?wd=" + word, shadowOf(web).getLastLoadedUrl());
        assertEquals("在线字典-Baidu", dict.getActionBarMenu().getTitleView().getText().toString());

        // The site button offers the other dictionaries; Youdao is then also the one refresh reloads.
        dict.getActionBarMenu().getChildItemView(1).performClick();
        ListView sites = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_translation_way_lv);
        // Idling lets the popup's list create its rows before one is searched for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View youdao = ViewText.find(sites, "有道");
        sites.performItemClick(youdao, sites.getPositionForView(youdao), 0);
        String youdaoUrl = ImageUrlUtil.getHostPrefix() + "m.youdao.com/translate?inputtext=" + word;
        assertEquals(youdaoUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals("在线字典-Youdao", dict.getActionBarMenu().getTitleView().getText().toString());
        // Blanking the page first means the next URL check can only pass if refresh loaded the
        // lookup again.
        web.loadUrl("about:blank");
        // Child item 0 of the action bar is the refresh button; item 1 was the site button.
        dict.getActionBarMenu().getChildItemView(0).performClick();
        assertEquals(youdaoUrl, shadowOf(web).getLastLoadedUrl());
    }
}
