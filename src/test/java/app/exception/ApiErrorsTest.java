/*
 * Builds ApiResponse2 answers by hand and runs them through BaseApi.checkResult, turning a thrown
 * exception into a return value so each status and code can be checked. It also checks the message
 * that ItemPurchaseException builds from a code, a chapter and an index. A plain Application is
 * configured, so the app's own application class is not the one run.
 */
package app.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.api.BaseApi;

import com.zalratec.model.ApiResponse2;
import com.zalratec.model.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which exception a server answer becomes, and the text a failed chapter purchase carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiErrorsTest {

    /**
     * Returns null when checkResult accepts the answer and the exception when it doesn't.
     * "getBook" is the tag a failure carries.
     */
    private static Exception check(ApiResponse2<?> r) {
        try {
            BaseApi.checkResult(r, "getBook");
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    private static ApiResponse2<Object> answer(int status, int code, String msg) {
        ApiResponse2<Object> r = new ApiResponse2<>();
        r.setStatus(status);
        r.setCode(code);
        r.setMsg(msg);
        return r;
    }

    @Test
    public void serverAnswersMapToTheExceptionsCallersBranchOn() {
        assertEquals(null, check(answer(200, 0, null)));
        assertEquals("304: nothing new, no error", null, check(answer(304, 0, null)));
        assertTrue("3001 asks for real-name binding", check(answer(200, 3001, null)) instanceof UnknownException);
        assertEquals("余额不足", check(answer(201, 0, "余额不足")).getMessage());
        assertTrue(check(answer(202, 0, "x")).getMessage().startsWith("[202]"));
        // Status 500 has no message of its own: it gives a TaggedException with the passed tag and
        // the text "status=500". A null answer is tagged the same way.
        Exception other = check(answer(500, 0, "x"));
        assertEquals("getBook", ((TaggedException) other).getTag());
        assertEquals("status=500", other.getMessage());
        assertEquals("getBook", ((TaggedException) check(null)).getTag());
    }

    @Test
    public void aFailedPurchaseNamesItsChapterAndPrice() {
        Chapter c = new Chapter();
        c.setName("Ch1");
        c.setCoin(20);
        assertEquals("不能自动购买,code=3,index=5,title=Ch1,price=20", new ItemPurchaseException(3, c, 5).getMessage());
        // With no chapter, the title prints as empty and the price as 0, while the index -1 prints
        // as given.
        assertEquals("不能自动购买,code=3,index=-1,title=,price=0", new ItemPurchaseException(3, null, -1).getMessage());
    }
}
