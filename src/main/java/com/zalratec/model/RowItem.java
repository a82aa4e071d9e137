/*
 * Serializable row of text paired with an int alignment code. The no-argument constructor leaves
 * alignType 0 and rowText null until the setters run.
 */
package com.zalratec.model;

import java.io.Serializable;

public class RowItem implements Serializable{
	private static final long serialVersionUID = 1L;
	private int alignType;
	private String rowText;
	public int getAlignType() {
		return alignType;
	}
	public void setAlignType(int alignType) {
		this.alignType = alignType;
	}
	public String getRowText() {
		return rowText;
	}
	public void setRowText(String rowText) {
		this.rowText = rowText;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public RowItem(){
		
	}
	public RowItem(int alignType, String rowText) {
		super();
		this.alignType = alignType;
		this.rowText = rowText;
	}
	
	
	
}
