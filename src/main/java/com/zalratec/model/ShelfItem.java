/*
 * Describes one shelf row for a list: a count, a Category2, two flags for drawing a line and a top
 * line, and a DataType that defaults to normal.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

public class ShelfItem implements ListItem, Serializable
{
	private static final long serialVersionUID = 1L;
	
	public enum DataType
	{
		normal, upload, all
	}
	
	private int count;
	private Category2 category;
	private boolean isShowLine;
	private boolean isShowTopLine;
	/**
	 * Only the no-arg constructor keeps this default; the full constructor assigns whatever it is
	 * passed, including null.
	 */
	private DataType dataType = DataType.normal;
	
	public ShelfItem()
	{
		
	}
	
	public ShelfItem(int count, Category2 category, DataType dataType, boolean isShowLine, boolean isShowTopLine)
	{
		super();
		this.count = count;
		this.category = category;
		this.dataType = dataType;
		this.isShowLine = isShowLine;
		this.isShowTopLine = isShowTopLine;
	}
	
	public int getCount()
	{
		return count;
	}
	
	public void setCount(int count)
	{
		this.count = count;
	}
	
	public Category2 getCategory()
	{
		return category;
	}
	
	public void setCategory(Category2 category)
	{
		this.category = category;
	}
	
	public void setShowLine(boolean isShowLine)
	{
		this.isShowLine = isShowLine;
	}
	
	public boolean isShowLine()
	{
		return isShowLine;
	}
	
	/**
	 * Writes the same field as setShowLine, so either setter changes what isShowLine returns.
	 */
	public void setIsShowLine(boolean isShowLine)
	{
		this.isShowLine = isShowLine;
	}
	
	public boolean isShowTopLine()
	{
		return isShowTopLine;
	}
	
	public void setShowTopLine(boolean isShowTopLine)
	{
		this.isShowTopLine = isShowTopLine;
	}
	
	public DataType getDataType()
	{
		return dataType;
	}
	
	public void setDataType(DataType dataType)
	{
		this.dataType = dataType;
	}
	
}
