/*
 * Calls BookApi against the backend for one book's detail, its chapter list and one chapter's
 * text. It also checks that server refusals and a missing permission reach the caller as exception
 * messages, which UserApiTest.failure reads. Chapter-text requests are preceded by grant(),
 * because without it the call fails with the permission message, as the last test shows.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.book.BookDetail;

import com.app.db.BookExtraStore;
import com.kk.activity.GuideActivityV2;
import com.zalratec.model.Chapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening an online book: its detail, its chapter list, a chapter's text; and the failures. */
@RunWith(RobolectricTestRunner.class)
public class BookApiTest {

    private final BookApi api = BookApi.create();

    private static void grant() {
        // Grants the application the permission set that GuideActivityV2 requires.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GuideActivityV2.requiredPermissions);
    }

    @Test
    public void detailChaptersAndContentOfABook() throws Exception {
        grant();
        BookDetail detail = api.getBookDetail("5f3a9c2e-7d41-4b8e-a6f0-000000001001", null);
        assertEquals("青石镇的铸剑人", detail.getTitle());
        assertEquals("林远舟", detail.getAuthor());

        // Loading the chapter list also stores its size in BookExtraStore, which the next
        // assertion reads back.
        List<Chapter> chapters = api.getAllChapters("5f3a9c2e-7d41-4b8e-a6f0-000000001001");
        assertEquals("第二章 第一把剑", chapters.get(1).getName());
        assertEquals("the chapter count is kept for the update check", chapters.size(),
                BookExtraStore.getBookExtraInfo("5f3a9c2e-7d41-4b8e-a6f0-000000001001").getChapterCount());

        // The id of the second chapter in the list selects the text. "0" and the null arguments
        // are passed as in the other chapter calls.
        String text = api.getChapterContent("5f3a9c2e-7d41-4b8e-a6f0-000000001001", null, chapters.get(1).getId(), "0", null).getContent();
        assertTrue(text, text.startsWith("炉火烧了一整夜"));
    }

    @Test
    public void serverRefusalsReachTheCaller() throws Exception {
        grant();
        assertEquals("the server's message, by checkResult", "书籍不存在",
                UserApiTest.failure(() -> api.getBookDetail("9999", null)));
        assertEquals("章节内容加载失败!id=9", UserApiTest.failure(() -> api.getChapterContent("9999", null, "9", "0", null)));
    }

    @Test
    public void seriesBooksAreAskedForByTheTypeGiven() throws Exception {
        Map<String, String> sent = new HashMap<>();
        // An anonymous subclass copies the request parameters into sent before posting them as
        // usual, so the test can see the type that getBooksBySeries puts in them.
        new BookApi() {
            @Override
            public <T> T post(String url, Map<String, String> params, Type type) throws Exception {
                sent.putAll(params);
                return super.post(url, params, type);
            }
        }.getBooksBySeries("s1", 1, "series");
        assertEquals("series", sent.get("type"));
    }

    @Test
    public void chapterTextNeedsThePermissions() {
        // No grant() is made here, so the request fails with the permission message instead of
        // returning text.
        assertEquals("需要允许获取权限后才能免费读书",
                UserApiTest.failure(() -> api.getChapterContent("5f3a9c2e-7d41-4b8e-a6f0-000000001001", null, "5f3a9c2e-7d41-4b8e-a6f0-000000001001003", "0", null)));
    }
}
