/*
 * Holds the text shown when loading has reached the end; it defaults to a fixed Chinese message
 * saying everything has been loaded.
 */
package com.zalratec.model;

import java.io.Serializable;

public class LoadEndHint implements Serializable {
	private static final long serialVersionUID = 1L;
	private String desc="已全部加载";
	public LoadEndHint() {
		
	}
	/**
	 * Replaces the default text; passing null stores null.
	 */
	public LoadEndHint(String desc){
		this.desc = desc;
	}
	public String getDesc() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return desc;
	}

	public void setDesc(String desc) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.desc = desc;
	}

}
