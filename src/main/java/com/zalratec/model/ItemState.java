/*
 * Tracks a list row's UI state as one of the four ITEM_ codes, together with an integer progress
 * value.
 */
package com.zalratec.model;

/**
 * 列表项的状态
 * 
 */
public class ItemState {
	//默认
	public static final int ITEM_DEFAULT=0;
	//选中
	public static final int ITEM_CHECKED=1;
	//准备下载
	public static final int ITEM_DOWN_LOAD_PRE=2;
	//正在下载
	public static final int ITEM_DOWN_LOAD_ING=3;
	
	//状态ui
	private int stateUI=0;
	//进度
	private int progress=0;

	/**
	 * Starts in ITEM_DEFAULT (0) with progress 0.
	 */
	public ItemState() {
	}

	/**
	 * The code is stored unchecked, so a value outside the four ITEM_ constants is kept as is.
	 */
	public ItemState(int stateUI) {
		this.stateUI = stateUI;
	}

	public int getStateUI() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return stateUI;
	}

	public void setStateUI(int stateUI) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.stateUI = stateUI;
	}

	public int getProgress() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return progress;
	}

	/**
	 * No range such as 0 to 100 is enforced; any int is stored.
	 */
	public void setProgress(int progress) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.progress = progress;
	}

}
