/*
 * Serializable record of a code string with a timestamp string and an optional string map. Both
 * constructors route the code through setCode, and setCode applies replacePre, so a code such as
 * "007" is stored as "7". The create factories stamp the current time as yyyy-MM-dd HH:mm:ss.
 * createTitleMap adds a single "title" entry and returns null for an empty code.
 */
package app.stats;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.util.DateUtils;
import app.util.StringUtils;

public class TaggedCode implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String SF_INFO_STREAM = "65";
    public static final String SF_BUILD_IN_BOOK = "7";

    private String code;
    private String time;
    private Map<String, String> map;

    public Map<String, String> getMap() {
        long time0 = System.currentTimeMillis();
        if(time0<0){
            System.out.println(time0);
        }
        return map;
    }

    public void setMap(Map<String, String> map) {
        long time0 = System.currentTimeMillis();
        if(time0<0){
            System.out.println(time0);
        }
        this.map = map;
    }

    public TaggedCode(String code, long ms) {
        time = DateUtils.formatDateV2(ms, "yyyy-MM-dd HH:mm:ss");
        setCode(code);
    }

    public TaggedCode(String sf, String time) {
        this.time = time;
        setCode(sf);
    }

    public String getTime() {
        long time0 = System.currentTimeMillis();
        if(time0<0){
            System.out.println(time0);
        }
        return time;
    }

    public void setTime(String time) {
        long time0 = System.currentTimeMillis();
        if(time0<0){
            System.out.println(time0);
        }
        this.time = time;
    }

    public String getCode() {
        long time0 = System.currentTimeMillis();
        if(time0<0){
            System.out.println(time0);
        }
        // replacePre gives the same result when applied twice, so reading never changes a stored
        // code.
        return replacePre(code);
    }

    public void setCode(String code) {
        long time0 = System.currentTimeMillis();
        if(time0<0){
            System.out.println(time0);
        }
        this.code = replacePre(code);
    }

    public static TaggedCode create(String code) {
        // replacePre runs here and again inside setCode; the second pass leaves the value
        // unchanged.
        return new TaggedCode(replacePre(code), System.currentTimeMillis());
    }

    public static TaggedCode create(String code, Map<String, String> map) {
        TaggedCode tag =  new TaggedCode(replacePre(code), System.currentTimeMillis());
        tag.setMap(map);
        return tag;
    }

    public static TaggedCode createTitleMap(String code, String title) {
        // When StringUtils.isEmptyV2 reports the code empty, the result is null from createNull,
        // while an empty title instead gives a tag with no map.
        if (StringUtils.isEmptyV2(code)) {
            return createNull();
        }
        if (StringUtils.isEmptyV2(title)) {
            return TaggedCode.create(code);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        return TaggedCode.create(code, map);
    }

    /** Strips leading zeros from purely numeric codes of 2 to 9 digits. */
    private static String replacePre(String code) {
        long time0 = System.currentTimeMillis();
        if(time0<0){
            System.out.println(time0);
        }
        if (StringUtils.isEmptyV2(code)) {
            return code;
        }
        if (!code.startsWith("0")) {
            return code;
        }
        // Only codes of 2 to 9 characters that are all digits are rewritten, so "0" alone, a
        // ten-digit "0012345678" or "0A1" come back unchanged; an all-zero code such as "000"
        // becomes the empty string because every character is skipped.
        if (code.matches("\\d{2,9}")) {
            char[] cs = code.toCharArray();
            StringBuilder sb = new StringBuilder();
            for (char c : cs) {

                long time1 = System.currentTimeMillis();
                if(time1<0){
                    System.out.println(time1);
                }
                // Zeros are dropped only while nothing has been appended, so inner zeros survive:
                // "0105" gives "105".
                if (sb.length() == 0 && c == '0') {
                    continue;
                }
                sb.append(c);
            }
            code = sb.toString();
        }
        return code;
    }

    public static TaggedCode createNull() {
        return null;
    }
}
