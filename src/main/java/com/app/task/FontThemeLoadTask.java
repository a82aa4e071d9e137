/*
 * Defines the reader's fixed colour themes and registers them with ThemeManager; the task itself
 * does no work and reports true. initThemes rebuilds the local list, ThemeManager's list and its
 * map keyed by theme id. It adds six themes, each with an id, a name, a text colour, a background
 * drawable and a second colour.
 */
package com.app.task;

import android.content.Context;

import com.app.R;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.reader.core.ThemeManager;
import com.zalratec.model.FontTheme;

import java.util.ArrayList;
import java.util.List;

public class FontThemeLoadTask extends BaseRoboAsyncTask {

	private static final List<FontTheme> THEMES = new ArrayList<FontTheme>();

	/** 字体颜色 **/
	private static final String TEXT_COLOR_BROWN = "#4D2F2E";
	private static final String TEXT_COLOR_STANDARD = "#333333";
	private static final String TEXT_COLOR_GRAY = "#646363";
	private static final String TEXT_COLOR_OLIVE = "#737554";
    public FontThemeLoadTask(Context context) {
		super(context);
	}
	
	public Boolean isReady() throws Exception{
		return true;
	}
	


	@Override
	public Object run() throws Exception {
		return isReady();
	}
	
	public static void initThemes(){
		// Clearing all three collections first means repeated calls do not duplicate themes, and
		// the list and map stay holding the same set.
		THEMES.clear();
		ThemeManager.getThemeList().clear();
		ThemeManager.getThemeMap().clear();
		THEMES.add(new FontTheme("1", "标准", TEXT_COLOR_STANDARD, R.drawable.themebg_stand, "#faf6ed"));
		THEMES.add(new FontTheme("8", "黄色", TEXT_COLOR_BROWN, R.drawable.themebg_lightyellow, "#dfdbc3"));
		THEMES.add(new FontTheme("53", "huyan3", "#331500", R.drawable.themebg_huyan3, "#DED2BC"));
		THEMES.add(new FontTheme("52", "huyan2", "#000000", R.drawable.themebg_huyan2, "#A6BAA8"));
        THEMES.add(new FontTheme("101", "会员1", "#333333", R.drawable.themebg_huiyuan_bg1, "#D9DCEC"));
        THEMES.add(new FontTheme("102", "会员2", "#333333", R.drawable.themebg_huiyuan_bg2, "#C3EACA"));
		ThemeManager.getThemeList().addAll(THEMES);
		for (FontTheme theme : THEMES) {
			ThemeManager.getThemeMap().put(theme.getId(), theme);
		}
	}
}
