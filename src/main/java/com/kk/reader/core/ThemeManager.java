/*
 * Keeps themes in two static collections, a map by id string and a list, and looks them up by id
 * with a fallback to the first theme in the list. Lookups read only the map and fallbacks read
 * only the list, so a theme held only in the list is reachable only as that fallback. With an
 * empty list, a missed lookup throws IndexOutOfBoundsException. getThemeMap and getThemeList hand
 * out the live collections themselves, not copies.
 */
package com.kk.reader.core;

import com.zalratec.model.FontTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeManager {

	private static final Map<String, FontTheme> themesById = new HashMap<String, FontTheme>();
	private static final List<FontTheme> themeList = new ArrayList<FontTheme>();
	public static final String DEFAULT_THEME_ID = "1000";
	public static final String BASE_THEME_ID = "1";

    public static Map<String, FontTheme> getThemeMap() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return themesById;
    }

	public static FontTheme getDefaultTheme() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		// Tries the "1000" entry first, then the list's first theme.
		FontTheme theme = themesById.get(DEFAULT_THEME_ID);
		if (theme == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            theme = getThemeList().get(0);
        }
		return theme;
	}

	public static FontTheme getThemeById(String id) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

		// A null or unknown id falls back to the first list entry, so the result is null only if
		// that entry is null.
		FontTheme theme = themesById.get(id);
		if (theme == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            theme = getThemeList().get(0);
        }
		return theme;
	}

	public static List<FontTheme> getThemeList() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		return themeList;
	}

}
