package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.aa.sdk.ui.adapter.ListItem2;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.zalratec.model.BookComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Comment square: lists the featured (five-star) comments with the book each is about. */
@RunWith(RobolectricTestRunner.class)
public class CommentSquareTest {

    @Test
    public void listsFeaturedCommentsWithTheirBooks() {
        BookCommentBoutiqueActivity page = Robolectric.buildActivity(BookCommentBoutiqueActivity.class,
                BookCommentBoutiqueActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Readers' newer five-star comments may stand above it: scrolled to, as the reader does.
        ListView list = page.findViewById(R.id.act_book_comment_boutique_comment_list);
        Idle.until(() -> row(list, "那张多出来的车票到底是谁的") >= 0, 10000);
        list.setSelection(row(list, "那张多出来的车票到底是谁的"));
        Idle.until(() -> ViewText.find(list, "那张多出来的车票到底是谁的") != null, 10000);
        View row = ViewText.find(list, "那张多出来的车票到底是谁的");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertNotNull(ViewText.find(row, "第七号列车"));

        // The follow list waits hidden for its own case; the comments take the screen, several at once.
        assertEquals(View.GONE, page.findViewById(R.id.act_book_comment_boutique_follow_list).getVisibility());
        ViewText.shows(page, "点赞");
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            shown += ViewText.find(list.getChildAt(i), "点赞") != null ? 1 : 0;
        }
        assertTrue(shown + " comments shown", shown >= 4);
    }

    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ListItem2 && ((BookComment) ((ListItem2) item).getData()).getContent().contains(text)) {
                return i;
            }
        }
        return -1;
    }
}
