/*
 * Runs the app's list screens in Robolectric against the server data, polling the main looper with
 * Idle.until until the expected texts appear. onScreen adds a position check to ViewText's text
 * lookup, so a text only counts when its top edge lies within a 1920-pixel-high window. The tests
 * cover author and series lists, the category page, and the tag finder. The tag finder test shows
 * its dialog, picks tags and searches with them. A final test drives the dialog's shuffle on a
 * five-tag list that counts its own size calls.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import app.flags.OwnerType;

import com.kk.activity.BookLibraryActivityV2;
import com.kk.activity.BookListActivityV2;
import com.kk.activity.NewBookListActivity;
import com.kk.fragment.BookSearchArtifactDialog;
import com.zalratec.model.SeriesInfo;
import com.zalratec.model.Tag;
import com.zalratec.model.TagCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * List screens on a 1080x1920 screen: an author's books all show, the category page keeps its bar
 * on screen, and the tag finder's tags can be picked and list the books carrying them.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** The text is shown within the screen's height. */
    private static boolean onScreen(Activity a, String text) {
        if (!ViewText.shows(a, text)) {
            return false;
        }
        // getLocationInWindow fills at[0] with x and at[1] with y of the view's top-left corner;
        // only y is checked. For example, a view whose top is at 2000 counts as off screen.
        int[] at = new int[2];
        ViewText.find(a.getWindow().getDecorView(), text).getLocationInWindow(at);
        return at[1] >= 0 && at[1] < 1920;
    }

    @Test
    public void bothBooksOfAnAuthorShow() {
        Activity list = Robolectric.buildActivity(BookListActivityV2.class,
                BookListActivityV2.authorIntent(ctx(), "林远舟")).setup().get();
        // The books arrive from background calls, so the test polls for up to 20 s instead of
        // asserting at once.
        Idle.until(() -> onScreen(list, "星海拾光") && onScreen(list, "青石镇的铸剑人"), 20000);
        // The same author's books must also show on the list reached through the book-detail
        // intent.
        Activity fromDetail = Robolectric.buildActivity(NewBookListActivity.class,
                NewBookListActivity.bookDetailIntent(ctx(), OwnerType.Author.code, "林远舟", "林远舟")).setup().get();
        Idle.until(() -> onScreen(fromDetail, "星海拾光") && onScreen(fromDetail, "青石镇的铸剑人"), 20000);
    }

    /** A series' book list shows its books; an unknown series shows the empty view. */
    @Test
    public void seriesListsItsBooks() {
        Activity list = Robolectric.buildActivity(BookListActivityV2.class,
                BookListActivityV2.specialIntent(ctx(), new SeriesInfo("s3", "专题列表"))).setup().get();
        Idle.until(() -> onScreen(list, "第七号列车") && onScreen(list, "青石镇的铸剑人"), 20000);
        // Series "s0" has no books, so the list must show its empty-view text.
        Activity none = Robolectric.buildActivity(BookListActivityV2.class,
                BookListActivityV2.specialIntent(ctx(), new SeriesInfo("s0", "专题列表"))).setup().get();
        Idle.until(() -> onScreen(none, "还没有相关内容哟"), 20000);
    }

    @Test
    public void categoryPageShowsItsBarAndFirstCategoryOnScreen() {
        Activity a = Robolectric.buildActivity(BookLibraryActivityV2.class,
                BookLibraryActivityV2.createIntent(ctx())).setup().get();
        Idle.until(() -> onScreen(a, "言情"), 20000);
        assertTrue(onScreen(a, "分类"));
        // The bar's back icon must finish the activity.
        a.findViewById(R.id.main_tab_bar_layout_back_iv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tagFinderShowsTheTagsAndTakesThePicks() {
        // The featured tab keeps the search tags loaded (BookCityFragmentNewV2.loadSearchTags).
        boolean[] loaded = {false};
        // The callback only flags that the load has ended; the test waits for it before opening
        // the tag screen.
        TagCache.get().getSearchTags(tags -> loaded[0] = true);
        Idle.until(() -> loaded[0], 20000);
        FragmentActivity list = Robolectric.buildActivity(NewBookListActivity.class,
                NewBookListActivity.findTagIntent(ctx())).setup().get();
        Idle.until(() -> onScreen(list, "重新找书"), 20000);
        list.findViewById(R.id.fg_book_list_find_tag_reset).performClick();
        // Gives the dialog fragment's transaction time to run so the fragment can be found by its
        // tag.
        Idle.forMs(300);

        DialogFragment dialog = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(BookSearchArtifactDialog.TAG);
        View root = dialog.getDialog().getWindow().getDecorView();
        // Measures the dialog's window at exactly 1080 wide and at most 1920 high, then lays it
        // out at the measured height, so its tag views have a layout before they are found and
        // clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        for (String tag : new String[] {"热血", "成长", "推理", "星际", "治愈", "轻松", "校园", "美食"}) {
            assertNotNull(tag, ViewText.find(root, tag));
        }
        for (String tag : new String[] {"推理", "美食"}) {
            ViewText.find(root, tag).performClick();
        }
        // The picks are listed in the order they were clicked, joined by "+".
        assertEquals("已选：推理+美食", ((TextView) root.findViewById(R.id.dialog_current_tags_tv)).getText().toString());
        root.findViewById(R.id.dialog_search_tags_trigger).performClick();
        // The books carrying either tag: 第七号列车 (推理) and 山海小食堂 (美食).
        Idle.until(() -> onScreen(list, "已选择：推理+美食") && onScreen(list, "第七号列车") && onScreen(list, "山海小食堂"), 10000);
        // 星海拾光 carries neither picked tag, so it must not be listed.
        assertFalse(ViewText.shows(list, "星海拾光"));
    }

    /** With five tags of which three are picked, the shuffle picks the two left. */
    @Test
    public void aShuffleWithFewTagsLeftPicksTheRest() {
        // Each size() call is counted, so a shuffle that keeps drawing fails after 100000 draws
        // instead of hanging the test.
        List<Tag> tags = new ArrayList<Tag>() {
            private int draws;

            @Override
            public int size() {
                // The shuffle asks the size on each draw: a shuffle that never ends fails here.
                if (++draws > 100000) {
                    throw new AssertionError("the shuffle did not end");
                }
                return super.size();
            }
        };
        for (String name : new String[] {"热血", "成长", "推理", "星际", "治愈"}) {
            tags.add(new Tag(name));
        }
        // The first three tags are checked, leaving only indices 3 and 4 unchecked.
        for (int i = 0; i < 3; i++) {
            tags.get(i).setChecked(true);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookSearchArtifactDialog dialog = BookSearchArtifactDialog.newInstance(host.getSupportFragmentManager())
                .setTagList(tags).showDialog();
        Idle.until(() -> dialog.getDialog() != null && dialog.getDialog().isShowing(), 5000);

        // The exchange button triggers the shuffle.
        dialog.getDialog().findViewById(R.id.dialog_search_tags_exchange).performClick();
        for (int i = 0; i < 5; i++) {
            // Expected afterwards: indices 0 to 2 unchecked and 3 and 4 checked, because the only
            // two unpicked tags must become the new picks.
            assertEquals(tags.get(i).name, i >= 3, tags.get(i).isChecked());
        }
    }
}
