/*
 * Asks the remote API to grant a reward for a given Cid on behalf of the signed-in account and
 * returns the reward info it sends back.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import app.api.RemoteApi;
import app.recharge.RewardInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据Cid 发起请求！
 */
public class CidQueryTask extends AccountAuthenticatedTask {
	private String cid;

	@Inject
	RemoteApi apiClient;
	
	public CidQueryTask(Context context, String cid) {
		super(context);
		this.cid = cid;
	}

	@Override
	public Priority getPriority() {
		return Priority.NORMAL;
	}

	@Override
	protected RewardInfo runWithAccount(Account account) throws Exception {
        // With no account, the task returns null and sends nothing.
        if (account == null) {
            return null;
        }
        // A null or empty Cid fails at once with IllegalArgumentException instead of sending an
        // empty parameter.
        if (cid == null || cid.length() == 0) {
            throw new IllegalArgumentException("api params 'Cid' is null!");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // The request map holds this single "Cid" entry.
        params.put("Cid", this.cid);
        return apiClient.receiveReward(params);
	}
}
