package app.util;

import com.app.util.LocaleUtils;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * Null-safe string helpers shared by the whole app.
 */
public class StringUtils {

    public static boolean isEmptyV2(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmptyV2(String str) {
        return !isEmptyV2(str);
    }

    public static String toLowerCase(String str) {
        return str == null ? null : str.toLowerCase(Locale.ENGLISH);
    }

    public static String toUpperCase(String str) {
        return str == null ? null : str.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Drops every carriage return and line feed, then the spaces around the text.
     */
    public static String replaceTrim_R_N(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("\r", "").replace("\n", "").trim();
    }

    /**
     * Comment texts come URL-encoded from the server; text that isn't encoded is returned as it is.
     */
    public static String decode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * The last segment of a path or URL, without a query string.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }

    /**
     * The file name of a path or URL without its extension.
     */
    public static String getBaseFileNameV2(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean isValidJsonStr(String str) {
        if (isEmptyV2(str)) {
            return false;
        }
        try {
            JsonParser.parseString(str);
            String s = str.trim();
            return s.startsWith("{") || s.startsWith("[");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isTraditionalChineseRegion() {
        return LocaleUtils.isTraditionalChineseRegion();
    }

    /**
     * Removes the characters a wrong charset leaves behind (replacement marks, control and
     * private-use characters).
     */
    public static String filterLuanMan(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '\uFFFD' || (Character.isISOControl(c) && c != '\n' && c != '\r' && c != '\t')
                    || Character.getType(c) == Character.PRIVATE_USE) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
