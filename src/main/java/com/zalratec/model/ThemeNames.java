/*
 * Skin name constants, compared as Strings. Classes that implement this interface inherit them as
 * unqualified names.
 */
package com.zalratec.model;

/**
 * 皮肤名称
 */
public interface ThemeNames {

	//默认主题
	public static final String DEFAULT = "";
	public static final String GRAIN = "grain";
	public static final String YEAR = "year";
	public static final String BLUE = "blue"; //粉蓝
	public static final String WHITE_BLUE = "wb"; //蓝白
	public static final String ORANGE = "orange";//橙色
	/** 粉红皮肤 **/
	public static final String PINK = "pink";
	/** 日间模式 **/
	public static final String DAY = "day";
	/** 夜间模式 **/
	public static final String NIGHT = "night";

}
