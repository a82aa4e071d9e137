/*
 * ORMLite-mapped recharge record stored in table _recharge_record, with orderId as the id column.
 * It can also serve as a list item and be serialized. Each persisted field maps to a column of the
 * same name. getPayChannelText and getStatusText turn the integer payChannel and noticeStatus
 * codes into Chinese labels.
 */
package com.zalratec.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

@DatabaseTable(tableName = "_recharge_record")
public class RechargeRecord implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 充值订单号
	 */
	@DatabaseField(columnName = "orderId", id = true)
	private String orderId;
	/**
	 * 充值用户userId
	 */
	@DatabaseField(columnName = "userId")
	private String userId;
	/**
	 * 充值价格
	 */
	@DatabaseField(columnName = "price")
	private float price;
	/**
	 * 充值的金币
	 */
	@DatabaseField(columnName = "goldNum")
	private int goldNum;
	/**
	 * 充值记录状态
	 */
	@DatabaseField(columnName = "noticeStatus")
	private int noticeStatus;
	/**
	 * 时间
	 */
	@DatabaseField(columnName = "createTime")
	private long createTime;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getGoldNum() {
		return goldNum;
	}

	public void setGoldNum(int goldNum) {
		this.goldNum = goldNum;
	}

	public int getNoticeStatus() {
		return noticeStatus;
	}

	public void setNoticeStatus(int noticeStatus) {
		this.noticeStatus = noticeStatus;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Static accessor returning the same 1L as the private serialVersionUID field.
	 */
	public static long getSerialVersionUID() {
		return 1L;
	}

	/**
	 * 充值方式支付宝1 微信2 财付通3 短信4 签到5 分享6 绑定手机7 渠道下载8 PayPal9
	 */
	@DatabaseField(columnName = "payChannel")
	private int payChannel;

	public int getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(int payChannel) {
		this.payChannel = payChannel;
	}

	/**
	 * str starts as the channel-1 label, so any code outside 1 to 9, including the default 0,
	 * falls back to it. For example, payChannel 0 and payChannel 1 return the same text.
	 */
	public String getPayChannelText() {
		String str = "支付宝";

		if (payChannel == 1) {
			str = "支付宝";
		} else if (payChannel == 2) {
			str = "微信";
		} else if (payChannel == 3) {
			str = "财付通";
		} else if (payChannel == 4) {
			str = "短信";
		} else if (payChannel == 5) {
			str = "签到";
		} else if (payChannel == 6) {
			str = "分享";
		} else if (payChannel == 7) {
			str = "绑定手机";
		} else if (payChannel == 8) {
			str = "渠道下载";
		} else if (getPayChannel() == 9) {
			str = "PayPal";
		}

		return str;
	}
	
	/**
	 * Maps noticeStatus 0 to 3 to status labels and returns an empty string for any other code. A
	 * record whose status was never set has 0 and so gets the to-be-confirmed label, not the
	 * success one.
	 */
	public String getStatusText(){
		String str = "";
		
		if(noticeStatus == 1){
			str = "已成功";
		} else if(noticeStatus == 0){
			str = "待确认";
		} else if(noticeStatus == 2){
			str = "已失败";
		} else if(noticeStatus == 3){
			str = "已取消";
		}
		
		return str;
		
	}
}
