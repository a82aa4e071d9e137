/*
 * Records a recharge locally, sends the order to the remote payment call and maps the status
 * string it returns to a numeric notice status, which is saved on the same record. statusCodeOf
 * does the mapping and is static, so it can be used without a task. The raw status is both the
 * result and the value kept for getOrderStatus.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.app.db.RechargeRecordDao;
import com.zalratec.model.RechargeRecord;
import app.api.RemoteApi;

/**
 * 处理订单，并根据返回的订单状态更新本地充值记录。
 */

public class OrderStatusTask extends AccountAuthenticatedTask {

	private final String orderId;

	private final String userId;

	private final float price;

	private final int goldNum;
	/**
	 * This starts empty, so getOrderStatus returns "" until the remote call has answered.
	 */
	String orderStatus = "";

	public OrderStatusTask(Context context, String orderId, String userId,
			float price, int goldNum) {
		super(context);
		this.orderId = orderId;
		this.userId = userId;
		this.price = price;
		this.goldNum = goldNum;
	}

	@Inject
	RechargeRecordDao rechargeDao;

	@Inject
	RemoteApi apiClient;

	@Override
	public Priority getPriority() {
		return Priority.NORMAL;
	}

	@Override
	protected String runWithAccount(Account account) throws Exception {
		// The record is written before the request, so the attempt is on file even if the request
		// throws.
		RechargeRecord rechargeRecord = new RechargeRecord();
		try {
			rechargeRecord.setCreateTime(System.currentTimeMillis());
			rechargeRecord.setGoldNum(goldNum);
			rechargeRecord.setNoticeStatus(0);
			rechargeRecord.setOrderId(orderId);
			rechargeRecord.setPrice(price);
			rechargeRecord.setUserId(userId);
			// This task always uses pay channel 9.
			rechargeRecord.setPayChannel(9);
			rechargeDao.saveOrUpdate(rechargeRecord);
		} catch (Exception e) {
			// A failed first save is printed and ignored; the request still goes ahead with the
			// record held in memory.
			e.printStackTrace();
		}
		orderStatus = apiClient.payPal(orderId, userId, price, goldNum);
		int newStaus = statusCodeOf(orderStatus);
		// A recognised status (0 to 3) is saved on the record, while an unknown or empty status
		// throws with the raw string and leaves the record at notice status 0.
		if (newStaus >= 0) {
			rechargeRecord.setNoticeStatus(newStaus);
			rechargeDao.saveOrUpdate(rechargeRecord);
		} else {
			throw new Exception("订单处理失败,orderStatus=" + orderStatus);
		}
		return orderStatus;
	}

	public String getOrderStatus() {
		return orderStatus;

	}

	/**
	 * Compares after lower-casing: "created", "pending" and "in_progress" give 0, "approved" gives
	 * 1, "failed" gives 2, and "canceled" and "expired" give 3. Null, blank or any other text
	 * gives -1. For example, "APPROVED" gives 1, but " approved" gives -1, because only the blank
	 * check trims.
	 */
	public static int statusCodeOf(String orderStatus) {
		int retCode = -1;
		if (orderStatus == null || orderStatus.trim().length() == 0)
			return retCode;
		String _status = orderStatus.toLowerCase();

		if (_status.equals("created")) {
			retCode = 0;
		} else if (_status.equals("pending")) {
			retCode = 0;
		} else if (_status.equals("in_progress")) {
			retCode = 0;
		} else if (_status.equals("approved")) {
			retCode = 1;
		} else if (_status.equals("failed")) {
			retCode = 2;
		}else if (_status.equals("canceled")) {
			retCode = 3;
		} else if (_status.equals("expired")) {
			retCode = 3;
		}
		return retCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getUserId() {
		return userId;
	}

	public float getPrice() {
		return price;
	}

	public int getGoldNum() {
		return goldNum;
	}

}
