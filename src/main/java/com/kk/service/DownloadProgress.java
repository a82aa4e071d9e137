/*
 * Immutable snapshot of a download's status code and its received and total counts, with a text
 * summary that names the status using DownloadManager constants.
 */
package com.kk.service;

import android.app.DownloadManager;

public class DownloadProgress {
	private int status;
	private int received;
	private int total;
	
	public DownloadProgress(int status, int received, int total) {
		super();
		this.status = status;
		this.received = received;
		this.total = total;
	}
	public int getStatus() {
		return status;
	}
	public int getReceived() {
		return received;
	}
	public int getTotal() {
		return total;
	}
	/**
	 * For STATUS_RUNNING with 512 of 2048 received, this gives
	 * "status=STATUS_RUNNING,rec=512,total=2048".
	 */
	public String toSummary(){
		return "status=" + this.getStatusName(status) + ",rec=" + received + ",total=" + total;
	}
	/**
	 * An unknown code yields an empty string, so the summary then begins "status=,".
	 */
	public String getStatusName(int downloadStatus){
		String s = "";
		switch(downloadStatus){
		case DownloadManager.STATUS_FAILED:
			s = "STATUS_FAILED";
			break;
		case DownloadManager.STATUS_PAUSED:
			s = "STATUS_PAUSED";
			break;
		case DownloadManager.STATUS_PENDING:
			s = "STATUS_PENDING";
			break;
		case DownloadManager.STATUS_RUNNING:
			s = "STATUS_RUNNING";
			break;
		case DownloadManager.STATUS_SUCCESSFUL:
			s = "STATUS_SUCCESSFUL";
			break;
		}
		return s;
	}
	
	
}
