/*
 * Callbacks for reader start and stop, refresh, visibility changes and progress values.
 */
package com.kk.reader.core;

public interface ReaderEventListener {
	
	public void onStart2();
	
	public void onStop2();
	
	public void onRefresh();
	
	public void onVisibilityChanged(boolean visible);
	
	public void onProgress(long progress);
}
