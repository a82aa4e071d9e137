/*
 * Callback that receives the starting x and y coordinates of a scroll.
 */
package com.zalratec.model;

public interface ScrollListener {

	public void onScroll(float startX, float startY);

}
