/*
 * Maps a reading theme to the ORMLite table "_font_theme". It stores an id, a name, text and
 * background colors as ARGB ints, a background resource int and an optional local background path.
 * The convenience constructor parses color strings into those ints, while ORMLite fills rows
 * through the no-arg constructor. The id and name have getters but no setters, so they are fixed
 * after construction or loading.
 */
package com.zalratec.model;

import android.graphics.Color;

import com.aa.sdk.ui.adapter.ListItem;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 应用阅读主题字体颜色包括背景
 * 
 */
@DatabaseTable(tableName = "_font_theme")
public class FontTheme implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id column is the table's primary key, stored under the column name "_id".
	 */
	@DatabaseField(id = true, columnName = "_id")
	private String id;

	@DatabaseField(columnName = "name")
	private String name;

	/**
	 * Holds a packed ARGB color int, not a color string.
	 */
	@DatabaseField(columnName = "text_color")
	private int TextColor;

	@DatabaseField(columnName = "bg_color")
	private int BgColor;

	@DatabaseField(columnName = "bg_res")
	private int BgRes;

	/**
	 * The convenience constructor never sets this path, so it stays null until setBgLocalPath is
	 * called or a loaded row supplies it.
	 */
	@DatabaseField(columnName = "bg_local_path")
	private String bgLocalPath;

	/**
	 * ORMLite builds instances through a no-arg constructor before setting the column fields.
	 */
	public FontTheme() {

	}

	/**
	 * The parameter order puts bgRes before bgColor, unlike the field order. Color.parseColor
	 * turns "#333333" into 0xFF333333 (full alpha added) and throws IllegalArgumentException for
	 * text it cannot parse, so no object is created in that case.
	 */
	public FontTheme(String id, String name, String textColor, int bgRes,
			String bgColor) {
		this.id = id;
		this.name = name;
		this.TextColor = Color.parseColor(textColor);
		this.BgColor = Color.parseColor(bgColor);
		this.BgRes = bgRes;
	}

	public int getTextColor() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return TextColor;
	}

	public int getBgColor() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return BgColor;
	}

	public String getId() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return id;
	}

	public String getName() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return name;
	}

	public int getBgRes() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return BgRes;
	}

	/**
	 * Takes an already-parsed ARGB int; no string parsing happens here.
	 */
	public void setTextColor(int textColor) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		TextColor = textColor;
	}

	public void setBgColor(int bgColor) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		BgColor = bgColor;
	}

	public void setBgRes(int bgRes) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		BgRes = bgRes;
	}

	public String getBgLocalPath() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return bgLocalPath;
	}

	public void setBgLocalPath(String bgLocalPath) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.bgLocalPath = bgLocalPath;
	}

}
