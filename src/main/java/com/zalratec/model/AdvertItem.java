/*
 * Serializable record for one advert entry in a typed list, holding click and cover URLs, a title,
 * a size, ordering numbers, an image resource id and a KeyIndex. Values arrive through the
 * seven-argument constructor, the toNew factory or the setters, and the getters return them
 * unchanged. getItemDataType lets code working with TypedItem tell this item apart. getMsgId
 * builds a string key from the app version code and the click URL.
 */
package com.zalratec.model;

import com.kk.adapter.ItemDataType;
import com.kk.adapter.TypedItem;
import com.kk.service.SettingService;

import java.io.Serializable;

public class AdvertItem implements TypedItem,Serializable {
	public static final int SPLASH = 0;//启动页
	private static final long serialVersionUID = 1L;
	private String clickUrl;    
	private String coverUrl;    
	private int showPer;    
	private int indexOrder;   
	/**
	 * Stays 0 unless setFrom is called; neither constructor nor toNew sets it.
	 */
	private int mFrom = 0;   
	private String title;
	/**
	 * Stays 0 until setImgResId is called; neither constructor nor toNew assigns it.
	 */
	private int imgResId = 0;
	private int width;
	private int height;
	/**
	 * Null until setFmcs is called, since no constructor takes it.
	 */
	private KeyIndex fmcs;
	
	public AdvertItem() {}
	
	/**
	 * Fills every field except mFrom, imgResId and fmcs, which keep their defaults of 0, 0 and
	 * null.
	 */
	public AdvertItem(String pClickUrl,String pCoverUrl,int pShowPer,int pIndexOrder,String pTitle,int width,int height) {
		clickUrl = pClickUrl;
		coverUrl = pCoverUrl;
		showPer = pShowPer;
		indexOrder = pIndexOrder;
		title = pTitle;
		this.width = width;
		this.height = height;
	}

	public String getClickUrl() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return clickUrl;
	}

	public void setClickUrl(String pClickUrl) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		clickUrl = pClickUrl;
	}

	public String getCoverUrl() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return coverUrl;
	}

	public void setCoverUrl(String pCoverUrl) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		coverUrl = pCoverUrl;
	}

	public int getShowPer() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return showPer;
	}

	public void setShowPer(int pShowPer) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		showPer = pShowPer;
	}

	public int getIndexOrder() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return indexOrder;
	}

	public void setIndexOrder(int pIndexOrder) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		indexOrder = pIndexOrder;
	}
	
	public int getFrom() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return mFrom;
	}

	public void setFrom(int mFrom) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.mFrom = mFrom;
	}

	/**
	 * Every instance reports ADVERT, whatever its fields hold.
	 */
	@Override
	public ItemDataType getItemDataType() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return ItemDataType.ADVERT;
	}

	/**
	 * Static accessor that returns the serialization constant, 1.
	 */
	public static long getSerialVersionUID() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return serialVersionUID;
	}

	public String getTitle() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return title;
	}

	public void setTitle(String pTitle) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		title = pTitle;
	}
	/**
	 * Builds an item from the two URLs alone, passing iconPath in as the cover URL. showPer,
	 * indexOrder, width, height and imgResId stay 0, and title and fmcs stay null, so toNew(a,
	 * b).getWidth() returns 0.
	 */
	public static AdvertItem toNew(String clickUrl,String iconPath) {
		AdvertItem item = new AdvertItem();
		item.setClickUrl(clickUrl);
		item.setCoverUrl(iconPath);
		return item;
	}

	public int getImgResId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.imgResId = imgResId;
	}

	public int getWidth() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return width;
	}

	public void setWidth(int width) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.width = width;
	}

	public int getHeight() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return height;
	}

	public void setHeight(int height) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.height = height;
	}

	/**
	 * Joins the version code and the click URL with an underscore, so a version code of 12 and a
	 * click URL of x give 12_x. A null click URL becomes the text null through string
	 * concatenation, giving 12_null.
	 */
	public String getMsgId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return SettingService.getVersionCode() + "_" + getClickUrl();
	}

	public KeyIndex getFmcs() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return fmcs;
	}

	public void setFmcs(KeyIndex fmcs) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.fmcs = fmcs;
	}
}
