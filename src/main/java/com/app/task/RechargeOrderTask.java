/*
 * Creates a recharge order on the server for an amount and a payment channel, reports the purchase
 * to analytics with the new order id, and returns the HTML the server sends for the payment page.
 * A locally stored user is required; without one the task returns null before any request. The
 * book id goes with the order.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.Book;
import com.zalratec.model.User;
import com.kk.pay.PayType;
import com.app.util.PreferenceStore;
import app.api.RemoteApi;
import app.recharge.VipDiscount;
import app.stats.Analytics;
import app.stats.PayPage;
import app.stats.PurchaseRecord;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/**
 * 充值订单任务
 */
public class RechargeOrderTask extends AccountAuthenticatedTask {

	private final float amount;

	private final PayType payChannel;

	/** The book the recharge is made for, if any; sent with the order and the analytics record. */
	@Getter
	private Book mBook;
	/**
	 * This is sent as bookId; HashMap accepts null values, so an unset id is still put into the
	 * request as null.
	 */
	@Getter
	private String book_id;

	@Inject
	RemoteApi apiClient;

	public RechargeOrderTask(Context context, float amount, PayType payChannel) {
		super(context);
		this.amount = amount;
		this.payChannel = payChannel;
	}

	@Override
	public Priority getPriority() {
		return Priority.NORMAL;
	}

	@Override
	protected String runWithAccount(Account account) throws Exception {
		User user = PreferenceStore.getUserInfo();
		if (user == null) {
			return null;
		}
		// Falls back to a directly built client when injection has not filled the field.
		if (apiClient == null) {
			apiClient = new RemoteApi();
		}

		Map<String, Object> params = new HashMap<String, Object>();
		VipDiscount readDurationRecord = PreferenceStore.getRechargeDiscount();
		// IsDiscount is sent only when a stored discount exists, as the string "true" or "false"
		// from isValid.
		if(readDurationRecord!=null){
			params.put("IsDiscount", String.valueOf(readDurationRecord.isValid()));
		}
		params.put("bookId", getBook_id()); //加入当前图书id
		params.put("Money", amount); //支付金额
		// alipay maps to one PayMethod value; every other channel, including null, gets the other
		// value.
		if(payChannel== PayType.alipay){
			params.put("PayMethod", "AlipayAppWap");
		}else{
			params.put("PayMethod", "WxPayAppWap");
		}
		PayPage innerOrder = apiClient.createAppWapOrder(params);
		if (innerOrder==null) {
			throw new Exception("订单创建失败！");
		}
		String orderId = innerOrder.getOrderId();
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("orderId", orderId);
		//推送后台记录购买用户行为
		PurchaseRecord sf = PurchaseRecord.createByRecharge3(getMBook(),extraParams);
		// When no analytics record is built, nothing is submitted and the order HTML is still
		// returned; otherwise the record carries the same amount that was sent with the order.
		if (sf != null) {
			sf.setMoney(amount);
			Analytics.submit(sf);
		}
		return innerOrder.getHtml();
	}
}
