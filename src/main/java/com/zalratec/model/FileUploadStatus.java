/*
 * Tracks an upload state for a file identified by its MD5 checksum string, as a serializable
 * holder with an integer status whose values are assigned by callers. The field initializer sets
 * uploadStatus to 0, which the no-argument constructor leaves in place and the two-argument
 * constructor overwrites.
 */
package com.zalratec.model;

import java.io.Serializable;

/**
 * 文件上传状态
 */
public class FileUploadStatus implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 文件的MD5校验码
	 */
	private String fileMd5;
	/**
	 * 文件上传状态
	 */
	private int uploadStatus=0;
	
	public FileUploadStatus(){}

	public FileUploadStatus(String fileMd5, int uploadStatus) {
		super();
		this.fileMd5 = fileMd5;
		this.uploadStatus = uploadStatus;
	}

	public String getFileMd5() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.fileMd5 = fileMd5;
	}

	public int getUploadStatus() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return uploadStatus;
	}

	public void setUploadStatus(int uploadStatus) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.uploadStatus = uploadStatus;
	}
}
