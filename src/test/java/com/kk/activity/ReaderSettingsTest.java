/*
 * Tests the reader's settings end to end on a generated book. readerIntent writes and imports a
 * plain-text book and builds the intent that opens it. row scrolls a settings list until a
 * labelled row exists, and choose drives one pick through the choice screen and hands its result
 * back. Each test opens the reader with Robolectric, changes a setting through its screen or
 * panel, then checks the redrawn page and the style row saved through ReadStyleDao. Every test
 * destroys its reader controller at the end.
 */
package com.kk.activity;

import static com.kk.activity.BookReadingTest.shownPage;
import static com.kk.activity.BookReadingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.aa.sdk.ui.adapter.ListItem2;
import com.app.Idle;
import com.app.NativeGraphics;
import com.app.R;
import com.app.ViewText;
import com.app.db.BookDao;
import com.app.db.ReadStyleDao;
import com.app.task.BookImportUtils;
import com.app.util.ScreenBrightnessUtils;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderStyle;
import com.zalratec.model.Book;
import com.zalratec.model.FontTheme;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import roboguice.RoboGuice;

/** The reader's settings: the "more settings" screen and the background themes of the style panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderSettingsTest {

    /**
     * The one Robolectric application; the files, the DAO lookups and the reader intents all go
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set before each test and also used after it, so saved styles are read from and reset on the
     * same DAO.
     */
    private ReadStyleDao styles;

    @Before
    public void defaultStyle() throws Exception {
        NativeGraphics.ready();
        // The style row may outlive another test (the DB helper is shared): start from the default.
        styles = RoboGuice.getInjector(app).getInstance(ReadStyleDao.class);
        styles.saveReadStyle(ReaderStyle.createDefault());
    }

    @After
    public void restoreStyle() throws Exception {
        // Tests save a changed style on leaving the reader, so resetting here keeps the next test
        // on the default style too.
        styles.saveReadStyle(ReaderStyle.createDefault());
    }

    /**
     * Builds a 300-paragraph book in the app's files dir, imports it, saves it to the book table,
     * and returns the intent that opens it in the reader.
     */
    private Intent readerIntent(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            // The text is in simplified characters (过, 这), so the default style's traditional
            // rendering and a later switch to simplified both show on the page.
            sb.append("第").append(i).append("段：河水慢慢流过田野，这个时候风也来了。\n");
        }
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        Book book = BookImportUtils.createBook(file);
        // The book's temporary import path and the file name fill in the rest of the book's fields
        // before it is saved.
        BookImportUtils.fillBookInfo(book.getTmpImportFilePath(), file.getName(), book);
        RoboGuice.getInjector(app).getInstance(BookDao.class).saveBook(book);
        return BookReadingActivityV2.createIntentWithBook(app, book, "test");
    }

    /** The shown text view of a list row, scrolling the (short) list until the row is laid out. */
    private static View row(ListView list, String text) {
        // Stepping by two assumes each selection lays out at least the selected row and the one
        // after it; if no step finds the text, an AssertionError is thrown.
        for (int i = 0; i < list.getCount(); i += 2) {
            list.setSelection(i);
            // Idling the main looper lets the list lay out the rows for the new selection before
            // they are searched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View found = ViewText.find(list, text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the settings row with this title, picks the choice with this label, and hands the result back. */
    private static void choose(BookReadSetting settings, String title, String choice) {
        ListView list = settings.findViewById(R.id.act_reader_setting_list);
        View rowView = row(list, title);
        list.performItemClick(rowView, list.getPositionForView(rowView), 0);
        // The row must start the choice screen for a result, so the request is taken from the
        // started-for-result queue and checked to be that screen.
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(BookReadSettingForChoiceActivityV2.class.getName(), request.getComponent().getClassName());
        // The picker is built from the very request intent, so it sees the same extras as on a
        // device.
        BookReadSettingForChoiceActivityV2 picker = Robolectric.buildActivity(BookReadSettingForChoiceActivityV2.class, request).setup().get();
        ListView options = picker.findViewById(R.id.act_simple_list);
        View option = row(options, choice);
        options.performItemClick(option, options.getPositionForView(option), 0);
        // Tapping an option finishes the picker, and its result code and data are then ready to
        // read.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result to the settings screen as its activity result, keyed by the
        // same request.
        shadowOf(settings).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void moreSettingsReachThePageAndAreSaved() throws Exception {
        ActivityController<BookReadingActivityV2> readerController = Robolectric.buildActivity(BookReadingActivityV2.class, readerIntent("settings.txt")).setup();
        BookReadingActivityV2 reader = readerController.get();
        // The page shown before any change, kept for comparing text and line spacing later.
        Page before = shownPage(reader);
        // The default style shows traditional characters.
        assertTrue(text(before), text(before).contains("流過田野") && text(before).contains("這個時候"));

        // The style panel's more-settings button must start the settings screen as a plain
        // activity, not for a result.
        reader.findViewById(R.id.layout_reader_style_more_setting).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookReadSetting.class.getName(), intent.getComponent().getClassName());
        // Extras cross to the other screen as a parcel, as on a device: the screen edits its own copy.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        // The copy is made by now, so the parcel can go back to the pool.
        parcel.recycle();
        ActivityController<BookReadSetting> controller = Robolectric.buildActivity(BookReadSetting.class, intent).setup();
        BookReadSetting settings = controller.get();
        // All the settings rows are on the screen at once.
        for (String title : new String[] {"护眼模式", "音量键翻页", "翻页动画", "行间距", "页边距", "简繁切换", "屏幕保护时间"}) {
            assertTrue(title, ViewText.shows(settings, title));
        }
        choose(settings, "简繁切换", "简体");
        choose(settings, "行间距", "+3");
        ListView list = settings.findViewById(R.id.act_reader_setting_list);
        // row throws when the text is absent, so these two calls check that the list now shows the
        // chosen values.
        row(list, "简体");
        row(list, "+3");
        // The toggle sits in the row layout that holds the title, so the search goes up one parent
        // from the title's text view.
        View volumeRow = (View) row(list, "音量键翻页").getParent();
        volumeRow.findViewById(R.id.item_read_setting_right_toggle).performClick();

        // Leaving the screen hands the changed style to the reader, which saves it and relays the page.
        controller.pause().stop().destroy();
        // The reader relays the page asynchronously, so the test waits, up to 10000 ms, for
        // simplified text on the page.
        Idle.until(() -> text(shownPage(reader)).contains("流过田野"), 10000);
        Page after = shownPage(reader);
        assertTrue(text(after), text(after).contains("这个时候") && !text(after).contains("過"));
        // The "+3" spacing choice must give wider lines than the default on the redrawn page.
        assertTrue(after.getLineSpacing() > before.getLineSpacing());
        ReaderStyle saved = styles.getReadStyle();
        assertTrue(saved.isLanguageSimple());
        // The "+3" choice is expected to be saved as a rate of 10.9.
        assertEquals(10.9f, saved.getLineSpaceRate(), 0.001f);
        // 0 is the saved value after the toggle was clicked once.
        assertEquals(0, saved.getUseSoundControl());

        // With the volume keys switched off, a volume press goes to the system and turns no page.
        assertFalse(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        Idle.forMs(300);
        // The same Page object is still shown after 300 ms, so no page turn happened.
        assertEquals(after, shownPage(reader));
        readerController.pause().stop().destroy(); // the reader keeps its style in a static field until then
    }

    /** The reader's brightness bar and the brightness helper change this screen only: the system's auto brightness stays on. */
    @Test
    public void brightnessLeavesTheSystemAutoModeOn() throws Exception {
        ActivityController<BookReadingActivityV2> controller = Robolectric.buildActivity(BookReadingActivityV2.class, readerIntent("bright.txt")).setup();
        BookReadingActivityV2 reader = controller.get();
        // Allows the write-settings app op, so the system settings can be written; the check below
        // then shows the mode was still left alone.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ContentResolver cr = app.getContentResolver();
        // The system starts in automatic brightness mode for this test.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        SeekBar bar = reader.findViewById(R.id.layout_reader_style_seekbar_day);
        // Simulates a user drag of the day brightness bar to 30.
        reader.onProgressChanged(bar, 30, true);
        ScreenBrightnessUtils.setScreenBrightness(reader, 128);
        // 128 of 255 gives a window brightness of about 0.502, set on this window's attributes.
        assertEquals(128 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
        controller.pause().stop().destroy();
    }

    @Test
    public void aBackgroundThemeRepaintsThePageAndIsKept() throws Exception {
        ActivityController<BookReadingActivityV2> controller = Robolectric.buildActivity(BookReadingActivityV2.class, readerIntent("theme.txt")).setup();
        BookReadingActivityV2 reader = controller.get();
        Page before = shownPage(reader);
        // The corner pixel is taken as the page background, to compare before and after the theme
        // change.
        int oldColor = before.getImage().getPixel(0, 0);
        GridView themes = reader.findViewById(R.id.layout_reader_style_font_theme_lv);
        // Ends as the adapter position of the theme with id "52".
        int green = -1;
        for (int i = 0; i < themes.getAdapter().getCount(); i++) {
            if ("52".equals(((ListItem2<FontTheme, ?>) themes.getAdapter().getItem(i)).getData().getId())) {
                green = i;
            }
        }
        themes.performItemClick(null, green, 0);
        // A repaint gives a new Page object, so reference inequality marks the redraw.
        Idle.until(() -> shownPage(reader) != before, 10000);
        Page after = shownPage(reader);
        int newColor = after.getImage().getPixel(0, 0);
        // The new corner must differ from the old one and have more green than red.
        assertTrue(Integer.toHexString(oldColor) + " -> " + Integer.toHexString(newColor),
                Color.green(newColor) > Color.red(newColor) && newColor != oldColor);
        // Only the background changes; the page keeps the same text.
        assertEquals(text(before), text(after));

        // Leaving the reader saves the style; the book opens again on the chosen background.
        controller.pause().stop().destroy();
        assertEquals("52", styles.getReadStyle().getThemeId());
        // Reopening with the first reader's intent shows the same book again, now drawn with the
        // saved style.
        ActivityController<BookReadingActivityV2> again = Robolectric.buildActivity(BookReadingActivityV2.class, reader.getIntent()).setup();
        assertEquals(newColor, shownPage(again.get()).getImage().getPixel(0, 0));
        again.pause().stop().destroy();
    }
}
