/*
 * One selectable skin: an id, a description, background and text colors, and an applied flag,
 * which is the only value settable after construction. The constructor also builds a rounded
 * GradientDrawable from these values, once.
 */
package com.zalratec.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class SkinStyle {
	
	private boolean apply = false;
	
	private final String skinId;
	
	private String desc;
	
	private int bgColor;
	
	private int textColor;
	
	private Drawable skin;
	
	public SkinStyle(boolean apply, String skinId, String desc, int bgColor, int textColor, int cornerRadius) {
		super();
		this.apply = apply;
		this.skinId = skinId;
		this.desc = desc;
		this.bgColor = bgColor;
		this.textColor = textColor;
		// Must run after bgColor is assigned, because buildGradientDrawable reads that field;
		// moved earlier, it would fill the shape with color 0.
		skin = buildGradientDrawable(cornerRadius);
	}

	public boolean isApply() {
		return apply;
	}

	public String getSkinId() {
		return skinId;
	}

	public void setApply(boolean apply) {
		this.apply = apply;
	}

	public String getDesc() {
		return desc;
	}

	public int getBgColor() {
		return bgColor;
	}

	public int getTextColor() {
		return textColor;
	}
	
	public Drawable getSkin() {
		return skin;
	}
	
	private Drawable buildGradientDrawable(int cornerRadius) {
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(cornerRadius);
		d.setStroke(1, Color.parseColor("#dddddd"));
		d.setColor(bgColor);
		return d;
	}
	
}
