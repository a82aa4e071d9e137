/*
 * List entry for one share target, pairing an image id and label text with the SHARE_MEDIA value
 * that identifies the platform.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareItem implements ListItem {

	public ShareItem(int imgId, String text, SHARE_MEDIA shareType) {
		super();
		this.imgId = imgId;
		this.text = text;
		this.shareType = shareType;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	private int imgId;
	
	private String text;

	/**
	 * Leaves imgId at 0 and text and shareType null until the setters run.
	 */
	public ShareItem() {
		super();
	}

	private SHARE_MEDIA shareType;

	public SHARE_MEDIA getShareType() {
		return shareType;
	}

	public void setShareType(SHARE_MEDIA shareType) {
		this.shareType = shareType;
	}
	
	
	
}
