/*
 * Holds app-wide constants and flags. It defines string separators and keys, a build-mode check
 * with the test and error-message flags derived from it, a first-publish test keyed on the install
 * channel, an event-name builder, and a primary color. The static initializer can swap that color
 * for one app type when the class loads.
 */
package com.zalratec.model;

import com.kk.base.SupperApplication;
import com.kk.service.SettingService;
import app.util.StringUtils;

import java.util.HashMap;

public class AppConstants {

    public static final String DELIMITER_STR = ":::";
    public static final String SYNC_NOTES_STR = "_";
    public static final String KEY_CHAPTER_INDEX = "chapter_index";

    public static final String KEY_WORD_SEARCH = "key_word";

    /**
     * 是否是debug模式。
     */
    public static boolean isDebugModel() {
        // Lowercases the fixed build-type literal and looks for "debug" in it, so the answer never
        // varies between calls.
        return StringUtils.toLowerCase("release").contains("debug");
    }

    public static boolean isTestModel() {
        return false;
    }

    /**
     * 在异常发生时，是否显示错误消息。只有在调试模式下才需要显示出来。
     */
    public static boolean isShowErrMsg() {
        return isDebugModel();
    }

    /**
     * Only the keys are consulted, and the lookup lowercases the channel first, so keys must be
     * lowercase to match.
     */
    private static final HashMap<String, String> FIRST_PUBLISH = new HashMap<>();

    public static boolean isFirstPublish() {
        String channel = SupperApplication.getChannel();
        // A null or empty channel returns false without touching the map.
        if (StringUtils.isEmptyV2(channel)) {
            return false;
        }
        channel = StringUtils.toLowerCase(channel);
        return FIRST_PUBLISH.containsKey(channel);
    }

    /**
     * Prefixes the event name, so "open" becomes "APP_DEBUG_open".
     */
    public static String STAT(String event) {
        return "APP_DEBUG_" + event;
    }

    /**
     * 通用主色。
     */
    public static String GLOBAL_COLOR_STR = "#FF43c697";
    /**
     * The same color as an ARGB int, with FF alpha in the top byte; keep it in step with
     * GLOBAL_COLOR_STR.
     */
    public static int GLOBAL_COLOR = 0xFF43c697;

    static {
        // Runs once when the class loads and overwrites both color forms together when the app
        // type is 28.
        if (SettingService.getAppType() == 28) {
            AppConstants.GLOBAL_COLOR_STR = "#FF991B";
            AppConstants.GLOBAL_COLOR = 0xFFFF991B;
        }
    }
}
