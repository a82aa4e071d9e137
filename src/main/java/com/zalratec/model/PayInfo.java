/*
 * Works out what a chapter costs in coins and why, from a book and a base price. getInstance
 * checks its rules in a fixed priority, and the first match wins: global free, VIP book for a VIP
 * user, free book, discounted book, VIP user on a non-VIP book, then full price.
 */
package com.zalratec.model;

import com.app.util.PreferenceStore;

import java.io.Serializable;

public class PayInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getNeedPayCoin() {
		return needPayCoin;
	}

	public void setNeedPayCoin(int needPayCoin) {
		this.needPayCoin = needPayCoin;
	}

	public String getPayDesc() {
		return payDesc;
	}

	public void setPayDesc(String payDesc) {
		this.payDesc = payDesc;
	}

	/** 实际需支付的金币数 */
	private int needPayCoin;
	/** 优惠描述 */
	private String payDesc;
	/** 是否拥有VIP免费阅读权限 */
	private boolean isVipUser = false;

	public boolean isVipUser() {
		return isVipUser;
	}

	public void setVipUser(boolean isVipUser) {
		this.isVipUser = isVipUser;
	}

	public static PayInfo getInstance(Book book, int goldNumber) {
		int needPayCoin = goldNumber;
		// 是否拥有VIP免费阅读权限
		VipAccount vipAccount = PreferenceStore.getVipInfo();
		// VIP rights need both a stored VipAccount and a positive free time; a null account counts
		// as no VIP.
		boolean hasVipFreePermission = vipAccount != null
				&& vipAccount.getVipFreeTime() > 0;
		String payDesc = "";
		// book is only dereferenced after this check fails, so under global free a null book still
		// yields a price of 0.
		if (User.hasGlobalFree()) {
			payDesc = User.getTextOnGlobalFree();
			needPayCoin = 0;
		} else if (book.isVip() && hasVipFreePermission) {
			payDesc = "VIP用户也是VIP书籍-免费";
			needPayCoin = 0;
		} else if (book.hasFree()) {
			payDesc = "限免";
			needPayCoin = 0;
		} else if (book.hasDiscount()) {
			payDesc = book.getDiscountGoldNum() + "分一章";
			needPayCoin = book.getDiscountGoldNum();
		} else if (hasVipFreePermission) {
			// Example: 7 coins gives 7 × 0.8 = 5.6, which ceil rounds up to 6.
			needPayCoin = (int) Math.ceil(goldNumber * 0.8f);
			payDesc = "是VIP用户但不是VIP书籍-享8折";
		} else {
			payDesc = "无任何优惠-" + goldNumber + "金币";
		}
		PayInfo payInfo = new PayInfo();
		payInfo.setNeedPayCoin(needPayCoin);
		payInfo.setPayDesc(payDesc);
		// isVipUser reports VIP rights even when another rule decided the price.
		payInfo.setVipUser(hasVipFreePermission);
		return payInfo;
	}
}
