/*
 * Carries one chapter as received: its id, its text, an optional list of page images, and the coin
 * and coupon amounts tied to buying it. buildOnLineChapterContent turns it into a ContentItem2.
 * For a chapter with images, that item's content is the image list serialized to JSON instead of
 * the text.
 */
package com.zalratec.model;

import app.util.JsonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 顾名思义，章节部分的数据
 */
public class ChapterContent implements  Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * buyCoin, buyCoupon, coin and coupon are four separate stored amounts. This class does not
	 * compute one from another, and none of them reaches the ContentItem2 built below.
	 */
	private int buyCoin;// 购买这章要扣除的金币
	private int buyCoupon;// 购买这章要扣除的代金券
	private String chapterId;// 章节id

	private int coin;// 这一章的价格
	private int coupon;// 这一章购买了需要的价格
	private String content; // 章节内容
	// 一章里面的图片信息
	private List<PageImage> imgs;

	public static long getSerialVersionUID() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return serialVersionUID;
	}

	public int getCoin() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return coin;
	}

	public void setCoin(int coin) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.coin = coin;
	}

	public int getCoupon() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return coupon;
	}

	public void setCoupon(int coupon) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.coupon = coupon;
	}

	public String getContent() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return content;
	}

	public void setContent(String content) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.content = content;
	}

	public String getChapterId() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.chapterId = chapterId;
	}

	public int getBuyCoin() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return buyCoin;
	}

	public void setBuyCoin(int buyCoin) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.buyCoin = buyCoin;
	}

	public int getBuyCoupon() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return buyCoupon;
	}

	public void setBuyCoupon(int buyCoupon) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.buyCoupon = buyCoupon;
	}

	public List<PageImage> getImgs() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return imgs;
	}

	public void setImgs(List<PageImage> imgs) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.imgs = imgs;
	}

	public ContentItem2 buildOnLineChapterContent() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// The text is set first. A non-null, non-empty image list then sets the cartoon list and
		// replaces that text with the JSON of the list, so the chapter's text is dropped. A null
		// or empty list leaves the plain text as content and sets no cartoon list.
		ContentItem2 content = new ContentItem2();
		content.setID(getChapterId());
		content.setContent(getContent());
		if (getImgs() != null && getImgs().size() > 0) {
			content.setCartoonList(getImgs());
			// JsonUtil.getGson() supplies the Gson instance, so the JSON form follows whatever
			// settings that shared instance has.
			content.setContent(JsonUtil.getGson().toJson(getImgs()));
		}
		return content;
	}
}
