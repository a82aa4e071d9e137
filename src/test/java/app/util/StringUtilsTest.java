package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

/** The string cases the callers branch on. */
public class StringUtilsTest {

    @Test
    public void blankTextCountsAsEmpty() {
        assertTrue(StringUtils.isEmptyV2(null));
        assertTrue(StringUtils.isEmptyV2(" \t"));
        assertFalse(StringUtils.isEmptyV2(" a "));
        assertEquals("ab", StringUtils.replaceTrim_R_N(" a\r\nb\n "));
        assertNull(StringUtils.replaceTrim_R_N(null));
    }

    @Test
    public void formatNamesLowerCaseTheSameInEveryLocale() {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("tr", "TR"));
            // Book type detection looks for "online", "epub" ... in lower-cased formats.
            assertEquals("online", StringUtils.toLowerCase("ONLINE"));
            assertEquals("TXT", StringUtils.toUpperCase("txt"));
            assertNull(StringUtils.toLowerCase(null));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void commentTextsAreDecodedOnlyWhenEncoded() {
        assertEquals("你好 啊", StringUtils.decode("%E4%BD%A0%E5%A5%BD+%E5%95%8A"));
        assertEquals("打折100%", StringUtils.decode("打折100%"));
        assertEquals("", StringUtils.decode(null));
    }

    @Test
    public void fileNamesComeFromPathsAndUrls() {
        assertEquals("b.txt", StringUtils.getFileName("http://h/a/b.txt?x=1/y"));
        assertEquals("c.epub", StringUtils.getFileName("C:\\books\\c.epub"));
        assertEquals("plain", StringUtils.getFileName("plain"));
        assertEquals("123", StringUtils.getBaseFileNameV2("/sdcard/books/123.txt"));
        assertEquals("a.b", StringUtils.getBaseFileNameV2("x/a.b.umd"));
        assertEquals(".nomedia", StringUtils.getBaseFileNameV2("/d/.nomedia"));
        assertNull(StringUtils.getBaseFileNameV2(null));
    }

    @Test
    public void onlyObjectsAndArraysAreValidJson() {
        assertTrue(StringUtils.isValidJsonStr(" {\"a\":1}"));
        assertTrue(StringUtils.isValidJsonStr("[1,2]"));
        assertFalse(StringUtils.isValidJsonStr("{\"a\":"));
        assertFalse(StringUtils.isValidJsonStr("error"));
        assertFalse(StringUtils.isValidJsonStr(""));
    }

    @Test
    public void garbledCharactersAreFilteredButLineBreaksKept() {
        assertEquals("书名\n第1章\t", StringUtils.filterLuanMan("书\uFFFD名\u0000\n第1章\uE000\t"));
        assertNull(StringUtils.filterLuanMan(null));
    }
}
