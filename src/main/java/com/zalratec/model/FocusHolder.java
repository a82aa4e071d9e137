/*
 * Serializable holder for one focus position index. The default -1 means no position has been set.
 */
package com.zalratec.model;

import java.io.Serializable;

public class FocusHolder implements Serializable{
	private static final long serialVersionUID = 1L;
	private int focusPosition=-1;

	public int getFocusPosition() {
		return focusPosition;
	}

	public void setFocusPosition(int focusPosition) {
		this.focusPosition = focusPosition;
	}
	
	
}
