/*
 * Calls private no-argument methods of TextHolder33 and TextHolder164 by reflection after reset.
 * It counts a repeated phrase in the returned texts, checks how they start and end, and requires a
 * named field on each class.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/** The classes merged from two pieces each keep both pieces' members, and their texts stay whole. */
public class MergedTextHoldersTest {

    /**
     * getDeclaredMethod looks only at the class itself, private methods included, and
     * setAccessible allows them to be invoked.
     */
    private static Object call(Object target, String name) throws Exception {
        Method m = target.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(target);
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so a part that ends the text is still
     * counted: "ab" split on "b" gives ["a", ""], a count of 1. The part is a regex, which is why
     * the dot is escaped in the numbered-copy check.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void mergedTextsStayWhole() throws Exception {
        TextHolder33 h33 = new TextHolder33();
        call(h33, "reset");
        String notes = (String) call(h33, "getNotes");
        assertSame("one compile-time constant", notes, call(h33, "getNotes"));
        assertTrue(notes.startsWith("1.珠穆朗玛峰的高度"));
        assertEquals(14, count(notes, "珠穆朗玛峰的高度"));
        assertEquals("only the first copy is numbered", 1, count(notes, "1\\.珠穆朗玛峰"));
        assertTrue(notes.endsWith("8844.43米"));
        // getDeclaredField throws when the field is absent, which fails the test.
        TextHolder33.class.getDeclaredField("offset");

        TextHolder164 h164 = new TextHolder164();
        call(h164, "reset");
        String text = (String) call(h164, "getDescription2");
        assertEquals(text, call(h164, "getDescription2"));
        assertTrue(text.startsWith("5.钟楼和鼓楼，坐落在大雄宝殿的两侧，"));
        assertEquals(12, count(text, "坐落在大雄宝殿的两侧"));
        assertTrue(text.endsWith("后来在1994年和1996年，当地政府按照两楼原先的样子重新修建"));
        TextHolder164.class.getDeclaredField("count");
    }
}
