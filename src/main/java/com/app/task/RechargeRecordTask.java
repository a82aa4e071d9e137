/*
 * Reads the locally stored recharge records for one user id through the recharge DAO and returns
 * them as the task result; no remote call is made here.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.RechargeRecordDao;
import com.zalratec.model.RechargeRecord;

import java.util.List;

/**
 * 充值记录
 */

public class RechargeRecordTask extends BaseRoboAsyncTask {
	private String userId;

	public RechargeRecordTask(Context context, String userId) {
		super(context);
		this.userId = userId;
	}

	@Inject
	RechargeRecordDao rechargeDao;

	@Override
	protected Object run() throws Exception {
		return loadRechargeRecords();
	}

	protected List<RechargeRecord> loadRechargeRecords() throws Exception {
		return rechargeDao.getRechargeRecordListByUserId(userId);
	}
}
