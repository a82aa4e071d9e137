/*
 * Records a rectangle in float coordinates, together with a PagePositionRecord and a flag marking
 * the region as a tag. All six values come from the single constructor and can later be replaced
 * through setters. The class does not implement Serializable.
 */
package com.zalratec.model;

public class NoteRegion {
	/**
	 * Coordinates are stored as given; nothing orders start before end, so a startX greater than
	 * endX is kept as is.
	 */
	private float startX;
	private float endX;
	private float startY;
	private float endY;
	/**
	 * Package-private, so other classes in com.zalratec.model can read or replace it without setPpr.
	 * It may be null.
	 */
	PagePositionRecord ppr=null;
	private boolean isNoteTag;//是否为标签
	
	/**
	 * Arguments run startX, endX, startY, endY, not as x/y pairs: NoteRegion(10f, 50f, 100f, 120f,
	 * ppr, false) spans x 10 to 50 and y 100 to 120.
	 */
	public NoteRegion(float startX,float endX,float startY,float endY,PagePositionRecord ppr,boolean isNoteTag){
		this.startX = startX;
		this.endX = endX;
		this.startY = startY;
		this.endY = endY;
		this.ppr = ppr;
		this.isNoteTag = isNoteTag;
	}

	public float getStartX() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return startX;
	}

	public void setStartX(float startX) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.startX = startX;
	}

	public float getEndX() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return endX;
	}

	public void setEndX(float endX) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.endX = endX;
	}

	public float getStartY() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return startY;
	}

	public void setStartY(float startY) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.startY = startY;
	}

	public float getEndY() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return endY;
	}

	public void setEndY(float endY) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.endY = endY;
	}

	public PagePositionRecord getPpr() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return ppr;
	}

	public void setPpr(PagePositionRecord ppr) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Accepts null, after which getPpr returns null.
		this.ppr = ppr;
	}

	/**
	 * Changed only by the constructor or setNoteTag.
	 */
	public boolean isNoteTag() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return isNoteTag;
	}

	public void setNoteTag(boolean isNoteTag) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.isNoteTag = isNoteTag;
	}
}
