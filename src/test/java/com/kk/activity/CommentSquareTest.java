package com.kk.activity;

import static org.junit.Assert.assertNotNull;

import com.app.Idle;
import com.app.ViewText;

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
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), "那张多出来的车票到底是谁的") != null, 10000);
        assertNotNull(ViewText.find(page.getWindow().getDecorView(), "第七号列车"));
    }
}
