/*
 * Drives whole screens under Robolectric and reads what they show as text. texts walks the visible
 * view tree and collects non-empty TextView strings. shows first measures and lays the window out
 * at 1080 by 1920 so sizes and positions exist, then looks for a substring. Each test builds an
 * activity, then uses Idle.until to wait up to 20000 for the server's books to appear. After that
 * it checks which lists are visible and where views sit.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.activity.BookSearchActivityV2;
import com.kk.activity.MainActivityV2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Start and discovery as the program joins them: the shelf of a new install holds the books the
 * server hands it, a search lists the book whose title holds the word, and an empty keyword is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFlowTest {

    /**
     * Returns the texts in depth-first order, parent before children.
     */
    static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        collect(view, list);
        return list;
    }

    private static void collect(View view, List<String> out) {
        // A non-visible view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Robolectric does not lay out the window by itself. Without this, widths, heights and window
     * locations would stay zero.
     */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Lays out again on every call, since a list filled after the last check has views with no
     * size yet.
     */
    private static boolean shows(Activity a, String text) {
        layout(a);
        for (String t : texts(a.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the view's top in window coordinates. It is only meaningful after layout.
     */
    private static int y(Activity a, int id) {
        int[] at = new int[2];
        a.findViewById(id).getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void newInstallShelfListsTheServersBuiltInBooks() throws Exception {
        // A new install: the settings that an earlier test's start left in PreferenceStore go.
        java.lang.reflect.Field prefs = com.app.util.PreferenceStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // Sets the static field to null; the field is static, so setting it does not need an
        // instance.
        prefs.set(null, null);
        com.app.util.PreferenceStore.initInstallTime(RuntimeEnvironment.getApplication());
        com.kk.fragment.BookShelfFragment.clearSelection(); // and the group a shelf test left open
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        // Both titles must appear, since one alone could come from a stale or partial list.
        Idle.until(() -> shows(main, "星海拾光") && shows(main, "青石镇的铸剑人"), 20000);
    }

    @Test
    @Config(shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class})
    public void featuredTabListsTheServersBooks() {
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class,
                MainActivityV2.newIntentTabOne(RuntimeEnvironment.getApplication())).setup().get();
        // The tab-one intent selects index 1 of the TabHost.
        assertEquals(1, ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        Idle.until(() -> shows(main, "星海拾光") && shows(main, "雨巷里的咖啡馆"), 20000);
    }

    @Test
    public void searchListsTheBookWithTheWordAndRefusesAnEmptyKeyword() {
        BookSearchActivityV2 search = Robolectric.buildActivity(BookSearchActivityV2.class,
                BookSearchActivityV2.newIntentWithKeyword(RuntimeEnvironment.getApplication(), "咖啡")).setup().get();
        Idle.until(() -> shows(search, "雨巷里的咖啡馆"), 20000);
        // A keyword search shows the result list and hides the hot-word layout.
        assertEquals(View.VISIBLE, search.findViewById(R.id.act_book_search_result_list).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.act_book_search_hot_key_layout).getVisibility());

        BookSearchActivityV2 empty = Robolectric.buildActivity(BookSearchActivityV2.class,
                BookSearchActivityV2.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Before a search: the box on top, the history and hot words below it, no result list.
        Idle.until(() -> shows(empty, "星海拾光"), 20000);
        assertEquals(View.GONE, empty.findViewById(R.id.act_book_search_result_list).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.act_book_search_lenovo_list).getVisibility());
        // A smaller window y means higher on screen, so the search box sits above the hot words.
        assertTrue(y(empty, R.id.layout_actionbar_search_txt_new) < y(empty, R.id.act_book_search_hot_key_layout));
        // Tapping search with an empty keyword must show a toast and start nothing.
        empty.findViewById(R.id.layout_actionbar_search_iv).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Null means no activity was started by the click.
        assertEquals(null, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
